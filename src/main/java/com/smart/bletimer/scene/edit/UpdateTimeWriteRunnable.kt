/*
 * When run, it queues a delete-timer call on the entry's device after 100 ms and a full timer-list
 * write after 450 ms. Both delays count from run, so the two calls are 350 ms apart.
 */
package com.smart.bletimer.scene.edit

import android.view.View
import android.widget.EditText
import com.clj.fastble.data.BleDevice
import com.smart.bletimer.ble.DataCommon
import kotlin.jvm.internal.Ref

class UpdateTimeWriteRunnable(
    private val entry: MutableMap.MutableEntry<*, *>,
    private val activity: EditNewSceneActivity,
    private val view: Ref.ObjectRef<View?>
) :Runnable{


    override fun run() {
        //写删除定时器
        (view.element as EditText).postDelayed({
            // Only the entry's key is used, cast to BleDevice. view.element must be a non-null
            // EditText, or the casts throw.
            activity.delDeviceTimer(entry.key as BleDevice)
        }, 100)
        (view.element as EditText).postDelayed({
            val updateTimerAll = DataCommon.getTimerAll()
            activity.otherWriteData(entry.key as BleDevice, updateTimerAll)
        }, 450)

    }
}
