/*
 * Event carrying the app's state as an int: START is 1, END is 2.
 */
package com.smart.bletimer.event

class APPEvent(
        /**
         * 类型
         */
        var type: Int) {
    /**
     *  APP 在后台
     */
    val END: Int = 2

    /**
     * APP 在前台或者列表
     */
    val START: Int = 1

    fun APPConnectEvent(type: Int) {
        this.type = type
    }

}
