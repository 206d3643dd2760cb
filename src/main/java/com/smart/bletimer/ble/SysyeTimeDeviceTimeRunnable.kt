/*
 * When run, sends the DataCommon.updateDeviceTime() command to one device; SysyeTimeRunnable posts
 * it 400 ms after its own run.
 */
package com.smart.bletimer.ble

import com.clj.fastble.data.BleDevice

class SysyeTimeDeviceTimeRunnable(private val bleDevice: BleDevice):Runnable {
    override fun run() {
        BFBleManager.writeDataWithBleDevice(bleDevice,DataCommon.updateDeviceTime())
    }
}
