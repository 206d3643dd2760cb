/*
 * A Runnable that resends data to mac's cached device through groupWrite; mac must already be in
 * cacheScanDevice.
 */
package com.smart.bletimer.ble

class GroupDataWriteRetryTask(private val mac:String, private val data: ByteArray):Runnable {
    override fun run() {
        BFBleManager.groupWrite(BFBleManager.cacheScanDevice[mac]!!,data)
    }
}
