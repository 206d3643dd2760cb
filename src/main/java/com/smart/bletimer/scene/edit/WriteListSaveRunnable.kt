package com.smart.bletimer.scene.edit

import android.view.View
import com.clj.fastble.data.BleDevice
import com.clj.fastble.utils.HexUtil
import com.google.gson.Gson
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.timer.SubTimer
import com.smart.bletimer.utils.MacUtils
import kotlin.jvm.internal.Ref

/**
 * Sends the full timer list to the device at once, without delay. It then saves the activity's
 * current timerId for that device into the timer's stored remark.
 */
class WriteListSaveRunnable(
    private val bleDevice: Ref.ObjectRef<BleDevice>,
    private val timer: Ref.ObjectRef<Timer>,
    private val activity: EditNewSceneActivity,
    private val view: Ref.ObjectRef<View?>,
    private val gizScenes: HashMap<String, Int>,
    private val subTimer: Ref.ObjectRef<SubTimer>
) :Runnable{
    override fun run() {
        val updateTimerAll = DataCommon.getTimerAll()
        activity.writeData(bleDevice.element, updateTimerAll)
        // The key is the hex string of the device's MAC bytes. A device that is already present
        // has its earlier entry overwritten.
        gizScenes[HexUtil.formatHexString(MacUtils.getMacBytes(bleDevice.element.mac))] =
            activity.timerId
        // The map must be updated before it is serialized so this device is included. The
        // sub-timer is then serialized into the remark, and the timer is saved.
        subTimer.element.timerId = Gson().toJson(gizScenes)
        timer.element.remark = Gson().toJson(subTimer.element)
        DBUtils.updateTimer(timer.element)
    }
}
