/*
 * Connects to one device to deliver a single payload. Start and failure are reported as EventBus
 * ConnectEvents, as in the other callbacks. On success the device is cached, and BFBleManager's
 * handler then enables notifications at 300 ms, writes the user password at 600 ms and writes data
 * at 900 ms. On disconnect the GATT is closed.
 */
package com.smart.bletimer.ble

import android.bluetooth.BluetoothGatt
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.smart.bletimer.MyCache
import com.smart.bletimer.event.ConnectEvent
import com.smart.bletimer.utils.PassUtils
import org.greenrobot.eventbus.EventBus

/**
 * 单独连接并写数据
 */

class ConnectWithDataCallback(private val mac:String,private val data: ByteArray):BleGattCallback() {
    override fun onStartConnect() {
        if (BFBleManager.cacheScanDevice[mac]!=null) {
            EventBus.getDefault().post(ConnectEvent(BFBleManager.cacheScanDevice[mac]!!, ConnectEvent.STARTCONNTECT))
        }
    }

    override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
        gatt.close()
    }

    override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt?, status: Int) {
        BFBleManager.handler.postDelayed({
            BFBleManager.connectOneDeviceNotification(bleDevice)
        }, 300)

        // Caching happens right away, before the delayed steps, so later lookups by mac find this
        // device.
        BFBleManager.cacheScanDevice.put(bleDevice.mac,bleDevice)
        //写密码
        BFBleManager.handler.postDelayed({
            BFBleManager.writeDataWithBleDevice(bleDevice, DataCommon.pass(PassUtils.getPass(MyCache.user.uid)))
        }, 600)
        //写数据
        BFBleManager.handler.postDelayed({
            // The 900 ms delay keeps the payload write after the 600 ms password write.
            BFBleManager.writeDataWithBleDevice(bleDevice,data)
        }, 900)
    }

    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
        EventBus.getDefault().post(ConnectEvent(bleDevice!!,ConnectEvent.CONNECTFAIL))
    }
}
