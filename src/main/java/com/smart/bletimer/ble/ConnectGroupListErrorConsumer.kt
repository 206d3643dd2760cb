/*
 * An RxJava error Consumer whose accept drops every Throwable it receives.
 */
package com.smart.bletimer.ble

import io.reactivex.functions.Consumer

/**
 * 连接错误回调
 */
internal object ConnectGroupListErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
    }
}
