/*
 * Singleton Runnable whose run does nothing, so every use shares one instance.
 */
package com.smart.bletimer.timer.newtimer.scene.edit

internal object UpdateWriteListSuccessRunnable : Runnable {
    override fun run() {
    }
}
