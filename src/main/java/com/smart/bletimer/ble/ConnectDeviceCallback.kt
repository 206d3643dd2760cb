/*
 * Passes one device's connection progress to an onTestListener. Start and failure go straight
 * through. Success first writes a password command to the device, then reports onSuccess 300 ms
 * later on BFBleManager's handler. Disconnects are ignored.
 */
package com.smart.bletimer.ble

import android.bluetooth.BluetoothGatt
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.smart.bletimer.utils.PassUtils
import com.smart.fssmesh.utils.loge

class ConnectDeviceCallback(private val onTestListener: BFBleManager.onTestListener):BleGattCallback() {
    override fun onStartConnect() {
        onTestListener.onStart()
    }

    override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt?, status: Int) {
        loge("connect success${bleDevice.mac}")
        // The password write is issued before the delayed callback is posted, so the listener's
        // onSuccess always comes after this write call.
        BFBleManager.writeDataWithBleDevice(bleDevice,DataCommon.pass(PassUtils.getPass("")))
        BFBleManager.handler.postDelayed({
            onTestListener.onSuccess(bleDevice)
        }, 300)
    }

    override fun onConnectFail(bleDevice: BleDevice, exception: BleException?) {
        onTestListener.onFail(bleDevice)
    }

    override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int) {

    }

}
