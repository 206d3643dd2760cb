/*
 * This is the MVP contract for the timer screen. The presenter loads, deletes and enables timers,
 * and the view receives the list, delete results and BLE failures.
 */
package com.smart.bletimer.timer

import com.clj.fastble.data.BleDevice
import com.smart.bletimer.db.entity.Timer
import com.smart.fssmesh.mvp.IBaseView
import com.trello.rxlifecycle2.components.support.RxFragment

interface TimerContract {
    interface ITimerVIew: IBaseView {
        fun setTimer(it: List<Timer>)

        fun delTimerSuccess(timer: Timer, position: Int)

        fun bleFail(bleDevice: BleDevice?, timer: Timer)

        fun getFrag(): RxFragment
    }

    interface ITimerPresenter {
        fun getTimerList()

        fun delTimer(timer: Timer, position: Int)

        fun enableTimer(timer: Timer, checked: Boolean)
    }
}
