/*
 * Handles notifications from one connected BLE device. Every packet is logged and passed to
 * DeviceNotifyData.checkData, and byte 4 chooses how it is handled. After that, each packet goes
 * to BFBleManager.groupDataCallBack if the device is found in the database for the current user.
 */
package com.smart.bletimer.ble

import android.util.Log
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.smart.bletimer.MyCache
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.event.ConnectEvent
import com.smart.bletimer.event.NotifyData
import com.smart.fssmesh.utils.logw
import org.greenrobot.eventbus.EventBus

/**
 * 连接单个设备的notify回调
 */
class OneDeviceNotifyCallback(bleDevice: BleDevice) : BleNotifyCallback() {

    private var bleDevice: BleDevice
    override fun onNotifySuccess() {}

    override fun onNotifyFailure(exception: BleException?) {
        logw(exception.toString())
    }

    override fun onCharacteristicChanged(data: ByteArray?) {
        Log.e("工具类设备反馈数据-- ", HexUtil.formatHexString(data, true))

        DBUtils.DeviceNotifyData.checkData(bleDevice.mac, data)
        val noticy = NotifyData()

        // A null packet throws NullPointerException here, and the indexing below needs at least 7
        // bytes.
        noticy.data = data!!

        // Bytes are masked with 0xFF so the comparisons use unsigned values. For example, byte -46
        // becomes 0xd2, so byte 6 is cached as the device status.
        if (data[4].toInt() and 0xFF == 0xd2 || data[4].toInt() and 0xFF == 0xda) {
            val b = data[6]
            BFBleManager.cacheDeviceStatus.put(bleDevice.mac, b.toInt())
        }

        when {
            // For 0xd4, a byte 6 of 0x00 posts PASSWRONG. Any other value posts CONNECTSUCCESS.
            // Before that, 0xe1 sets meshID to 1, and the getTimerAll packet is written when
            // isSendSysTime is set.
            data[4].toInt() and 0xFF == 0xd4 -> {
                if (data[6].toInt() and 0xFF == 0x00) {
                    EventBus.getDefault()
                        .post(ConnectEvent(bleDevice, ConnectEvent.PASSWRONG))
                } else {
                    if (data[6].toInt() and 0xFF == 0xe1) {
                        val device = DBUtils.getDeviceForMac(
                            MyCache.user.userName,
                            bleDevice.mac
                        )
                        if (device != null) {
                            device.meshID = 1
                            DBUtils.updateDevice(device)
                        }
                    }

                    if (BFBleManager.isSendSysTime) {
                        BFBleManager.writeData(bleDevice.mac, DataCommon.getTimerAll())
                    }

                    EventBus.getDefault()
                        .post(ConnectEvent(bleDevice, ConnectEvent.CONNECTSUCCESS))
                }
            }
            else -> {
                // Only packets without 0xd4 in byte 4 are forwarded as NotifyData, tagged with the
                // sender's mac.
                noticy.mac = bleDevice.mac
                EventBus.getDefault().post(noticy)
            }
        }

        //群控回调处理
        val device = DBUtils.getDeviceForMac(
            MyCache.user.userName,
            bleDevice.mac
        )
        device?.let { BFBleManager.groupDataCallBack(it, data) }
    }

    init {
        this.bleDevice = bleDevice
    }
}
