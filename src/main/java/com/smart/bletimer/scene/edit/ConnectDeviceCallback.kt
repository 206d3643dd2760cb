/*
 * Reacts to the connection result for one scene device by recording its MAC in the activity's
 * success or failure list. On success it also caches the BleDevice by MAC, calls the activity's
 * notification, and then queues three writes in a fixed order: password, device time, then timer
 * id.
 */
package com.smart.bletimer.scene.edit

import android.bluetooth.BluetoothGatt
import android.util.Log
import android.widget.EditText
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.utils.PassUtils
import com.smart.fssmesh.utils.loge

class ConnectDeviceCallback( private val activity: EditNewSceneActivity,private val curDevice:Device) :
    BleGattCallback() {
    override fun onStartConnect() {
        Log.e("onStartConnect", "onStartConnect: ")
    }

    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
        loge("onConnectFail", "onConnectFail: $exception")
        // Records curDevice's MAC rather than bleDevice's, because bleDevice may be null here.
        activity.connectFiledLists.add(curDevice.device_mac)
    }

    override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
        Log.e("onConnectSuccess", bleDevice.mac)
        val text = activity.findViewById<EditText>(R.id.SceneNameEdit)
        activity.connectSueccLists.add(curDevice.device_mac)

        BFBleManager.cacheScanDevice.put(bleDevice.mac, bleDevice)
        activity.notification(bleDevice)
        // All three delays count from this moment, so the writes go out 200, 500 and 1000 ms after
        // connection, spaced 300 and 500 ms apart. The EditText is used only for its postDelayed.
        text.postDelayed({
            // The password is derived from the current user's uid.
            val updatePass = DataCommon.pass(PassUtils.getPass(MyCache.user.uid))
            activity.writeData(bleDevice, updatePass)
        }, 200)
        text.postDelayed({
            val updateDeviceTime = DataCommon.updateDeviceTime()
            activity.writeData(bleDevice, updateDeviceTime)
        }, 500)
        text.postDelayed({
            val updateTime = DataCommon.getTimerId()
            // The timer id request goes through otherWriteData, unlike the two writes above.
            activity.otherWriteData(bleDevice, updateTime)
        }, 1000)
    }

    override fun onDisConnected(
        isActiveDisConnected: Boolean,
        device: BleDevice,
        gatt: BluetoothGatt,
        status: Int
    ) {
        Log.e("onDisConnected", "onDisConnected: $isActiveDisConnected${device.mac}")
    }
}
