/*
 * Writes the location packet to the cached device for mac, and throws if it is uncached.
 */
package com.smart.bletimer.ble

internal class SceneLocationRunnable(val mac: String) : Runnable {
    override fun run() {
        BFBleManager.groupWrite(BFBleManager.cacheScanDevice[mac]!!, DataCommon.getLocation())
    }

}
