/*
 * Ignores both the success and the failure of a write, so nothing is retried or logged.
 */
package com.smart.bletimer.scene.edit

import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException

class WriteDataCallback : BleWriteCallback() {
    override fun onWriteFailure(exception: BleException?) {

    }

    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {

    }
}
