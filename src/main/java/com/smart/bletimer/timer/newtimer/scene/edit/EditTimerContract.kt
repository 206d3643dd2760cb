/*
 * Defines the contract between the timer-editing screen and its presenter as two interfaces. IView
 * has two kinds of members: callbacks that push results to the screen (the current timer, the
 * scene list, sun info or its failure, write-list success) and getters for the form's state (hour,
 * minute, selection types, days, location and the seek bar). IEditTimerPresenter returns
 * Observables from getAvailableTimerId, editTimer and addTimer for the caller to subscribe to. Its
 * other members return Unit, so any result they produce has to reach the screen through the view
 * callbacks.
 */
package com.smart.bletimer.timer.newtimer.scene.edit

import android.widget.SeekBar
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.Timer
import com.smart.fssmesh.mvp.IBaseView
import io.reactivex.Observable
import okhttp3.ResponseBody

interface EditTimerContract {
    interface IView : IBaseView {

        /**
         * The timer is nullable, so implementations must handle having no current timer.
         */
        fun setCurrentTimer(it: Timer?)

        fun setCurrentScene(sceneList: ArrayList<Scene>)

        /**
         * Success half of a pair; loadSunInfoFail is the matching failure callback and takes no
         * details.
         */
        fun loadSunInfo(address: String, sunrise: String, sunset: String)

        fun loadSunInfoFail()

        fun editNet(timer: Timer)

        fun connectField(succlist: ArrayList<String>)

        fun editSceneNet(timer: Timer, mac: String)

        fun saveToNet(timerId: Int)

        fun updateWriteListSuccess()

        fun writeListSuccess()

        fun sceneNext(device_id: Int)

        fun sceneNextOfNull(deviceId: Int)

        fun getLocation():Int


        fun getHour(): Int

        fun getMin(): Int

        //获得时分选着类型
        fun getRawType(): Int

        fun getDefaultType(): Int

        fun getSelectDays(): Int

        fun getView(): SeekBar

        //获得区域位置
        fun getSceneLocation(device: Device):Int
        //获得下一个区域位置
        fun getSceneLocation2(device: Device): Int
    }

    interface IEditTimerPresenter {
        /**
         * 初始化
         */
        fun initTimer(type: Int, objectId: String?, timerId: String, sceneId: String)
        /**
         * 获取场景列表
         */
        fun getSceneList()
        /**
         * 获取可用定时id
         * */
        fun getAvailableTimerId(): Observable<Int>

        fun editTimer(timer: Timer): Observable<ResponseBody>

        fun getAreaTime(type: Int)

        fun getDeviceList()

        fun updateTimeWriteList()

        /**
         * 写入timeList
         * */
        fun writeList()

        /**
         * Emits the built Timer rather than returning it, so nothing happens until the caller
         * subscribes.
         */
        fun addTimer(hour: String, min: String, apm: Int, chooseType: Int, s: String, it: Int, s1: String, type: Int, location: Int):Observable<Timer>

        fun connectDevice(curDevice: Device, isScene: Boolean, removeAt: Int, isChage: Boolean)

    }
}
