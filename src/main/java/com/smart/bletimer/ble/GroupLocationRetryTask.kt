/*
 * A Runnable that resends DataCommon.getLocation() to mac's cached device through groupWrite.
 */
package com.smart.bletimer.ble

class GroupLocationRetryTask(private val mac:String):Runnable {
    override fun run() {
        BFBleManager.groupWrite(BFBleManager.cacheScanDevice[mac]!!,DataCommon.getLocation())
    }
}
