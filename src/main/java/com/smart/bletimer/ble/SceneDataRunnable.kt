/*
 * Writes data to the cached device for mac, and throws if that mac is uncached.
 */
package com.smart.bletimer.ble

internal class SceneDataRunnable(val mac: String, val data: ByteArray) : Runnable {
    override fun run() {
        BFBleManager.groupWrite(BFBleManager.cacheScanDevice[mac]!!, data)
    }

}
