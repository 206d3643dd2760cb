/*
 * Event pairing a BLE device with a connection stage: start 1, success 2, auto-connect failed 3,
 * wrong password 4.
 */
package com.smart.bletimer.event

import com.clj.fastble.data.BleDevice

class ConnectEvent(var bleDevice: BleDevice, var type: Int) {
    companion object {
        //开始连接
        val STARTCONNTECT = 1

        //自动连接没有成功
        val CONNECTFAIL = 3

        //连接成功
        val CONNECTSUCCESS = 2

        //密码错误
        val PASSWRONG = 4

    }
}
