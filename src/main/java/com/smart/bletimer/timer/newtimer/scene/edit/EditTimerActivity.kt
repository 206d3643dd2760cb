/*
 * Screen for adding or editing a scene timer that fires either at a clock time or at an offset
 * after sunrise or sunset. It sends the timer to each Bluetooth device in the scene and keeps a
 * copy in the local database. initView reads the intent, and initData builds the radio group, the
 * wheels and a 6-second retry for the sun-time request; presenter callbacks such as
 * setCurrentTimer, loadSunInfo and loadSunInfoFail then fill the view. Saving collects the scene's
 * devices into two parallel queues (devices and control modes), checks each device for a clashing
 * timer and hands the queues to the presenter. Adding connects one device at a time and advances
 * in sceneNext and sceneNextOfNull, while editing connects all devices at once and counts them
 * down in editSceneNet. getHour, getMin, getRepeatString and getSelectDays turn the wheels and day
 * toggles into the values that are stored and sent.
 */
package com.smart.bletimer.timer.newtimer.scene.edit

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.SeekBar
import butterknife.OnClick
import com.clj.fastble.BleManager
import com.clj.fastble.utils.HexUtil
import com.gizwits.gizwifisdk.api.GizWifiDevice
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.giz.event.NotifyGizDeviceEvent
import com.smart.bletimer.timer.SubTimer
import com.smart.bletimer.timer.newtimer.TimerHelper
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.MacUtils
import com.smart.bletimer.weight.TimeSelectDialog
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseMVPActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_edit_timer_scene.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditTimerActivity : BaseMVPActivity<EditTimerContract.IView, EditTimerPresenter>(), EditTimerContract.IView, TimerHelper.OnListener {
    private val timerPresenter:EditTimerPresenter by lazy { getPresenter() }
    /**
     * The value "BF" marks add mode. Any other value means an existing timer is edited, and then
     * timerId, type and the loaded timer are in use.
     */
    var objectId: String = "BF"
    lateinit var curScene: Scene
    /**
     * Offset after sunrise or sunset, set from TimeSelectDialog or from the stored sunTime "h:m".
     * getHour and getMin add it to sr or ss.
     */
    var afterHour: Int = 0
    var afterMin: Int = 0
    var curType: Int = 0
    /**
     * 0 for a clock time, 2 for sunrise, 3 for sunset. Only the radio group listener in initRG
     * sets it; getHour, getMin, editNet and the sun-time labels read it.
     */
    private var defaultType: Int = 0
    /**
     * Handle of the 6-second retry started in registTimeOut. It is disposed once sun info arrives,
     * so the retry does not fire.
     */
    var q: Disposable? = null
    lateinit var timer: Timer
    lateinit var timerId: String
    var name: String = ""
    var type = 1
    var loadSuccess = 1// 1 ..loading 2 loadSuccess 3..loadFail
    var address: String = ""
    /**
     * Sunrise and sunset as "H:M" strings from loadSunInfo. getHour, getMin and the labels split
     * them on ":" and parse both parts, so they have to keep that form.
     */
    var sr: String = ""
    var ss: String = ""
    /**
     * Filled by onMessageEvent. Each event appends its whole list, and nothing removes duplicates.
     */
    var deviceList = ArrayList<GizWifiDevice>()
    var sceneList = ArrayList<Scene>()
    var sceneDeviceList = ArrayList<Device>()//连接的设备列表
    /**
     * Scratch list that getRepeatString rebuilds on each call.
     */
    var repeatDay: MutableList<String> = ArrayList()

    /**
     * Reads curScene, objectId and timerId, which initView sets, so initView has to have run
     * first. In edit mode the wheels are built later by setCurrentTimer, once the presenter has
     * the timer; in add mode setupView runs at once from the current time.
     */
    override fun initData() {
        after_time.text = "0 h 0 m ${getString(R.string.after)}"
        initRG()
        showLoading(getString(R.string.init_timer))
        // Starts the 6-second fallback before the first sun-time request, so a slow first answer
        // is followed by a second request.
        registTimeOut()
        textView12.text = getString(R.string.loading)
        timerPresenter.getAreaTime(1)
        if (objectId != "BF") {
            timerPresenter.initTimer(type, objectId, timerId, curScene.id)
            delTimer.visibility = View.VISIBLE
        } else {
            setupView()
        }
        curPos.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
            // Only user drags update the label here. setupView writes the label itself when it
            // sets the progress from a stored timer.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    prog_tx.text = "${seekBar.progress}%"
                }
            }
        })
        delTimer.setOnClickListener {
            showDelDialog()
        }
        help_title.setOnClickListener {
            showHelpDialog()
        }
    }

    override fun initView() {
        // The scene id comes from the "id" extra. TimerId and type are read only in edit mode
        // because startAddTimer does not put them; toString() turns a missing extra into the text
        // "null".
        curScene = DBUtils.getSceneFromId(this.intent.getStringExtra("id"))
        objectId = this.intent.getStringExtra("objectId").toString()
        if (objectId != "BF") {
            timerId = this.intent.getStringExtra("TimerId").toString()
            type = this.intent.getIntExtra("type", 1)
        }
        name = this.intent.getStringExtra("name").toString()
    }

    /**
     * The event subscription exists only between onResume and onPause, so device notifications
     * sent while the screen is hidden are not received here.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onStop() {
        super.onStop()
        // Bluetooth links are dropped only when the screen is really closing, not when it is
        // merely covered.
        if (isFinishing) {
            BleManager.getInstance().disconnectAllDevice()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyGizDeviceEvent) {
        deviceList.addAll(notifyData.gizWifiDevices)
    }

    /**
     * Fills the hour wheel with "01" to "12" and the AM/PM wheel. It then selects either the
     * stored timer's time (edit) or the current time with all seven days selected (add). A 24-hour
     * value is folded to 12-hour form: 15:05 selects PM, "03" at index 2 and minute index 5, while
     * 0:30 becomes "12" at index 11 with AM left selected.
     */
    private fun setupView() {
        var hourArray = mutableListOf<String>()
        for (i in 1..12) {
            if (i < 10)
                hourArray.add("0$i")
            else
                hourArray.add("$i")
        }
        var apmArray = mutableListOf<String>()
        apmArray.add("AM")
        apmArray.add("PM")
        apm_wheel_view.setDatas(apmArray)
        hour_wheel_view.setDatas(hourArray)
        if (objectId != "BF") {
            title_tx.text = getString(R.string.edit_timer)
            var hourTmp: Int
            val min: Int
            val time = timer.time

            // The stored time is "H:M" in 24-hour form, as written by editNet and addNet.
            hourTmp = time.split(":")[0].toInt()
            min = time.split(":")[1].toInt()
            if (hourTmp >= 12) {
                if (hourTmp > 12) hourTmp -= 12
                apm_wheel_view.setCurrentItem(1)
            }
            if (hourTmp == 0) hourTmp = 12
            var index = 0
            var i = 0
            for (s in hourArray) {
                if (s.toInt() == hourTmp) index = i
                i++
            }
            hour_wheel_view.setCurrentItem(index)
            // The minute is used directly as the wheel index.
            min_wheel_view.setCurrentItem(min)

            val gson = Gson()
            // timer.remark holds a SubTimer as JSON, and its pos restores the seek bar.
            val timer1 = gson.fromJson(timer.remark, SubTimer::class.java)
            curPos.progress = timer1.pos
            prog_tx.text = "${timer1.pos}%"

            // repeat is asserted non-null, so a null value throws here.
            setUpRepeatDay(timer.repeat!!)

        } else {
            day_mon_text.isSelected = true
            day_tue_text.isSelected = true
            day_wed_text.isSelected = true
            day_thu_text.isSelected = true
            day_fri_text.isSelected = true
            day_sat_text.isSelected = true
            day_sun_text.isSelected = true

            title_tx.text = getString(R.string.add_timer)
            var hour: Int
            var min: Int
            val c = Calendar.getInstance()
            hour = c.get(Calendar.HOUR_OF_DAY)
            min = c.get(Calendar.MINUTE)
            if (hour >= 12) {
                if (hour > 12) hour -= 12
                apm_wheel_view.setCurrentItem(1)
            }
            if (hour == 0) hour = 12

            var index = 0
            var i = 0
            for (s in hourArray) {
                if (s.toInt() == hour)
                    index = i
                i++
            }
            hour_wheel_view.setCurrentItem(index)
            min_wheel_view.setCurrentItem(min)
        }
        room_tx.text = name

    }

    /**
     * Resolves each of the scene's device entries to a stored Device and returns the remark, as an
     * Int, of the entry whose MAC matches. It returns 0 when no entry matches. A missing device
     * row throws NullPointerException, and a remark that is not a number throws
     * NumberFormatException.
     */
    override fun getSceneLocation(device: Device): Int {
        var sceneDevice = DBUtils.getSceneDeviceList(curScene.id)
        for (i in sceneDevice.indices) {
            if (sceneDevice[i].deviceId.isNullOrEmpty()) continue
            if ((getDeviceFromDB(sceneDevice[i].deviceId) ?: throw NullPointerException()).device_mac == device.device_mac) {
                return sceneDevice[i].remark.toInt()
            }
        }
        return 0
    }

    /**
     * Same search as getSceneLocation, but it returns remark2.
     */
    override fun getSceneLocation2(device: Device): Int {
        var sceneDevice = DBUtils.getSceneDeviceList(curScene.id)

        for (i in sceneDevice.indices) {
            if (sceneDevice[i].deviceId.isNullOrEmpty()) continue
            if ((getDeviceFromDB(sceneDevice[i].deviceId) ?: throw NullPointerException()).device_mac == device.device_mac) {
                return sceneDevice[i].remark2.toInt()
            }
        }
        return 0
    }

    override fun getRawType(): Int {
        return curType
    }

    override fun getView(): SeekBar {
        return curPos
    }

    override fun getLocation(): Int {
        return curPos.progress
    }

    /**
     * Gives the 24-hour hour to store and send. For a clock time, the wheel position p (0 for "01"
     * up to 11 for "12") maps to p+1 for AM, except "12 AM", which gives 0. For PM it maps to
     * p+13, except "12 PM", which stays 12; for example, PM with "03" (p=2) gives 15.
     */
    override fun getHour(): Int {
        return if (defaultType == 0) {
            if (apm_wheel_view.position == 0) {
                loge("普通定时111-hour==", "${hour_wheel_view.position}1")
                if (hour_wheel_view.position == 11) {
                    0
                } else {
                    hour_wheel_view.position + 1
                }
            } else {
                if (hour_wheel_view.position == 11) {
                    loge("普通定时222-hour==----", "12")
                    12
                } else {
                    loge("普通定时333-hour==----", "${hour_wheel_view.position}112")
                    hour_wheel_view.position + 1 + 12
                }
            }
        } else if (defaultType == 2) {
            // With sr "06:45", afterHour 1 and afterMin 30, the minutes reach 75, so the hour is 6
            // + 1 + 1 = 8. getMin gives the matching 15. The hour wraps at 24.
            if (sr.split(":")[1].toInt() + afterMin >= 60)
                (sr.split(":")[0].toInt() + afterHour + 1) % 24
            else (sr.split(":")[0].toInt() + afterHour) % 24
        } else if (defaultType == 3) {
            // Sunset uses the same carry rule as sunrise, applied to ss.
            if (ss.split(":")[1].toInt() + afterMin >= 60)
                (ss.split(":")[0].toInt() + afterHour + 1) % 24
            else (ss.split(":")[0].toInt() + afterHour) % 24
        } else {
            // Any other defaultType returns the raw wheel position, without AM/PM conversion.
            hour_wheel_view.position
        }
    }

    /**
     * Pairs with getHour. For a clock time it returns the minute wheel position. Otherwise it
     * returns the minutes of sr or ss plus afterMin, reduced by 60 once they reach 60, which is
     * the case where getHour adds the carried hour.
     */
    override fun getMin(): Int {
        return if (defaultType == 0) {
            min_wheel_view.position
        } else if (defaultType == 2) {
            if (sr.split(":")[1].toInt() + afterMin >= 60)
                sr.split(":")[1].toInt() + afterMin - 60
            else
                sr.split(":")[1].toInt() + afterMin
        } else if (defaultType == 3) {
            if (ss.split(":")[1].toInt() + afterMin >= 60) {
                ss.split(":")[1].toInt() + afterMin - 60
            } else
                ss.split(":")[1].toInt() + afterMin
        } else {
            min_wheel_view.position
        }
    }

    /**
     * Maps a scene device's raw string to the control mode passed to connectDevice. "0001" gives 1
     * and "0010" gives 2; "0011", null or anything else gives 3.
     */
    private fun getControlMode(raw: String?): Int {
        var rawType = 3
        when (raw) {
            "0001" -> {
                rawType = 1
            }
            "0010" -> {
                rawType = 2
            }
            "0011" -> {
                rawType = 3
            }
        }
        return rawType
    }

    /**
     * Presenter callback. It switches to the UI thread, marks the load as done, cancels the retry
     * and stores the place and times. In edit mode, a stored sun timer selects its radio button
     * and restores the offset from sunTime "h:m".
     */
    override fun loadSunInfo(address: String, sr: String, ss: String) {
        runOnUiThread {
            loadSuccess = 2
            if (q != null && !q!!.isDisposed) q!!.dispose()
            this@EditTimerActivity.address = address
            this@EditTimerActivity.sr = sr
            this@EditTimerActivity.ss = ss
            if (defaultType == 2) {
                area_time_tx.text = "$address ${getString(R.string.toady_time)} ${getString(R.string.sunrise1)} ${getString(R.string.time1)}"
                textView12.text = "$sr AM"
            } else if (defaultType == 3) {
                area_time_tx.text = "$address ${getString(R.string.toady_time)} ${getString(R.string.sunset1)} ${getString(R.string.time1)}"
                // Sunset is shown in 12-hour form with a leading zero; for example, ss "18:30"
                // shows "06:30 PM".
                textView12.text = "0${ss.split(":")[0].toInt() - 12}" + ":${ss.split(":")[1]} PM"
            }

            if (objectId != "BF") {
                if (timer.type == 2) {
                    // performClick goes through the initRG listener, which sets defaultType and
                    // redoes the panel swap and label text.
                    rg_timer.getChildAt(1).performClick()
                    after_time.text = "${timer.sunTime.split(":")[0]} h ${timer.sunTime.split(":")[1]} m ${getString(R.string.after)}"
                    afterHour = timer.sunTime.split(":")[0].toInt()
                    afterMin = timer.sunTime.split(":")[1].toInt()
                } else if (timer.type == 3) {
                    rg_timer.getChildAt(2).performClick()
                    after_time.text = "${timer.sunTime.split(":")[0]} h ${timer.sunTime.split(":")[1]} m ${getString(R.string.after)}"
                    afterHour = timer.sunTime.split(":")[0].toInt()
                    afterMin = timer.sunTime.split(":")[1].toInt()
                }
            }
            hideLoading()
        }
    }

    /**
     * Marks the load as failed. The label shows the failure only while a sun mode is chosen, and
     * the retry on textView12 becomes active.
     */
    override fun loadSunInfoFail() {
        runOnUiThread {
            loadSuccess = 3
            if (defaultType >= 2) textView12.text = getString(R.string.load_time_fail)
            hideLoading()
        }
    }

    override fun getDefaultType(): Int {
        return defaultType
    }

    /**
     * Wires the mode radio group to show either the clock wheels or the sun panel and to set
     * defaultType. The sun label text depends on loadSuccess. Clicking the first child at the end
     * makes clock time the starting mode.
     */
    private fun initRG() {
        rg_timer.setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                R.id.rb_time -> {
                    time_ll.visibility = View.VISIBLE
                    sun_ll.visibility = View.GONE
                    defaultType = 0
                }
                R.id.rb_sunrise -> {
                    time_ll.visibility = View.GONE
                    sun_ll.visibility = View.VISIBLE
                    defaultType = 2
                    area_time_tx.text = "$address ${getString(R.string.toady_time)} ${getString(R.string.sunrise1)} ${getString(R.string.time1)}"
                    if (loadSuccess == 1) {
                        textView12.text = getString(R.string.loading)
                    } else if (loadSuccess == 2) {
                        textView12.text = "$sr AM"
                    } else {
                        textView12.text = getString(R.string.load_time_fail)
                    }
                }
                R.id.rb_sunset -> {
                    time_ll.visibility = View.GONE
                    sun_ll.visibility = View.VISIBLE
                    defaultType = 3
                    area_time_tx.text = "$address ${getString(R.string.toady_time)} ${getString(R.string.sunset1)} ${getString(R.string.time1)}"
                    if (loadSuccess == 1) {
                        textView12.text = getString(R.string.loading)
                    } else if (loadSuccess == 2) {
                        textView12.text = "0${ss.split(":")[0].toInt() - 12}" + ":${ss.split(":")[1]} PM"
                    } else {
                        textView12.text = getString(R.string.load_time_fail)
                    }

                }
            }
        }
        rg_timer.getChildAt(0).performClick()
        textView12.setOnClickListener {
            // A tap retries the request only after a failure, never while loading or after
            // success.
            if (loadSuccess == 3)
                timerPresenter.getAreaTime(1)
        }
        after_time.setOnClickListener {
            showAfterDialog()
        }
    }

    /**
     * The id is parsed as an Int, so a non-numeric deviceId throws NumberFormatException. The
     * lookup is scoped to the cached user name.
     */
    fun getDeviceFromDB(id: String): Device? {
        return DBUtils.getDevice(MyCache.user.userName, id.toInt())
    }

    override fun sceneConnectTimeOut(succlist: String){
        hideLoading()
        showConnectDialog(succlist)
    }
    /**
     * Runs after TimerHelper has removed the timer. The deleted timer's SubTimer.timerId is itself
     * JSON: a map from a device MAC, formatted by HexUtil, to that device's timer number. For each
     * scene device, every local timer whose SubTimer.timerId equals that number is deleted; for
     * example, an entry of 3 deletes the timer whose timerId is "3". Then the scene timer is
     * deleted and the screen closes.
     */
    override fun delTimerSuccess(timer1: Timer) {
        hideLoading()
        var sceneDevice = DBUtils.getSceneDeviceList(curScene.id)

        for (sid in sceneDevice) {
            if (sid.deviceId.isNullOrEmpty()) continue
            var tdevice = DBUtils.getDevice(MyCache.user.userName, sid.deviceId.toInt())
            if (tdevice == null) continue
            var tlist = DBUtils.getTimerList(tdevice.device_mac)

            for (tTimer in tlist) {
                var subTimer = Gson().fromJson(tTimer.remark, SubTimer::class.java)
                var tSubTimer = Gson().fromJson(timer1.remark,SubTimer::class.java)
                val gizScenes: HashMap<String?, Int> = Gson().fromJson(tSubTimer.timerId, object : TypeToken<HashMap<String?, Int>>() {}.type)
                var id = gizScenes[HexUtil.formatHexString(MacUtils.getMacBytes(tdevice.device_mac))]

                if (id != null) {
                    // subTimer.timerId is parsed as an Int, so a non-numeric value throws.
                    if (subTimer.timerId.toInt() == id) {
                        DBUtils.delTimer(tTimer)
                    }
                }
            }
        }
        DBUtils.delTimer(timer)
        finish()
    }

    /**
     * The message starts with the presenter's collected text, and OK closes the screen.
     */
    private fun showErrorDialog() {
        hideLoading()
        DialogUtils.showMessageDialog(this,
                getString(R.string.error_scene_timer),
                timerPresenter.stringBuffer.toString() + getString(R.string.scene_timer_out_yes),
                getString(R.string.ok), object : OnDialogListener {
            override fun onCancelClick() {

            }
            override fun onOkClick() {
                finish()
            }
        })
    }

    /**
     * Presenter callback while adding. With the queue empty, it shows the error dialog if the
     * presenter's isTimerNumOut is set and otherwise asks the presenter to write the list.
     * Otherwise it takes the next device and its control mode from the heads of the two queues and
     * connects it.
     */
    override fun sceneNextOfNull(i: Int) {
        if (sceneDeviceList.size == 0) {
            if (timerPresenter.isTimerNumOut) {
                showErrorDialog()
            } else {
                timerPresenter.writeList()
            }
        } else {
            var nextDevice = sceneDeviceList.removeAt(0)
            // Both queues are popped together, so each device keeps its own control mode.
            var controlType = sceneDeviceType.removeAt(0)
            timerPresenter.connectDevice(nextDevice, true, controlType, false)
        }
    }

    /**
     * Edit-mode callback for one finished device. The entry with this MAC leaves the queue. When
     * the queue is empty, the local copy is updated and the screen closes.
     */
    override fun editSceneNet(timer: Timer,mac: String) {
        Log.e("editSceneNet: ",timer.time)
        var pos = 0
        var index = 0
        for (tde in sceneDeviceList) {
            if (tde.device_mac == mac) {
                index = pos
            }
            pos++
        }
        sceneDeviceList.removeAt(index)

        if (sceneDeviceList.size == 0) {
            editNet(timer)
            hideLoading()
            finish()
        }
    }

    /**
     * Same queue advance as sceneNextOfNull, but it does nothing once the queue is empty.
     */
    override fun sceneNext(i: Int) {
        if (sceneDeviceList.size > 0) {
            var nextDevice = sceneDeviceList.removeAt(0)
            var controlType = sceneDeviceType.removeAt(0)
            timerPresenter.connectDevice(nextDevice, true, controlType, false)
        }
    }

    override fun saveToNet(timerId: Int) {
        addNet(timerId)
    }

    /**
     * Applies the form to the given timer and saves it locally. type becomes defaultType for a sun
     * timer and otherwise the AM/PM wheel position (0 or 1). time is built without zero padding,
     * so 7 and 5 give "7:5". Inside the SubTimer in remark, only pos changes.
     */
    override fun editNet(timer: Timer) {
        timer.isEnabled = true
        if (defaultType > 1)
            timer.type = defaultType
        else {
            timer.type = apm_wheel_view.position
        }
        timer.time = "${getHour()}:${getMin()}"
        timer.sunTime = "$afterHour:$afterMin"
        var tTimer = Gson().fromJson(timer.remark,SubTimer::class.java)
        timer.repeat = getRepeatString()
        tTimer.pos = curPos.progress
        timer.remark = Gson().toJson(tTimer)
        DBUtils.updateTimer(timer)
        hideLoading()
        showSuccessToast(this, R.string.success)
        finish()
    }

    /**
     * Asks the presenter to create the timer from the raw wheel texts, the AM/PM position, the
     * scene, the repeat days and the seek bar position. The work runs on the io scheduler, and
     * results come back on the main thread until the screen is destroyed. Before storing, the
     * returned timer's time is replaced by the 24-hour form from getHour and getMin.
     */
    private fun addNet(timerId: Int) {
        val hour = hour_wheel_view.datas[hour_wheel_view.position]
        val min = min_wheel_view.datas[min_wheel_view.position]
        val apm = apm_wheel_view.position
        val sceneId = curScene.id
        // An empty day selection is stored as "none", which setUpRepeatDay reads back as no days.
        val repeat = if (getSelectDays() == 0) "none" else getRepeatString()
        timerPresenter.addTimer(hour, min, apm, chooseType,
                sceneId, timerId, repeat, curType, curPos.progress)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Timer> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(timer: Timer) {
                        timer.time = "${getHour()}:${getMin()}"
                        timer.sunTime = "$afterHour:$afterMin"
                        DBUtils.insertTimer(timer)
                        // Result code 1 with the addTimer extra is what the caller receives.
                        setResult(1, intent.putExtra("addTimer", 1))
                        hideLoading()
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        showErrorToast(this@EditTimerActivity, e.toString())
                        Log.e("onError", "onError: $e")
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * The result is set at once and again when the delayed addNet call runs 2000 ms later with
     * timer id 1.
     */
    override fun writeListSuccess() {
        setResult(1, intent.putExtra("addTimer", 1))
        Handler().postDelayed({
            addNet(1)
            setResult(1, intent.putExtra("addTimer", 1))
            hideLoading()
        }, 2000)
    }

    override fun updateWriteListSuccess() {
        Handler().postDelayed({
        }, 2000)
    }

    /**
     * Collects the names of every scene device whose MAC is not in succlist and shows them in the
     * failure dialog. For example, devices A, B and C with only B connected give "(A ,C)  ".
     */
    override fun connectField(succlist: ArrayList<String>) {
        Log.e("-----connectDevice: ", "connectField: ${succlist.size}" )
        hideLoading()
        var failName = "("
        // sceneAllDeviceList is used because the queue has already been emptied while connecting.
        for (fad in sceneAllDeviceList) {
            var mac = fad.device_mac
            if (!isHasDevice(mac!!, succlist)) {
                if (failName == "(") failName += fad.name
                else
                    failName += " ," + fad.name
            }
        }
        failName += ")  "
        showConnectDialog(failName)
    }

    private fun isHasDevice(tmac: String, succlist: ArrayList<String>): Boolean {
        for (i in succlist.indices) {
            if (succlist[i] == tmac) {
                return true
            }
        }
        return false
    }

    /**
     * Cancel closes the screen, while OK only dismisses the dialog and leaves the user on the
     * form.
     */
    private fun showConnectDialog(failName: String) {
        hideLoading()
        DialogUtils.showMessageDialog(this,
                getString(R.string.error_scene_timer),
                failName + getString(R.string.connect_ble_fail_check),
                getString(R.string.ok), object : OnDialogListener {
            override fun onCancelClick() {
                finish()
            }

            override fun onOkClick() {
            }
        })
    }

    /**
     * The chosen strings are parsed as Ints, and the label keeps the strings as given.
     */
    private fun showAfterDialog() {
        val afterDialog = TimeSelectDialog()
        afterDialog.show(supportFragmentManager, object : TimeSelectDialog.OnTimeSelectedListener {
            override fun onSelected(hour: String, min: String) {
                afterHour = hour.toInt()
                afterMin = min.toInt()
                after_time.text = "$hour h $min m ${getString(R.string.after)}"
            }
        })
    }

    override fun setCurrentScene(it: ArrayList<Scene>) {
        hideLoading()
        sceneList.addAll(it)
    }

    // set current timerList's setting
    override fun setCurrentTimer(it: Timer?) {
        // The timer is asserted non-null, and setupView needs it in edit mode, so it has to be
        // stored before the wheels are built.
        timer = it!!
        setupView()
    }

    private fun showHelpDialog() {
        DialogUtils.showMessageDialog(this, getString(R.string.help), getString(R.string.timer_help), getString(R.string.ok), object : OnDialogListener {
            override fun onOkClick() {
            }

            override fun onCancelClick() {
            }
        })
    }

    private fun showDelDialog() {
        DialogUtils.showSelectDialog(this, getString(R.string.del_timer), getString(R.string.del_timer_yes), getString(R.string.ok), getString(R.string.cancel), object : OnDialogListener {
            override fun onOkClick() {
                showLoading(getString(R.string.deling))
                delMyTimer()
            }

            override fun onCancelClick() {
            }
        })
    }

    /**
     * Deletion goes through a fresh TimerHelper with this screen as listener. Its result comes
     * back through OnListener callbacks such as delTimerSuccess.
     */
    private fun delMyTimer() {
        showLoading(getString(R.string.deling))
        val helper = TimerHelper()
        helper.setListener(this)
        helper.clearData()
        helper.delTimer(timer, curScene.id)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_timer_scene
    }

    override fun initEvent() {
    }

    override fun getPresenter(): EditTimerPresenter {
        return EditTimerPresenter(this)
    }

    /**
     * After 6000 ms it sends a second sun-time request; loadSunInfo disposes q first if the answer
     * arrives earlier. The subscription ends on destroy, and the last observeOn makes the main
     * thread run the block.
     */
    private fun registTimeOut() {
        q = Flowable.timer(6000, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it1: Long? ->
                    timerPresenter.getAreaTime(2)
                    if (q != null && !q!!.isDisposed) q!!.dispose()
                }
    }

    @OnClick(R.id.add_btn, R.id.cancel_btn, R.id.help_title, R.id.day_mon_text, R.id.day_tue_text, R.id.day_wed_text, R.id.day_thu_text, R.id.day_fri_text, R.id.day_sat_text, R.id.day_sun_text)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.add_btn -> {
                // A sun timer needs the sun times loaded, because getHour and getMin parse sr and
                // ss.
                if (defaultType >= 2 && loadSuccess != 2) {
                    showErrorToast(this, R.string.load_sun_failed)
                    return
                }
                // Add mode requires chooseType to be non-zero, and edit mode skips that check.
                if (objectId == "BF") {
                    if (chooseType == 0) {
                        showWarningToast(this, R.string.no_choose_target)
                        return
                    }
                    addMyTimer()
                } else {
                    editMyTimer()
                }
            }
            R.id.cancel_btn -> finish()
            R.id.day_fri_text -> {
                // Touching any day switches repeat on and toggles that day. getRepeatString and
                // getSelectDays read these selected states.
                repeat_tx.isChecked = true
                day_fri_text.isSelected = !day_fri_text.isSelected
            }
            R.id.day_mon_text -> {
                repeat_tx.isChecked = true
                day_mon_text.isSelected = !day_mon_text.isSelected
            }
            R.id.day_sat_text -> {
                repeat_tx.isChecked = true
                day_sat_text.isSelected = !day_sat_text.isSelected
            }
            R.id.day_sun_text -> {
                repeat_tx.isChecked = true
                day_sun_text.isSelected = !day_sun_text.isSelected
            }
            R.id.day_thu_text -> {
                repeat_tx.isChecked = true
                day_thu_text.isSelected = !day_thu_text.isSelected
            }
            R.id.day_tue_text -> {
                repeat_tx.isChecked = true
                day_tue_text.isSelected = !day_tue_text.isSelected
            }
            R.id.day_wed_text -> {
                repeat_tx.isChecked = true
                day_wed_text.isSelected = !day_wed_text.isSelected
            }
        }
    }

    var isNeddHide = true
    var sceneAllDeviceList = ArrayList<Device>()
    var chooseType = 2
    /**
     * sceneDeviceList and sceneDeviceType are parallel queues, filled together in addMyTimer or
     * editMyTimer and popped together. sceneAllDeviceList keeps every device for the failure
     * report.
     */
    var sceneDeviceType = ArrayList<Int>()

    /**
     * Builds the queues from the scene's device entries, skipping entries with no deviceId or no
     * stored device. It stops with a warning at the first device that already has a clashing
     * timer. The presenter gets the full list, but only the first device is connected here; the
     * rest follow one by one through sceneNext and sceneNextOfNull. With no devices, nothing is
     * sent and no loading is shown.
     */
    private fun addMyTimer() {
        isNeddHide = false
        sceneAllDeviceList.clear()
        sceneDeviceList.clear()
        sceneDeviceType.clear()
        var sceneDevice = DBUtils.getSceneDeviceList(curScene.id)
        for (sd in sceneDevice) {
            if (sd.deviceId.isNullOrEmpty()) continue
            val tDevice = DBUtils.getDevice(MyCache.user.userName, sd.deviceId.toInt())
            if (tDevice == null) continue
            sceneDeviceList.add(tDevice)
            sceneDeviceType.add(getControlMode(sd.raw))
            sceneAllDeviceList.add(tDevice)
        }

        // check whether a device already has a timer at this time
        for (td in sceneDeviceList) {
            if (!checkTimer(td)) {
                showWarningToast(this,td.name+getString(R.string.device_has_time))
                return
            }
        }

        if (sceneDeviceList.size > 0) {
            showLoading(getString(R.string.add_timer_ing))
            timerPresenter.cleanData()
            timerPresenter.registQuite()
            timerPresenter.sceneDeviceList.clear()
            timerPresenter.sceneDeviceList.addAll(sceneDeviceList)
            for (device in timerPresenter.sceneDeviceList) {
                loge("-----connectDevice", "连接设备" + device.name)
            }
            var nextDevice = sceneDeviceList.removeAt(0)
            var controlType = sceneDeviceType.removeAt(0)
            timerPresenter.connectDevice(nextDevice, true, controlType, false)
        }
    }

    /**
     * Same collection as addMyTimer, but taken from the timer's own scene_id. Every device is
     * connected at once with the last flag true, and each one finishes through editSceneNet.
     */
    private fun editMyTimer() {
        isNeddHide = false
        sceneAllDeviceList.clear()
        sceneDeviceList.clear()
        sceneDeviceType.clear()
        var sceneDevice = DBUtils.getSceneDeviceList(timer.scene_id)
        for (sd in sceneDevice) {
            if (sd.deviceId.isNullOrEmpty()) continue
            var tDevice = DBUtils.getDevice(MyCache.user.userName, sd.deviceId.toInt())
            if (tDevice != null) {
                sceneDeviceList.add(tDevice)
                sceneDeviceType.add(getControlMode(sd.raw))
                sceneAllDeviceList.add(tDevice)
            }
        }

        // check whether a device already has a timer at the new time
        val split = timer.time.split(":")
        // The conflict check is skipped only when the time is unchanged.
        if (split[0].toInt() == getHour() && split[1].toInt() == getMin()) {
        } else {
            for (td in sceneDeviceList) {
                if (!checkTimer(td)) {
                    showWarningToast(this,td.name+getString(R.string.device_has_time))
                    return
                }
            }
        }

        if (sceneDeviceList.size > 0) {
            showLoading(getString(R.string.editing))
            timerPresenter.cleanData()
            timerPresenter.registQuite()
            timerPresenter.sceneDeviceList.clear()
            timerPresenter.sceneDeviceList.addAll(sceneDeviceList)
            for (td in sceneDeviceList) {
                // Control modes are popped in the same order the devices are iterated, keeping
                // each pair together.
                var controlType = sceneDeviceType.removeAt(0)
                timerPresenter.connectDevice(td, true, controlType, true)
            }
        }
    }

    /**
     * Returns false when the device already has a timer at the chosen time that shares a repeat
     * day. For example, stored "Mon,Wed" and chosen "Wed,Fri" clash on Wed, while stored "Sat" and
     * chosen "Mon" do not. A second lookup with the repeat string and the AM/PM position as type
     * also counts as a clash when it finds a timer.
     */
    private fun checkTimer(device: Device): Boolean {
        var type = apm_wheel_view.position
        val timer = DBUtils.getTimerForTime(device, "${getHour()}:${getMin()}")
        if (timer != null) {
            val stimer = timer.repeat
            val repeat = stimer.split(",")
            val tdays = getRepeatString().split(",")
            var check = false
            for (i in repeat.indices) {
                for (j in tdays.indices) {
                    if (repeat[i] == tdays[j])
                        check = true
                }
            }
            if (check) return false
        }
        return if (DBUtils.getTimerForTime(device, "${getHour()}:${getMin()}", getRepeatString(), type) == null) {
            true
        } else false
    }

    /**
     * Splits on commas, trims each token and selects the matching day. Unknown tokens are ignored,
     * and days not named keep their current state; "none" clears all seven.
     */
    private fun setUpRepeatDay(repeatTx: String) {
        if (repeatTx == "none") {
            day_mon_text.isSelected = false
            day_tue_text.isSelected = false
            day_wed_text.isSelected = false
            day_thu_text.isSelected = false
            day_fri_text.isSelected = false
            day_sat_text.isSelected = false
            day_sun_text.isSelected = false
        } else {
            val regex = Regex(",")
            val days = regex.split(repeatTx, 0).toTypedArray()
            for (s in days) {
                when (s.trim { it <= ' ' }) {
                    "Mon" -> day_mon_text.isSelected = true
                    "Tue" -> day_tue_text.isSelected = true
                    "Wed" -> day_wed_text.isSelected = true
                    "Thu" -> day_thu_text.isSelected = true
                    "Fri" -> day_fri_text.isSelected = true
                    "Sat" -> day_sat_text.isSelected = true
                    "Sun" -> day_sun_text.isSelected = true
                }
            }
        }
    }

    /**
     * Bit mask with Sunday as 1 up to Saturday as 64, so Monday and Wednesday give 2 + 8 = 10. A
     * result of 0 means no day is selected.
     */
    override fun getSelectDays(): Int {
        val sun = if (day_sun_text.isSelected) 1 else 0
        val mon = if (day_mon_text.isSelected) 2 else 0
        val tue = if (day_tue_text.isSelected) 4 else 0
        val wed = if (day_wed_text.isSelected) 8 else 0
        val thu = if (day_thu_text.isSelected) 16 else 0
        val fri = if (day_fri_text.isSelected) 32 else 0
        val sat = if (day_sat_text.isSelected) 64 else 0
        return sun + mon + tue + wed + thu + fri + sat
    }

    /**
     * Joins the selected days in Sunday-first order, such as "Sun,Mon,Fri". With no day selected,
     * the result is empty.
     */
    private fun getRepeatString(): String {
        repeatDay.clear()
        if (day_sun_text.isSelected) repeatDay.add("Sun")
        if (day_mon_text.isSelected) repeatDay.add("Mon")
        if (day_tue_text.isSelected) repeatDay.add("Tue")
        if (day_wed_text.isSelected) repeatDay.add("Wed")
        if (day_thu_text.isSelected) repeatDay.add("Thu")
        if (day_fri_text.isSelected) repeatDay.add("Fri")
        if (day_sat_text.isSelected) repeatDay.add("Sat")
        return repeatDay.joinToString(",")
    }

    override fun bleFail(device: Device, timer: Timer) {

    }

    override fun enableTimerSuccess(timer: Timer) {

    }

    companion object {

        /**
         * Opens the screen for an existing timer, with the extras that initView reads in edit
         * mode.
         */
        @JvmStatic
        fun startEditTimer(context: Context?, objectId: String, type: Int, timerId: String, name: String,id:String) {
            context?.startActivity(Intent(context, EditTimerActivity::class.java)
                    .apply {
                        putExtra("objectId", objectId)
                        putExtra("type", type)
                        putExtra("TimerId", timerId)
                        putExtra("name", name)
                        putExtra("id",id)
                    })
        }

        /**
         * Puts no TimerId or type, so add mode applies only when objectId is "BF". Any other value
         * makes initView expect the edit extras.
         */
        @JvmStatic
        fun startAddTimer(context: Context?, objectId: String,id:String,name:String) {
            context?.startActivity(Intent(context, EditTimerActivity::class.java)
                    .apply {
                        putExtra("objectId", objectId)
                        putExtra("id",id)
                        putExtra("name",name)
                    })
        }

    }
}
