/*
 * Subscribes RxJava Observables with plain lambdas: upstream work is subscribed on the io
 * scheduler, and every callback runs on the Android main thread. Api has no lifecycle tie. ApiView
 * and ApiFrag add RxLifecycle binding that ends the stream when the activity or fragment is
 * destroyed. TimerInterval and Timer build repeating and one-shot delay streams bound to an
 * activity. No function returns or keeps the Disposable, so a caller cannot cancel early; only the
 * source terminating or the lifecycle binding stops a stream. The default completed callback logs
 * at error level, and the receiver forms at the end delegate to Api and ApiFrag.
 */
package com.smart.fssmesh.giz

import android.util.Log
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

fun <T> Api(observable: Observable<T>,
            next: ((T) -> Unit),
            error: ((Throwable) -> Unit),
            completed: (() -> Unit) = { Log.e("completed", "completed") }) {
    // With no lifecycle binding, the subscription lives until the source terminates, even after
    // the screen that started it is gone.
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<T> {
            override fun onComplete() {
                completed.invoke()
            }

            // The Disposable is dropped here, which is why nothing outside can stop the stream.
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: T) {
                next.invoke(t)
            }

            override fun onError(e: Throwable) {
                error.invoke(e)
            }

        })
}

fun <T> ApiView(rxAppCompatActivity: RxAppCompatActivity, observable: Observable<T>,
                next: ((T) -> Unit),
                error: ((Throwable) -> Unit),
                completed: (() -> Unit) = { Log.e("completed", "completed") }) {
    observable.subscribeOn(Schedulers.io())
        .compose(rxAppCompatActivity.bindUntilEvent(ActivityEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<T> {
            override fun onComplete() {
                completed.invoke()
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: T) {
                next.invoke(t)
            }

            override fun onError(e: Throwable) {
                error.invoke(e)
            }

        })
}

fun <T> ApiFrag(rxFragment: RxFragment, observable: Observable<T>,
                next: ((T) -> Unit),
                error: ((Throwable) -> Unit),
                completed: (() -> Unit) = { Log.e("completed", "completed") }) {
    observable.subscribeOn(Schedulers.io())
        .compose(rxFragment.bindUntilEvent(FragmentEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<T> {
            override fun onComplete() {
                completed.invoke()
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: T) {
                next.invoke(t)
            }

            override fun onError(e: Throwable) {
                error.invoke(e)
            }

        })
}

fun <V> TimerInterval(rxAppCompatActivity: RxAppCompatActivity, time: Long,
                      next: ((Long) -> Unit),
                      error: ((Throwable) -> Unit),
                      completed: (() -> Unit) = { Log.e("completed", "completed") }) {
    // Emits 0, 1, 2, … with the first tick after time ms; for example, time 1000 gives ticks at
    // 1s, 2s and 3s. It never completes on its own, and only DESTROY ends it. interval runs on its
    // own scheduler, so subscribeOn(io) does not move the ticks.
    Observable.interval(time, TimeUnit.MILLISECONDS)
        .compose(rxAppCompatActivity.bindUntilEvent(ActivityEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<Long> {
            override fun onComplete() {
                completed.invoke()
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: Long) {
                next.invoke(t)
            }

            override fun onError(e: Throwable) {
                error.invoke(e)
            }

        })
}

fun <V> Timer(rxAppCompatActivity: RxAppCompatActivity, time: Long,
              next: ((Long) -> Unit),
              error: ((Throwable) -> Unit),
              completed: (() -> Unit) = { Log.e("completed", "completed") }) {
    // Emits a single 0 after time ms and then completes, so next and completed each run once; if
    // DESTROY comes first, only completed runs.
    Observable.timer(time, TimeUnit.MILLISECONDS)
        .compose(rxAppCompatActivity.bindUntilEvent(ActivityEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<Long> {
            override fun onComplete() {
                completed.invoke()
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: Long) {
                next.invoke(t)
            }

            override fun onError(e: Throwable) {
                error.invoke(e)
            }

        })
}

/**
 * Receiver form of Api. Its JVM name differs, since the receiver makes the same JVM signature.
 */
@JvmName("ApiOn")
fun <T> Observable<T>.Api(next: ((T) -> Unit),
                          error: ((Throwable) -> Unit),
                          completed: (() -> Unit) = { Log.e("completed", "completed") }) {
    // Resolves to the top-level Api, so threading and the lack of cancellation are identical.
    Api(this, next, error, completed)
}

/**
 * Receiver form of ApiFrag, under its own JVM name for the same reason.
 */
@JvmName("ApiFragOn")
fun <T> RxFragment.ApiFrag(observable: Observable<T>,
                           next: ((T) -> Unit),
                           error: ((Throwable) -> Unit),
                           completed: (() -> Unit) = { Log.e("completed", "completed") }) {
    // Resolves to the top-level ApiFrag with this fragment as the lifecycle owner.
    ApiFrag(this, observable, next, error, completed)
}
