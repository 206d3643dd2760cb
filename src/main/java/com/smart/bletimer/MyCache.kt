/*
 * Holds the current user, loaded from the database by the stored "userName" on first access of
 * MyCache, and the selected device.
 */
package com.smart.bletimer

import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.utils.SPUtil

object MyCache {
    @JvmField
    var user = DBUtils.getUser(SPUtil.getString("userName"))

    lateinit var curDevice: Device

    /**
     * JvmName avoids a JVM signature clash with the accessors generated for curDevice; calling
     * this before setCurDevice throws.
     */
    @JvmName("getCurDeviceValue")
    fun getCurDevice() = curDevice

    @JvmName("setCurDeviceValue")
    fun setCurDevice(device: Device) {
        curDevice = device
    }

    fun release() {}
}
