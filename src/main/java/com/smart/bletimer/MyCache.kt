package com.smart.bletimer

import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.utils.SPUtil

object MyCache {
    @JvmField
    var user = DBUtils.getUser(SPUtil.getString("userName"))

    lateinit var CurDevice: Device

    fun release() {}
}
