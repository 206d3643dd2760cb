/*
 * Handles the result of subscribing to notifications on one device. Incoming characteristic data
 * is passed to BFBleManager.groupOtherDataCallBack. A failed subscription is retried by posting
 * BFBleManager.groupAndSceneNotificationBack on the shared handler. Attempts per MAC are counted
 * in BFBleManager.bookReadFieldCache, which this callback both reads and updates, and the retry
 * delay rises from 200 ms to 800 ms as that count grows.
 */
package com.smart.bletimer.ble

import android.util.Log
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.smart.bletimer.MyCache
import com.smart.bletimer.db.DBUtils

class GroupAndSceneNotificationBackCallback(private val bleDevice:BleDevice):BleNotifyCallback(){
    override fun onNotifySuccess() {

    }

    override fun onNotifyFailure(exception: BleException?) {
        // Retries happen only for a MAC the user has a stored device for; any other MAC just gets
        // the log line.
        val mDevice = DBUtils.getDeviceForMac(MyCache.user.userName, bleDevice.mac)
        Log.e("onNotifyFailure: ", "订阅失败: "+mDevice?.name )
        if (mDevice != null) {
            //失败之后重新订阅
            var count = 1
            // Worked trace: the first failure stores 1 and retries after 200 ms. Stored counts 1
            // to 3 retry after 200 ms and counts 4 to 5 after 800 ms. From 6 on no retry is
            // posted, but the count keeps growing.
            if (BFBleManager.bookReadFieldCache.containsKey(mDevice.device_mac)) {
                count = BFBleManager.bookReadFieldCache[mDevice.device_mac]!!
                if (count <= 5) {
                    if (count > 3) {
                        BFBleManager.handler.postDelayed(Runnable { BFBleManager.groupAndSceneNotificationBack(bleDevice) }, 800)
                    } else {
                        BFBleManager.handler.postDelayed(Runnable { BFBleManager.groupAndSceneNotificationBack(bleDevice) }, 200)
                    }
                }
                count += 1
                BFBleManager.bookReadFieldCache.put(mDevice.device_mac, count)
                Log.e("onNotifyFailure: ", "onNotifyFailure: 设备订阅失败---名称==" + mDevice.name + "，次数==" + count)
            } else {
                BFBleManager.handler.postDelayed(Runnable { BFBleManager.groupAndSceneNotificationBack(bleDevice) }, 200)
                BFBleManager.bookReadFieldCache.put(mDevice.device_mac, count)
            }
        }
    }

    override fun onCharacteristicChanged(data: ByteArray?) {
        // data is asserted non-null, so a null payload throws here instead of being forwarded.
        BFBleManager.groupOtherDataCallBack(bleDevice,data!!)
    }
}
