/*
 * Retries a failed write by posting otherWriteData with the same device and bytes 300 ms later. A
 * retry happens only when the device is stored for the current user and its MAC is in the
 * activity's sceneDeviceList. A per-MAC count in the activity's writeFieldCache limits the
 * retries, and this class never resets that count. Successful writes do nothing.
 */
package com.smart.bletimer.scene.edit

import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.smart.bletimer.MyCache
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.db.DBUtils
import com.smart.fssmesh.utils.loge

class OtherWriteDataCallback(
    private val activity: EditNewSceneActivity,
    private val bleDevice: BleDevice,
    private val data: ByteArray
) :
    BleWriteCallback() {
    override fun onWriteFailure(exception: BleException?) {
        loge("onWriteFailure", "写数据失败")
        val dbDevice =
            DBUtils.getDeviceForMac(MyCache.user.userName, bleDevice.mac)
        dbDevice?.let {
            var contains = false
            // The loop checks every entry and does not stop at the first match.
            activity.sceneDeviceList.iterator().forEach { device ->
                if (device.device_mac == bleDevice.mac) {
                    contains = true
                }
            }
            // The count defaults to 1 when no count is stored. The first failure reads 1 and
            // stores 2, and the fifth retry stores 6. The next failure reads 6, so retries stop
            // after five.
            var fieldNumber: Int = 1
            if (contains) {

                if (activity.writeFieldCache.keys.contains(dbDevice.device_mac)) {
                    // The key was checked just above, so the value exists.
                    fieldNumber = activity.writeFieldCache[dbDevice.device_mac]!!
                }
                if (fieldNumber <= 5) {
                    BFBleManager.handler.postDelayed({
                        activity.otherWriteData(bleDevice, data)
                    }, 300)
                    fieldNumber++
                    activity.writeFieldCache[dbDevice.device_mac] = fieldNumber
                }
                // Logs the count after it has been incremented.
                loge(
                    "群控---写数据--失败---设备===",
                    dbDevice.name
                            + "-----指令==" + HexUtil.formatHexString(data, true) + "，失败次数====" + fieldNumber + "，原因==" + exception
                )
            }
        }
    }

    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
    }
}
