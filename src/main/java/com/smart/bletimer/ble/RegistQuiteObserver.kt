/*
 * Watches a stream of Long ticks and logs each one. When a tick equals 120, it disconnects every
 * BLE device and disposes its own subscription. That subscription is kept in the shared
 * BFBleManager.dd field, which is set on subscribe. Errors and completion are ignored.
 */
package com.smart.bletimer.ble

import com.clj.fastble.BleManager
import com.smart.fssmesh.utils.logw

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RegistQuiteObserver : Observer<Long> {
    override fun onSubscribe(d: Disposable) {
        BFBleManager.dd = d
    }

    override fun onNext(t: Long) {
        val mTime = t
        logw(mTime.toString())
        // Only a tick of exactly 120 triggers the disconnect; every other value is just logged.
        if (mTime.toInt() == 120) {
            BleManager.getInstance().disconnectAllDevice()

            if (BFBleManager.dd != null) {
                if (!BFBleManager.dd!!.isDisposed) {
                    BFBleManager.dd!!.dispose()
                }
            }

        }
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
