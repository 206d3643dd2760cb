/*
 * Drives one device through a scene run. On connect it writes the DataCommon.pass packet and
 * schedules, on BFBleManager.handler, notification setup at 100 ms, the location packet at 350 ms
 * and the scene payload at 550 ms. Each success or failure is added to connectSueccLists or
 * connectFiledLists. When their sizes add up to macList.size the run is complete and sysyeTime is
 * called. GroupListConnectEvent code 4 is posted on failure, 6 on connection and 3 when all
 * devices succeeded.
 */
package com.smart.bletimer.ble

import android.bluetooth.BluetoothGatt
import android.util.Log
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.smart.bletimer.MyCache
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.event.GroupListConnectEvent
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.PassUtils
import com.smart.fssmesh.utils.loge
import org.greenrobot.eventbus.EventBus

/**
 * 场景连接
 */
class SceneGattCallback(val mac: String, val data: ByteArray) : BleGattCallback() {
    override fun onStartConnect() {
        loge("场景--开始连接未连接的设备")
    }

    /**
     * The failure event is posted every time, but only macs in the current macList count toward
     * completion. If this was the last outstanding device, sysyeTime runs at once, without the 800
     * ms delay used on success.
     */
    override fun onConnectFail(bleDevice: BleDevice, exception: BleException?) {
        Log.e("场景--连接设备失败", "onConnectFail: " + exception + "，name==" + bleDevice.mac)
        EventBus.getDefault().post(
            GroupListConnectEvent(mac, 4))
        if (BFBleManager.macList.contains(bleDevice.mac)) {
            BFBleManager.connectFiledLists.add(bleDevice)
            if (BFBleManager.connectSueccLists.size + BFBleManager.connectFiledLists.size == BFBleManager.macList.size) {
                BFBleManager.sysyeTime()
            }
        }
    }

    override fun onConnectSuccess(
        bleDevice: BleDevice,
        gatt: BluetoothGatt?,
        status: Int
    ) {
        Log.e("场景--连接设备成功", "mac==" + bleDevice.mac)
        // Notification setup is delayed 100 ms, while the DataCommon.pass write below goes out
        // immediately.
        BFBleManager.handler.postDelayed({
            BFBleManager.groupAndSceneNotificationBack(bleDevice)
        }, 100)

        // The device is cached only when no entry exists, so the Scene Runnable classes can look
        // it up by mac.
        if (BFBleManager.cacheScanDevice.get(bleDevice.mac) == null) {
            BFBleManager.cacheScanDevice.put(bleDevice.mac, bleDevice)
        }

        if (BFBleManager.macList.contains(bleDevice.mac)) {
            BFBleManager.connectSueccLists.add(bleDevice)
            BFBleManager.groupWrite(bleDevice, DataCommon.pass(PassUtils.getPass(MyCache.user.uid)))
            // When isCancle is set, the timed writes are skipped, but the device still counts as a
            // success and the event and the completion check below still run.
            if (!BFBleManager.isCancle) {

                val deviceForMac =
                    DBUtils.getDeviceForMac(MyCache.user.userName, mac)
                // The database lookup uses the constructor mac, not bleDevice.mac. A json value
                // that is not numeric makes toInt throw NumberFormatException.
                val json = deviceForMac.json
                // Both branches schedule the location packet at 350 ms and the payload at 550 ms.
                if (DeviceTypeUtils.isDayAndLeightCurtain(json.toInt())) {
                    BFBleManager.handler.postDelayed({
                        BFBleManager.groupWrite(
                            bleDevice,
                            DataCommon.getLocation()
                        )
                    }, 350)

                    BFBleManager.handler.postDelayed(object : Runnable {
                        override fun run() {
                            BFBleManager.groupWrite(bleDevice, data)
                        }
                    }, 550)

                } else {

                    BFBleManager.handler.postDelayed({
                        BFBleManager.groupWrite(
                            bleDevice,
                            DataCommon.getLocation()
                        )
                    }, 350)

                    BFBleManager.handler.postDelayed(object : Runnable {
                        override fun run() {
                            BFBleManager.groupWrite(bleDevice, data)
                        }
                    }, 550)
                }

            }
            EventBus.getDefault().post(
                GroupListConnectEvent(mac, 6))
            // This check counts successes plus failures. When every mac is connected, code 3 is
            // posted. Once all macs are done, sysyeTime runs at 800 ms, after the 550 ms data write.
            if (BFBleManager.connectSueccLists.size + BFBleManager.connectFiledLists.size == BFBleManager.macList.size) {

                if (BFBleManager.connectSueccLists.size == BFBleManager.macList.size) {
                    EventBus.getDefault().post(
                        GroupListConnectEvent(mac, 3))
                }
                BFBleManager.handler.postDelayed(Runnable {
                    BFBleManager.sysyeTime()
                }, 800)
            }

        }
    }

    override fun onDisConnected(
        isActiveDisConnected: Boolean,
        device: BleDevice,
        gatt: BluetoothGatt,
        status: Int
    ) {
        // The GATT object is closed on every disconnect, whether active or not.
        gatt.close()
        Log.e("onDisConnected", "onDisConnected: $isActiveDisConnected~~~${device.mac}")
    }
}
