/*
 * When run, it queues a delete-timer call after 300 ms and a full timer-list write through
 * writeData after 600 ms. Both delays are measured from run.
 */
package com.smart.bletimer.scene.edit

import android.view.View
import android.widget.EditText
import com.clj.fastble.data.BleDevice
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.timer.SubTimer
import kotlin.jvm.internal.Ref

class WriteListRunnable(
    private val bleDevice: Ref.ObjectRef<BleDevice>,
    private val activity: EditNewSceneActivity,
    private val view: Ref.ObjectRef<View?>,
    private val gizScenes: HashMap<String, Int>,
    private val subTimer: Ref.ObjectRef<SubTimer>
) : Runnable {


    override fun run() {
        (view.element as EditText).postDelayed({
            // bleDevice.element is read when the lambda fires, not when run is called. Reassigning
            // the ref in between sends the call to the new device.
            activity.delDeviceTimer(bleDevice.element)
        }, 300)

        (view.element as EditText).postDelayed({
            val updateTimerAll = DataCommon.getTimerAll()
            activity.writeData(bleDevice.element, updateTimerAll)

        }, 600)
    }
}
