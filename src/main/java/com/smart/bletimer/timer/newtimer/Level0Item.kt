package com.smart.bletimer.timer.newtimer

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.Timer

/**
 * Header row of the timer lists (a device or a scene) that expands into its Timer rows.
 */
class Level0Item : AbstractExpandableItem<Timer>, MultiItemEntity {
    lateinit var device: Device
    lateinit var scene: Scene

    constructor(device: Device) : super() {
        this.device = device
    }

    constructor(scene: Scene) : super() {
        this.scene = scene
    }

    override fun getItemType(): Int = 0
}
