package com.smart.bletimer.control.setting

/**
 * Motor statistics from a state notify frame, shown in MoreInfoActivity.
 */
class BFDeviceState {
    var run_position: Byte = 0
    var limit_length: Int = 0
    var limit_num: Int = 0
    var run_number: Int = 0
    var power_failures_num: Int = 0
    var reset_limit_num: Int = 0
}
