/*
 * Passes the events of a test connection to a BFBleManager.onTestListener. On success it reads a
 * 24-bit value from the advertisement and writes a test command built from it. It then posts a
 * disconnect after 200 ms and onSuccess after 300 ms, so success is reported after the disconnect
 * is queued. Disconnect events are ignored.
 */
package com.smart.bletimer.ble

import android.bluetooth.BluetoothGatt
import android.util.Log
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.smart.fssmesh.utils.loge

class TestDeviceCallback(private val onTestListener: BFBleManager.onTestListener):BleGattCallback() {
    override fun onStartConnect() {
        onTestListener.onStart()
    }

    override fun onConnectFail(bleDevice: BleDevice, exception: BleException?) {
        onTestListener.onFail(bleDevice)
    }

    override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt?, status: Int) {
        val scanRecord = bleDevice.scanRecord
        var para=0
        loge("connect success"+bleDevice.mac)
        // scanRecord.toString() logs the array's identity string, not its bytes.
        Log.e("onConnectSuccess: ", scanRecord.toString() )
        //从广播数据第13~15字节取出pid
        if(scanRecord.size>15){
            // Bytes 13, 14 and 15 are joined big-endian, so 0x01, 0x02, 0x03 gives 0x010203. A
            // record of 15 bytes or fewer leaves para at 0.
            para=(((scanRecord[13].toInt() and 0xff) shl 16) or ((scanRecord[14].toInt() and 0xff) shl 8) or (scanRecord[15].toInt() and 0xff)) and 0xffffff
        }
        // %02X pads only to two hex digits without truncating, so 0x010203 becomes "10203" and 0
        // becomes "00".
        BFBleManager.writeDataWithBleDevice(bleDevice, DataCommon.getTestDeviceData(String.format("%02X",para)))
        BFBleManager.handler.postDelayed(TestDeviceDisconnectRunnable(bleDevice),200)
        BFBleManager.handler.postDelayed(Runnable { onTestListener.onSuccess(bleDevice) },300)
    }

    override fun onDisConnected(
        isActiveDisConnected: Boolean,
        device: BleDevice?,
        gatt: BluetoothGatt?,
        status: Int
    ) {
    }

}
