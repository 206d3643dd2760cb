/*
 * Filters scan results by advertised name and caches each match by MAC in
 * BFBleManager.cacheScanDevice. It also deletes the user's stored device when the advertisement
 * bytes match either of two patterns. The scan start time is recorded in BFBleManager.lastTime.
 */
package com.smart.bletimer.ble

import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.smart.bletimer.MyCache
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.utils.DeviceTypeUtils

class ScanCallback : BleScanCallback() {
    override fun onScanStarted(success: Boolean) {
        BFBleManager.lastTime = System.currentTimeMillis()
    }

    override fun onScanning(result: BleDevice) {
        // Devices with a null name, or a name outside DeviceTypeUtils.scanFilterDevice(), are
        // neither cached nor deleted.
        if (result.name == null || !DeviceTypeUtils.scanFilterDevice().contains(result.name)) return
        // The device is cached before the byte checks, so it stays cached even when its stored
        // record is deleted next.
        BFBleManager.cacheScanDevice[result.mac] = result
        //广播数据中的这些字节满足条件时，删除本地保存的该设备
        if (result.scanRecord[5].toInt() and 0xFF == 89 && result.scanRecord[6].toInt() and 0xFF == 0 && result.scanRecord[16].toInt() and 0xFF == 0) {
            // Bytes are masked with 0xFF so they compare as 0 to 255. The first pattern needs byte
            // 5 to be 89 and bytes 6 and 16 to be 0; the second needs only bytes 5 and 6 to be 0.
            // Deletion happens only if a stored device exists.
            val scanDevice = DBUtils.getDevice(MyCache.user.userName, result.mac)
            if (scanDevice != null) {
                BFBleManager.delMyDevice(scanDevice)
            }
        } else if (result.scanRecord[5].toInt() and 0xFF == 0 && result.scanRecord[6].toInt() and 0xFF == 0) {
            val scanDevice = DBUtils.getDevice(MyCache.user.userName, result.mac)
            if (scanDevice != null) {
                BFBleManager.delMyDevice(scanDevice)
            }
        }
    }

    override fun onScanFinished(scanResultList: List<BleDevice>) {
    }
}
