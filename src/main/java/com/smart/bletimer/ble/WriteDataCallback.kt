/*
 * Logs the outcome of a plain data write under the "11" prefix and never retries. Success logs the
 * bytes the library reports as written. Failure logs the exception together with the command given
 * at construction.
 */
package com.smart.bletimer.ble

import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.smart.fssmesh.utils.loge

class WriteDataCallback(private val data:ByteArray):BleWriteCallback() {
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        val mWriteStr=HexUtil.formatHexString(justWrite,true)
        loge("11--写数据成功=",mWriteStr)
    }

    override fun onWriteFailure(exception: BleException?) {
        // The failure callback gets no written bytes, so the command stored at construction is
        // what gets logged here.
        loge("11--写数据失败原因=="+exception+"指令==="+ HexUtil.formatHexString(data,true))
    }

}
