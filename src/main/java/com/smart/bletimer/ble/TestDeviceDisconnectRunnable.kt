/*
 * When run, disconnects one device; TestDeviceCallback posts it 200 ms after writing the test
 * command.
 */
package com.smart.bletimer.ble

import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice

class TestDeviceDisconnectRunnable(private val bleDevice: BleDevice):Runnable {
    override fun run() {
        BleManager.getInstance().disconnect(bleDevice)
    }

}
