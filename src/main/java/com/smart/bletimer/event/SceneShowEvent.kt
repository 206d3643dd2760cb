package com.smart.bletimer.event

import com.smart.bletimer.db.entity.Device

/**
 * type is ShowConnect (1) or HideConnect (2).
 */
class SceneShowEvent(var bleDevice: Device, var type: Int) {

    companion object {
        val ShowConnect = 1

        val HideConnect = 2

    }

}
