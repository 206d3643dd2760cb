/*
 * Sends device edits to the cloud through GizHttpMethod: one call renames a device by its did, and
 * the other updates its info. Both ignore the success result and only log errors.
 */
package com.smart.bletimer.control.setting

import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.giz.GizHttpMethod
import com.smart.fssmesh.giz.Api
import com.smart.fssmesh.utils.loge
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class SettingPresenter {
    var context: RxAppCompatActivity
    constructor(context: RxAppCompatActivity) {
        this.context = context
    }
    fun updateDeviceName(device: Device, s: String) {
        // The new name is sent with the device's did; the local Device object is not changed here.
        GizHttpMethod.getInstance().updateDeviceName(device.did, s).Api({ loadData -> }, { error ->
            loge(error.toString())
        })
    }

    fun delCollect(device: Device) {
        GizHttpMethod.getInstance().updateDeviceInfo(device.name, "", device.did).Api({ loadData -> }, { error ->
            loge(error.toString())
        })
    }
}
