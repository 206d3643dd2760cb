/*
 * Event reporting an RxAndroidBle device's connection status as an int, from CONNECTING (0) up to
 * TIMEROUT (5).
 */
package com.smart.bletimer.event

import com.polidea.rxandroidble2.RxBleDevice

class ConnectStatus(var status: Int, var bleDevice: RxBleDevice) {
    companion object {
        //连接中
        val CONNECTING = 0

        //已连接
        val CONNECTED = 1

        //连接失败
        val DISCONNECTED = 2

        //断开连接中
        val DISCONNECTING = 3


        //测试中
        val TESTOVER=4
        //分页超时断开连接
        val TIMEROUT=5

    }


}
