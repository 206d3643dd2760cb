/*
 * Declares the two sides of an MVP contract for editing a device timer. The presenter loads a
 * timer, connects to a device and returns RxJava Observables for the edit, add and free-ID steps.
 * The view supplies form values such as days, time, positions and a SeekBar. It also receives
 * outcome callbacks for connection, saving, deletion, timeouts and sunrise/sunset lookups.
 */
package com.smart.bletimer.timer.newtimer.device.edit

import android.content.Context
import android.widget.SeekBar

import com.clj.fastble.data.BleDevice
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Timer
import com.smart.fssmesh.mvp.IBaseView

import io.reactivex.Observable

import okhttp3.ResponseBody

interface EditTimerDeviceContract {

    interface IEditTimerPresenter {
        fun initTimer(type: Int, objectId: String, timerId: String)
        /**
         * curDevice is non-null, so callers must have a current device before connecting.
         */
        fun connectDevice(curDevice: Device, isScene: Boolean, removeAt: Int)
        fun getAreaTime(type: Int)
        /**
         * Emits the raw okhttp ResponseBody rather than a parsed Timer, so the subscriber must
         * read and interpret the body itself.
         */
        fun editTimer(timer: Timer): Observable<ResponseBody>
        fun getAvailableTimerId(): Observable<Int>
        /**
         * Hour and minute arrive as strings, while apm and the location values are integers; the
         * created Timer is delivered through the returned Observable.
         */
        fun addTimer(
            device: Device,
            hour: String,
            min: String,
            apm: Int,
            chooseType: Int,
            address: String,
            riLocation: Int,
            extra: String,
            type: Int,
            location1: Int,
            location2: Int
        ): Observable<Timer>

        /**
         * Timer is non-null, so callers must have a timer to delete.
         */
        fun delTimer(timer: Timer, position: Int)
    }

    interface IView :
        IBaseView {
        fun delTimerField()
        /**
         * 选择的星期
         */
        fun getSelectDays(): Int

        fun getDefaultType(): Int
        fun getRawType(): Int
        /**
         * The parameter is nullable, so the view must handle having no current timer.
         */
        fun setCurrentTimer(currentTimer: Timer?)

        fun setPostionView(pos1: Int, pos2: Int)
        fun getMin(): Int
        fun getHour(): Int
        fun getLocation(): Int
        fun getNightLocation(): Int
        fun getLocation2(): Int
        fun getRiLocation(): Int
        fun getView(): SeekBar

        fun connectField()
        fun connectSueccscc(isFirstConnect: Boolean)
        fun saveToNet(timerId: Int)
        fun delTimerSucc()

        /**
         * 编辑定时器
         */
        fun editNet(curTimer: Timer)
        /**
         * The device argument is nullable, so the failure can be reported without a known
         * BleDevice.
         */
        fun bleFail(bleDevice: BleDevice?)
        fun loadSunInfo(address: String, sr: String, ss: String)
        fun loadSunInfoFail()
        fun timerOut()
    }
}
