package com.smart.bletimer.javabean

/**
 * Product id and firmware version a device reported (0xB1 reply), posted on EventBus.
 */
class CheckDfuBean {
    var pid: Int = 0
    var currentVersion: Int = 0
}
