/*
 * Defines the contract between the device-list screen and its presenter, where the presenter
 * loads, stores and commands devices and the view shows the list, refresh state and hints, and
 * connects to or opens devices.
 */
package com.smart.bletimer.device

import com.smart.bletimer.db.entity.Device
import com.smart.fssmesh.mvp.IBaseView
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import java.util.ArrayList

interface DeviceContract {
    /**
     * Callbacks the presenter makes into the screen.
     */
    interface IDeviceView:IBaseView{
        fun ConnectControlDevice(deviceBean: Device,position: Int)
        fun ControlDevice(deviceBean: Device,position: Int)
        fun setLastControlData(type:Int,data:ByteArray,mac:String)
        fun showNoScanHint()
        fun getRxActivity(): RxAppCompatActivity
        fun showDeviceList(devices:ArrayList<Device>)
        fun showRefreh(isShow:Boolean)
    }
    /**
     * Actions the screen invokes; each device command takes the Device and its row index in the
     * list.
     */
    interface IDevicePresenter{
        fun getDeviceList()
        fun saveToDB(devices:ArrayList<Device>?)
        fun getDeviceFromDB():ArrayList<Device>
        fun Control(deviceBean: Device,position: Int)
        fun Progress(deviceBean: Device, progress:Int,position: Int)
        fun up(deviceBean: Device,position: Int)
        fun pause(deviceBean: Device,position: Int)
        fun down(deviceBean: Device,position: Int)
    }
}
