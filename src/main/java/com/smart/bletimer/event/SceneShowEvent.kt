/*
 * Event telling listeners whether to show (1) or hide (2) the connect state of a stored Device.
 */
package com.smart.bletimer.event

import com.smart.bletimer.db.entity.Device

/**
 * type is showConnect (1) or hideConnect (2).
 */
class SceneShowEvent(var bleDevice: Device, var type: Int) {

    companion object {
        val showConnect = 1

        val hideConnect = 2

    }

}
