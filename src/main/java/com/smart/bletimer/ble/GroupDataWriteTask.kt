/*
 * A Runnable that sends data to mac's cached device through groupWrite; it throws if mac isn't
 * cached.
 */
package com.smart.bletimer.ble

//发送数据
class GroupDataWriteTask(private val mac:String, private val data: ByteArray):Runnable {
    override fun run() {
        BFBleManager.groupWrite(BFBleManager.cacheScanDevice[mac]!!,data)
    }
}
