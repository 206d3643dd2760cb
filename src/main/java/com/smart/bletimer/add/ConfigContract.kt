/*
 * Defines the presenter and view pair for device setup. The presenter connects to a device by MAC,
 * and the view receives the connection and limit results.
 */
package com.smart.bletimer.add

import com.clj.fastble.data.BleDevice
import com.smart.fssmesh.mvp.IBaseView

interface ConfigContract {
    interface IConfigPresenter {

        fun connectBle(mac: String)


        fun release()

        fun limitSetting()

        fun bindToNet(mac: String, name: String)
    }

    interface IConfigView : IBaseView {

        fun setBleSuccess(bleDevice: BleDevice)


        fun setBleFail()

        fun limitSuccess()
    }
}
