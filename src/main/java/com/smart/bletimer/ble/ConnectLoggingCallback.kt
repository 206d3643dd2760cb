/*
 * Handles a single-device connection and reports start and failure as EventBus ConnectEvents. On
 * success it caches the device and stages three steps on BFBleManager's handler: notifications at
 * 300 ms, the user's password at 600 ms, and a device-time write at 900 ms. These fixed delays
 * keep the three steps in that order. On disconnect the GATT is closed.
 */
package com.smart.bletimer.ble

import android.bluetooth.BluetoothGatt
import android.util.Log
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.smart.bletimer.MyCache
import com.smart.bletimer.event.ConnectEvent
import com.smart.bletimer.utils.PassUtils
import com.smart.fssmesh.utils.loge
import org.greenrobot.eventbus.EventBus

class ConnectLoggingCallback(private val mac: String):BleGattCallback() {

    override fun onStartConnect() {
        loge("start connect")
        // The start event is posted only when mac is already in cacheScanDevice; otherwise nothing
        // is sent.
        if (BFBleManager.cacheScanDevice[mac]!=null) {
            EventBus.getDefault().post(ConnectEvent(BFBleManager.cacheScanDevice[mac]!!, ConnectEvent.STARTCONNTECT))
        }
    }

    override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
        // Closing the GATT on every disconnect releases that connection's Android Bluetooth
        // resources.
        gatt.close()

        Log.e("onDisConnected", "2分钟没操作，断开设备: ${isActiveDisConnected}~~~${device.mac}" )
    }

    override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt?, status: Int) {
        Log.e("onConnectSuccess", "onConnectSuccess: ${bleDevice.mac}")
        //开启消息接收
        BFBleManager.handler.postDelayed({
            BFBleManager.connectOneDeviceNotification(bleDevice)
        }, 300)
        // The device is cached at once, before any delayed step runs, so lookups by mac succeed
        // from now on.
        BFBleManager.cacheScanDevice.put(bleDevice.mac,bleDevice)
        //写密码
        BFBleManager.handler.postDelayed({
            BFBleManager.writeDataWithBleDevice(bleDevice, DataCommon.pass(PassUtils.getPass(MyCache.user.uid)))
        }, 600)
        //校准时间
        BFBleManager.handler.postDelayed({
            BFBleManager.writeDataWithBleDevice(bleDevice, DataCommon.updateDeviceTime())
        }, 900)
    }

    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
        loge("onConnectFail--$exception")
        // bleDevice is forced non-null, so a null device here throws instead of posting.
        EventBus.getDefault().post(ConnectEvent(bleDevice!!,ConnectEvent.CONNECTFAIL))
    }

}
