/*
 * A Runnable that sends DataCommon.getLocation() to mac's cached device; mac must already be
 * cached.
 */
package com.smart.bletimer.ble

//发送定位命令
class GroupLocationTask(private val mac:String):Runnable {
    override fun run() {
        BFBleManager.groupWrite(BFBleManager.cacheScanDevice[mac]!!,DataCommon.getLocation())
    }
}
