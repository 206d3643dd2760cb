/*
 * A stateless Runnable singleton; each run calls BFBleManager.sysyeTime().
 */
package com.smart.bletimer.ble

object CheckConnectFinshTask: Runnable {
    override fun run() {
        BFBleManager.sysyeTime()
    }
}
