/*
 * Edits an existing BLE device timer or creates a new one, either at a clock time or at today's
 * sunrise or sunset plus an offset, with repeat days and curtain positions. An objectId of "BF"
 * selects add mode; any other value makes initView load the device and timer keys from the intent,
 * and setCurrentTimer later fills the wheels. The add button checks for conflicts against the
 * local DBUtils tables, then hands the write to the presenter, which answers through saveToNet or
 * editNet; both persist locally and close through backFinsh. The sun mode depends on shared
 * fields: defaultType, loadSuccess, sr and ss, afterHour and afterMin.
 */
package com.smart.bletimer.timer.newtimer.device.edit

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import android.view.View
import android.widget.SeekBar
import butterknife.OnClick
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.google.gson.Gson
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.scene.DeviceSettingDialog
import com.smart.bletimer.timer.SubTimer
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.LocationUtils
import com.smart.bletimer.weight.TimeSelectDialog
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseMVPActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_edit_timer.*
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Acts as the view side of EditTimerDeviceContract; the presenter pulls the selected hour, minute,
 * days and positions back through the getters below.
 */
class EditTimerDeviceActivity : BaseMVPActivity<EditTimerDeviceContract.IView, EditTimerDevicePresenter>(), EditTimerDeviceContract.IView {

    /**
     * Becomes true once positions come from a saved timer or the position dialog; after that,
     * setPostionView ignores positions reported by the device, so the user's choice is not
     * overwritten.
     */
    var isSetPostion = false

    /**
     * Disposed in loadSunInfo as soon as sun data arrives.
     */
    var q: Disposable? = null

    /**
     * Assigned in initView; initData, onResume and the position code all read it, so initView has
     * to have run first.
     */
    lateinit var curDevice: Device
    /**
     * Read from the intent's "type" extra in edit mode (default 0) and passed unchanged to
     * initTimer.
     */
    var type: Int = 0
    /**
     * Holds the display-scale value; for device types above 3000 the stored value is raw*10+5 (see
     * getRiLocation), so a stored 505 shows here as 50.
     */
    var postion1 = 0//窗帘位置,默认为0%
    var postion2 = 0//窗帘第二属性（上下帘的下帘位置或调光帘角度）,默认为0


    /**
     * Passed to connectDevice and addTimer and returned by getRawType.
     */
    var curType: Int = 0

    /**
     * These lateinit fields are only set in edit mode: timerId and name come from the intent, and
     * timer comes from setCurrentTimer. Reading them in add mode throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timerId: String//定时的Id
    lateinit var name: String//定时名称
    lateinit var timer: Timer

    /**
     * Passed unchanged as the mode argument of addTimer.
     */
    var chooseType: Int = 1
    /**
     * Builds a new presenter on every call; timerPresenter keeps the first one, so every call from
     * this class goes to the same instance.
     */
    override fun getPresenter() = EditTimerDevicePresenter(this)//获取P层访问
    private val timerPresenter by lazy { getPresenter() }
    /**
     * "BF" means a new timer; any other value is used as the device key for DBUtils.getDevice and
     * as the object passed to initTimer.
     */
    var objectId = "BF"

    var dayRate = 50
    var nightRate = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_edit_timer
    }

    /**
     * initRG runs before the sun-time request so the radio listener exists when loadSunInfo or the
     * edit branch clicks a radio button. In edit mode, timer is read right after initTimer, so
     * setCurrentTimer must have been called by then.
     */
    override fun initData() {
        //设置跳转到指定时间
        after_time.text = "0 h 0 m " + getString(R.string.after)

        initRG()
        //显示正在获取时间
        textView12.text = getString(R.string.loading)
        timerPresenter.getAreaTime(1)

        if (objectId == "BF") {
            setupView()
        } else {
            BFBleManager.isSendSysTime = false
            timerPresenter.initTimer(type, objectId, timerId)
            loge("sunTime", "initData===timer==${timer.time},sunTime===${timer.sunTime}")
            delTimer.visibility = View.VISIBLE
            // Checking a radio button fires the listener from initRG, which switches the layout
            // and sets defaultType to match the saved timer type.
            if (timer.type == 2) {
                rb_sunrise.isChecked = true
            } else if (timer.type == 3) {
                rb_sunset.isChecked = true
            }
        }
        delTimer.setOnClickListener {
            showDelDialog()
        }

        help_title.setOnClickListener { showHelpDialog() }
    }

    /**
     * Sets objectId and curDevice, which initData, onResume and the click handlers rely on.
     */
    override fun initView() {
        // A missing extra gives null, and Kotlin's nullable toString turns that into "null", which
        // is not "BF", so the activity then takes the edit path.
        objectId = intent.getStringExtra("objectId").toString()
        if (objectId != "BF") {
            curDevice = DBUtils.getDevice(MyCache.user.userName, objectId)
            timerId = intent.getStringExtra("TimerId").toString()
            type = intent.getIntExtra("type", 0)
            name = intent.getStringExtra("name").toString()
        } else {
            //设备对象
            curDevice = DBUtils.getDevice(MyCache.user.userName, intent.getStringExtra("did"))
        }
        //提示进入Loading
        showLoading(getString(R.string.connecting))
        //注册事件
        timerPresenter.regisEv()
    }

    override fun initEvent() {

    }

    /**
     * Reconnects on every resume; the false flag is passed through, and connectSueccscc shows its
     * toast only when the presenter reports a first connection.
     */
    override fun onResume() {
        super.onResume()
        timerPresenter.connectDevice(curDevice, false, curType)
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * 退出该页面时断开蓝牙
     */
    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            BleManager.getInstance().disconnectAllDevice()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocationUtils.removeListener()
    }

    /**
     * 初始化View
     */
    private fun setupView() {
        //小时数据源
        var Hours = arrayListOf<String>()
        for (h in 1..12) {
            if (h < 10) {
                Hours.add("0$h")
            } else {
                Hours.add(h.toString())
            }
        }
        //上下午数据源
        var aPMs = arrayListOf<String>()
        aPMs.add("AM")
        aPMs.add("PM")
        hour_wheel_view.setDatas(Hours)
        apm_wheel_view.setDatas(aPMs)
        //详细设置内容
        var defalutHourpos = 0
        if (objectId != "BF") {
            //编辑定时
            title_tx.setText(getString(R.string.edit_timer))
            // timer.time is a 24-hour "H:M" string, as written by saveToNet and editNet from
            // getHour and getMin.
            var defaultHour = timer.time.split(":")[0].toInt()
            val defaultMin = timer.time.split(":")[1].toInt()
            //设置小时上下午
            if (defaultHour >= 12) {
                if (defaultHour > 12) {
                    defaultHour -= 12
                }
                apm_wheel_view.setCurrentItem(1)
            }
            //设置小时
            if (defaultHour == 0) {
                defaultHour = 12
            }
            var i = 0
            Hours.forEach {
                if (it.toInt() == defaultHour) {
                    defalutHourpos = i
                    return@forEach
                }
                i++
            }
            hour_wheel_view.setCurrentItem(defalutHourpos)
            //设置分钟
            min_wheel_view.setCurrentItem(defaultMin)

            //设置窗帘位置
            var gson = Gson()
            // The remark field holds SubTimer JSON carrying pos and pos2; editNet writes it back
            // in the same shape.
            var timer2 = gson.fromJson(timer.remark, SubTimer::class.java)
            prog_tx.text = "${timer2.pos}%"
            //设置周一至周天
            setUpRepeatDay(timer.repeat)

            //保存当前位置信息
            postion1 = timer2.pos
            postion2 = timer2.pos2

            //设备类型大于3000时，位置由(值-5)/10换算
            if (curDevice.deviceType.toInt() > 3000) {
                // For example, a stored 505 gives (505-5)/10 = 50, and getRiLocation turns 50 back
                // into 505. Integer division drops the remainder, so 509 also gives 50.
                postion1 = (timer2.pos - 5) / 10
                postion2 = (timer2.pos2 - 5) / 10
            }
            // Stops later device position reports in setPostionView from replacing the saved
            // positions.
            isSetPostion = true
        } else {
            // A new timer starts with all seven days selected, which getSelectDays reads as 127.
            day_mon_text.isSelected = true
            day_tue_text.isSelected = true
            day_wed_text.isSelected = true
            day_thu_text.isSelected = true
            day_fri_text.isSelected = true
            day_sat_text.isSelected = true
            day_sun_text.isSelected = true


            //新建定时
            title_tx.setText(getString(R.string.add_timer))
            //获取当前时间
            val calendar: Calendar = Calendar.getInstance()
            var hour = calendar.get(Calendar.HOUR_OF_DAY)
            val min = calendar.get(Calendar.MINUTE)
            //设置小时上下午
            if (hour >= 12) {
                if (hour > 12) {
                    hour -= 12
                }
                apm_wheel_view.setCurrentItem(1)
            }
            if (hour == 0) {
                hour = 12
            }
            var i = 0
            Hours.forEach {
                if (it.toInt() == hour) {
                    defalutHourpos = i
                    return@forEach
                }
                i++
            }
            //应用小时分钟设置
            hour_wheel_view.setCurrentItem(defalutHourpos)
            min_wheel_view.setCurrentItem(min)
        }
        // Runs in both modes so the position label matches postion1 and postion2 before any dialog
        // opens.
        setShowPostion()

        //平板适配
        if (isTablet(this)) {
            day_mon_text.layoutParams.apply {
                width += 20
                height += 20
            }.also { day_mon_text.layoutParams = it }
            day_tue_text.layoutParams.apply {
                width += 20
                height += 20
            }.also { day_tue_text.layoutParams = it }
            day_wed_text.layoutParams.apply {
                width += 20
                height += 20
            }.also { day_wed_text.layoutParams = it }
            day_thu_text.layoutParams.apply {
                width += 20
                height += 20
            }.also { day_thu_text.layoutParams = it }
            day_fri_text.layoutParams.apply {
                width += 20
                height += 20
            }.also { day_fri_text.layoutParams = it }
            day_sat_text.layoutParams.apply {
                width += 20
                height += 20
            }.also { day_sat_text.layoutParams = it }
            day_sun_text.layoutParams.apply {
                width += 20
                height += 20
            }.also { day_sun_text.layoutParams = it }
        }

    }

    @OnClick(R.id.add_btn, R.id.cancel_btn, R.id.day_mon_text, R.id.day_tue_text, R.id.day_wed_text,
        R.id.day_thu_text, R.id.day_fri_text, R.id.day_sat_text, R.id.day_sun_text, R.id.selectPostBtn)
    /**
     * Day labels keep their selection only in isSelected, which getSelectDays, getRepeatString and
     * checkTimer read back. Saving in sun mode is refused until loadSuccess is 2, because getHour
     * and getMin parse sr or ss.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.add_btn -> {
                if (defaultType >= 2 && loadSuccess != 2) {
                    showErrorToast(this, R.string.load_sun_failed)
                } else {
                    if (objectId == "BF") {
                        ClickAddMyTimer()
                    } else {
                        clickEditMyTimer()
                    }
                }
            }
            R.id.cancel_btn -> backFinsh()
            R.id.day_mon_text -> day_mon_text.isSelected = !day_mon_text.isSelected
            R.id.day_tue_text -> day_tue_text.isSelected = !day_tue_text.isSelected
            R.id.day_wed_text -> day_wed_text.isSelected = !day_wed_text.isSelected
            R.id.day_thu_text -> day_thu_text.isSelected = !day_thu_text.isSelected
            R.id.day_fri_text -> day_fri_text.isSelected = !day_fri_text.isSelected
            R.id.day_sat_text -> day_sat_text.isSelected = !day_sat_text.isSelected
            R.id.day_sun_text -> day_sun_text.isSelected = !day_sun_text.isSelected
            R.id.selectPostBtn -> showDeviceSettingPosDialog()
        }
    }

    /*日出日落*/

    private var defaultType = 0//0,普通定时 2,日出 3，日落
    var loadSuccess = 1//1.获取中 2.成功 3.失败
    var address = ""
    var sr = ""
    var ss = ""
    var afterHour = 0
    var afterMin = 0
    /**
     * Lets the presenter know whether a clock (0), sunrise (2) or sunset (3) timer is being built.
     */
    override fun getDefaultType(): Int {
        return defaultType
    }

    /**
     * Stores sun times and updates the labels on the UI thread. Sunrise is shown as "0" + hour +
     * AM, so sr "6:30" shows "06:30 AM"; sunset is shown with 12 subtracted, so ss "18:45" shows
     * "06:45 PM". In edit mode it then selects the matching radio child (1 for type 2, 2 for type
     * 3) and restores the offset from timer.sunTime "H:M".
     */
    override fun loadSunInfo(address: String, sr: String, ss: String) {
        runOnUiThread {
            loadSuccess = 2
            q?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
            this.address = address
            this.sr = sr
            this.ss = ss
            if (defaultType == 2) {
                area_time_tx.text = "$address ${getString(R.string.toady_time)} ${getString(R.string.sunrise1)} ${getString(R.string.time1)}"
                val hour = sr.split(":")[0].toInt()
                val min = sr.split(":")[1]
                textView12.text = "0$hour:$min AM"
            } else if (defaultType == 3) {
                area_time_tx.text = "$address ${getString(R.string.toady_time)} ${getString(R.string.sunset1)} ${getString(R.string.time1)}"
                val hour = ss.split(":")[0].toInt() - 12
                val min = ss.split(":")[1]
                textView12.text = "0$hour:$min PM"
            }
            if (objectId != "BF") {
                if (timer.type == 2) {
                    rg_timer.getChildAt(1).performClick()
                    after_time.setText("${timer.sunTime.split(":")[0]} h ${timer.sunTime.split(":")[1]} m ${getString(R.string.after)}")
                    afterHour = timer.sunTime.split(":")[0].toInt()
                    afterMin = timer.sunTime.split(":")[1].toInt()
                } else if (timer.type == 3) {
                    rg_timer.getChildAt(2).performClick()
                    after_time.setText("${timer.sunTime.split(":")[0]} h ${timer.sunTime.split(":")[1]} m ${getString(R.string.after)}")
                    afterHour = timer.sunTime.split(":")[0].toInt()
                    afterMin = timer.sunTime.split(":")[1].toInt()
                }
            }
            hideLoading()
        }
    }

    /**
     * The label only changes while a sun mode is shown; otherwise the radio listener shows the
     * failure text later, based on loadSuccess 3.
     */
    override fun loadSunInfoFail() {
        // Tapping textView12 retries while loadSuccess is 3.
        runOnUiThread {
            loadSuccess = 3
            if (defaultType >= 2) textView12.text = getString(R.string.load_time_fail)
        }
    }


    /**
     * Each radio choice sets defaultType and swaps the clock layout for the sun layout. The sun
     * branches show loading, the parsed time, or the failure text, depending on loadSuccess.
     */
    private fun initRG() {

        //定时处理
        rg_timer.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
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
                        val hour = sr.split(":")[0].toInt()
                        val min = sr.split(":")[1]
                        textView12.text = "0$hour:$min AM"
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
                        val hour = ss.split(":")[0].toInt() - 12
                        val min = ss.split(":")[1]
                        textView12.text = "0$hour:$min PM"
                    } else {
                        textView12.text = getString(R.string.load_time_fail)
                    }
                }
            }
        }
        // Clicking the first child makes the listener run once, so defaultType starts at 0 with
        // the clock layout visible.
        rg_timer.getChildAt(0).performClick()
        //设置时间重新获取
        textView12.setOnClickListener {
            if (loadSuccess == 3) {
                timerPresenter.getAreaTime(1)
            }
        }

        //日出日落之后点击事件
        after_time.setOnClickListener {
            showAfterDialog()
        }
    }

    /**
     * 选择日出日落时间
     */
    private fun showAfterDialog() {
        val d = TimeSelectDialog()
        d.show(supportFragmentManager, object : TimeSelectDialog.OnTimeSelectedListener {
            override fun onSelected(hour: String, min: String) {
                afterHour = hour.toInt()
                afterMin = min.toInt()
                after_time.setText("$hour h $min m  ${getString(R.string.after)}")

            }
        })
    }

    /**
     * 打开帮助弹框
     */
    private fun showHelpDialog() {
        DialogUtils.showMessageDialog(this, getString(R.string.help), getString(R.string.timer_help), getString(R.string.ok),
            object : OnDialogListener {
                override fun onOkClick() {}

                override fun onCancelClick() {}
            })
    }

    /*******************************************P层回调****************************************/
    /**
     * 定时个数超限
     */
    override fun timerOut() {
        hideLoading()
        showWarningToast(this, R.string.timer_num_out)
    }

    /**
     * 定时删除成功
     */
    override fun delTimerSucc() {
        hideLoading()
        DBUtils.delTimer(timer)
        showSuccessToast(this, R.string.success)
        backFinsh()
    }

    /**
     * 定时删除失败
     */
    override fun delTimerField() {
        hideLoading()
        showToast(this, R.string.retry_one)
    }

    /**
     * 蓝牙连接失败
     */
    override fun bleFail(bleDevice: BleDevice?) {
        hideLoading()
        showErrorToast(this, R.string.connect_ble_fail)
    }

    /**
     * 添加定时，成功后写入本地数据库
     */
    override fun saveToNet(timerId: Int) {
        //获取选择的时间
        val hour = hour_wheel_view.datas[hour_wheel_view.position]
        val min = min_wheel_view.datas[min_wheel_view.position]
        val apm = apm_wheel_view.position
        val repeatString = getRepeatString()
        val realDays = if (getSelectDays() == 0)
            "none" else repeatString
        timerPresenter.addTimer(curDevice, hour, min, apm, chooseType, curDevice.did, timerId, realDays, curType, postion1, postion2)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Timer> {

                override fun onSubscribe(d: Disposable) {}
                override fun onNext(timer: Timer) {
                    timer.time = "${getHour()}:${getMin()}"
                    timer.sunTime = "$afterHour:$afterMin"
                    timer.position = DBUtils.getTimerList(curDevice.device_mac).size
                    Log.e("sunTime: ", "timer: $timer")
                    DBUtils.insertTimer(timer)
                    setResult(1, intent.putExtra("addTimer", 1))
                    hideLoading()
                    backFinsh()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showErrorToast(this@EditTimerDeviceActivity, e.toString())
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 修改定时成功后更新本地数据库
     */
    override fun editNet(timer: Timer) {
        //获取选择的时间
        val hour = hour_wheel_view.datas[hour_wheel_view.position]
        val min = min_wheel_view.datas[min_wheel_view.position]
        timer.setTime("$hour:$min")
        timer.isEnabled = true
        if (defaultType > 1) {
            timer.type = defaultType
        } else {
            timer.type = apm_wheel_view.position
        }
        timer.time = "${getHour()}:${getMin()}"
        timer.sunTime = "$afterHour:$afterMin"
        timer.repeat = getRepeatString()
        val subTimer = Gson().fromJson(timer.remark, SubTimer::class.java)
        if (curDevice.deviceType.toInt() > 3000) {
            subTimer.pos = getRiLocation()
            subTimer.pos2 = getNightLocation()
        } else {
            subTimer.pos = curPos.progress
        }
        Log.e("editNet: ", "pos1=${subTimer.pos},pos2${subTimer.pos2}")
        timer.setRemark(Gson().toJson(subTimer))
        DBUtils.updateTimer(timer)
        hideLoading()
        showSuccessToast(this@EditTimerDeviceActivity, R.string.success)
        backFinsh()
    }

    /**
     * 判断是否连接成功
     * isFirstConnect 是否是第一次连接
     */
    override fun connectSueccscc(isFirstConnect: Boolean) {
        Log.e("onResume: ", "连接设备成功")
        hideLoading()
        if (isFirstConnect) {
            showToast(this@EditTimerDeviceActivity, R.string.connect_success)
        }
    }

    /**
     * 连接失败的方法
     */
    override fun connectField() {
        backFinsh()
        showToast(this, R.string.connect_ble_fail)
    }

    /**
     * 设置设备的初始位置
     */
    override fun setPostionView(pos1: Int, pos2: Int) {
        if (objectId == "BF") {
            if (!isSetPostion) {
                postion1 = pos1
                postion2 = pos2
                Log.e("setPostionView: ", "setPostionView: $postion1,postion1====$postion2")
                var prog = getString(R.string.Dimmit_position)
                if (DeviceTypeUtils.isDayAndLeightCurtain(curDevice.json.toInt())) {
                    //位置值除以10
                    postion1 = pos1 / 10
                    postion2 = pos2 / 10
                    prog = "${getString(R.string.Dimmit_position)}:T:$postion1% B:$postion2%"
                } else if (DeviceTypeUtils.isTiaoGuangCutain(curDevice.json.toInt())) {
                    prog = "${getString(R.string.Dimmit_position)}: $pos1% " +
                            " ${getString(R.string.Dimmit_angle)}:$pos2°"
                } else {
                    prog = "${getString(R.string.Dimmit_position)}:$pos1%"
                }
                angelProg_tx.text = prog
            }
        }
    }

    /**
     * 返回当前帘的类型
     */
    override fun getRawType(): Int {
        return curType
    }

    /**
     * 获取第一位置的换算值（位置*10+5）
     */
    override fun getRiLocation(): Int {
        return postion1 * 10 + 5
    }

    /**
     * 获取第二位置的换算值（位置*10+5）
     */
    override fun getNightLocation(): Int {
        return postion2 * 10 + 5
    }

    /**
     * 获取窗帘位置
     */
    override fun getLocation(): Int {
        return postion1
    }

    /**
     * 获取窗帘第二属性
     */
    override fun getLocation2(): Int {
        return postion2
    }

    /**
     * 获取时
     */
    override fun getHour(): Int {
        val hour: Int
        if (defaultType == 0) {
            if (apm_wheel_view.getPosition() == 0) {
                loge("普通定时111-hour==", hour_wheel_view.getPosition().toString() + "1")
                hour = if (hour_wheel_view.getPosition() == 11) 0 else hour_wheel_view.getPosition() + 1
            } else {
                if (hour_wheel_view.getPosition() == 11) {
                    loge("普通定时222-hour==----", "12")
                    hour = 12
                } else {
                    loge("普通定时333-hour==----", hour_wheel_view.getPosition().toString() + "112")
                    hour = hour_wheel_view.getPosition() + 1 + 12
                }
            }
        } else {
            if (defaultType == 2) {
                // Base time plus offset, carrying one hour when minutes reach 60. For example,
                // sunrise "6:50" plus 1 h 20 m gives hour 8. The hour is wrapped at 24 on return.
                hour = if (sr.split(":")[1].toInt() + afterMin >= 60) {
                    sr.split(":")[0].toInt() + afterHour + 1
                } else {
                    sr.split(":")[0].toInt() + afterHour
                }
            } else if (defaultType == 3) {
                hour = if (ss.split(":")[1].toInt() + afterMin >= 60) {
                    ss.split(":")[0].toInt() + afterHour + 1
                } else {
                    ss.split(":")[0].toInt() + afterHour
                }
            } else {
                hour = hour_wheel_view.getPosition()
            }
        }
        return hour % 24
    }

    /**
     * 获取分
     */
    override fun getMin(): Int {
        val min: Int
        if (defaultType == 0) {
            min = min_wheel_view.getPosition()
        } else {
            if (defaultType == 2) {
                min = if (sr.split(":")[1].toInt() + afterMin >= 60) {
                    sr.split(":")[1].toInt() + afterMin - 60
                } else {
                    sr.split(":")[1].toInt() + afterMin
                }
            } else if (defaultType == 3) {
                min = if (ss.split(":")[1].toInt() + afterMin >= 60) {
                    ss.split(":")[1].toInt() + afterMin - 60
                } else {
                    ss.split(":")[1].toInt() + afterMin
                }
            } else {
                min = min_wheel_view.getPosition()
            }
        }
        return min
    }

    /**
     * Hands the position seek bar to the presenter.
     */
    override fun getView(): SeekBar {
        return curPos
    }

    /**
     * The only place timer is assigned; the !! throws if the presenter passes null. setupView then
     * fills the wheels and days from it.
     */
    override fun setCurrentTimer(timer: Timer?) {
        hideLoading()
        this.timer = timer!!
        Log.e("setCurrentTimer: ", "sunTime: " + this.timer)
        setupView()
    }

    /*****************************************普通方法***************************************/

    /**
     * 显示删除dialog
     */
    private fun showDelDialog() {
        DialogUtils.showSelectDialog(this@EditTimerDeviceActivity, getString(R.string.del_timer),
            getString(R.string.del_timer_yes), getString(R.string.ok), getString(R.string.cancel),
            object : OnDialogListener {
                override fun onOkClick() {
                    showLoading(getString(R.string.deling))
                    timerPresenter.delTimer(timer, 0)
                }

                override fun onCancelClick() {}
            })
    }

    /**
     * 根据逗号分隔的重复日字符串设置星期选中状态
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
            repeatTx.split(",").forEach { day ->
                when (day.trim()) {
                    "Sun" -> {
                        day_sun_text.isSelected = true
                    }
                    "Mon" -> {
                        day_mon_text.isSelected = true
                    }
                    "Tue" -> {
                        day_tue_text.isSelected = true
                    }
                    "Wed" -> {
                        day_wed_text.isSelected = true
                    }
                    "Thu" -> {
                        day_thu_text.isSelected = true
                    }
                    "Fri" -> {
                        day_fri_text.isSelected = true
                    }
                    "Sat" -> {
                        day_sat_text.isSelected = true
                    }
                }
            }
        }
    }

    /**
     * 关闭当前页面
     */
    fun backFinsh() {
        timerPresenter.unRegis()
        finish()
    }

    /**
     * 设置位置
     */
    private fun showDeviceSettingPosDialog() {
        val dialog = DeviceSettingDialog()
        dialog.showDialog(
            supportFragmentManager, curDevice, curDevice.name, curDevice.json.toInt(), postion1, postion2,
            object : DeviceSettingDialog.SceneDeviceSettingCallBack {
                override fun setting(pos: Int, pos2: Int) {
                    postion1 = pos
                    postion2 = pos2
                    isSetPostion = true
                    setShowPostion()
                }

                override fun cancel() {
                }

                override fun hideShowConnect() {
                    showLoading(getString(R.string.connecting))
                }
            })
    }

    /**
     * 展示位置View
     */
    fun setShowPostion() {
        Log.e("setting: ", "setting: $postion1,pos2===$postion2")
        var prog = getString(R.string.Dimmit_position) + ":  $postion1%"
        if (DeviceTypeUtils.isDayAndLeightCurtain(curDevice.json.toInt())) {
            prog = getString(R.string.Dimmit_position) + ":  T:$postion1%  B:$postion2%"
        } else if (DeviceTypeUtils.isTiaoGuangCutain(curDevice.json.toInt())) {
            prog = getString(R.string.Dimmit_position) + ":" + postion1 + "%  " + getString(R.string.Dimmit_angle) + ":" + postion2 + "°"
        }
        angelProg_tx.text = prog
    }

    /**
     * 添加定时
     */
    private fun ClickAddMyTimer() {
        val d = DBUtils.getDevice(MyCache.user.userName, curDevice.did)
        if (!checkTimer(d, "${getHour()}:${getMin()}", getRepeatString())) {//检查当前定时是否可用
            showToast(this, R.string.device_has_time)
        } else {
            showLoading(getString(R.string.editing))
            timerPresenter.wirteGetTimeID()
        }
    }

    /**
     * The conflict check is skipped when hour and minute are unchanged, so a timer is not reported
     * as clashing with itself.
     */
    private fun clickEditMyTimer() {
        val time = timer.time.split(":")
        if (time[0].toInt() != getHour() || time[1].toInt() != getMin()) {
            val d = DBUtils.getDevice(MyCache.user.userName, curDevice.did)
            if (!checkTimer(d, "${getHour()}:${getMin()}", getRepeatString())) {//检查当前定时是否可用
                showToast(this, R.string.device_has_time)
                return
            }
        }
        showLoading(getString(R.string.editing))
        timerPresenter.sendChangeTime()
    }

    /**
     * Times are built as "H:M" without zero padding, so 7:05 is looked up as "7:5". The first
     * lookup returns false if a timer at that time shares any repeat token ("Mon,Tue" against
     * "Tue"). The result is true only if the second lookup, by time, repeat string and AM/PM
     * position, also finds nothing.
     */
    fun checkTimer(device: Device, time: String, repeatString: String): Boolean {
        val apm = apm_wheel_view.position
        val deviceTimerForTime = DBUtils.getTimerForTime(device, time)//查询该设备相同时间的定时
        var repeat = false
        if (deviceTimerForTime != null) {
            val deviceRe = deviceTimerForTime.repeat.split(",")
            val nowRe = repeatString.split(",")
            deviceRe.forEach { device ->
                nowRe.forEach {
                    if (it == device) {
                        repeat = true
                    }
                }
            }
            if (repeat) {
                return false
            }
        }
        val app_timer = DBUtils.getTimerForTime(device, time, repeatString, apm)//查询相同时间、重复日及上下午的定时
        return app_timer == null
    }

    /**得到设置的星期,按位返回选中的星期*/
    override fun getSelectDays(): Int {
        val i1 = if (day_sun_text.isSelected) 1 else 0
        val i2 = if (day_mon_text.isSelected) 2 else 0
        val i3 = if (day_tue_text.isSelected) 4 else 0
        val i4 = if (day_wed_text.isSelected) 8 else 0
        val i5 = if (day_thu_text.isSelected) 16 else 0
        val i6 = if (day_fri_text.isSelected) 32 else 0
        val i7 = if (day_sat_text.isSelected) 64 else 0
        return i1 + i2 + i3 + i4 + i5 + i6 + i7
    }

    /**
     * Cleared on every call and rebuilt in Sunday-first order, joined by commas without spaces; no
     * selection yields an empty string.
     */
    var repeatDay = mutableListOf<String>()
    private fun getRepeatString(): String {
        repeatDay.clear()
        if (day_sun_text.isSelected) {
            repeatDay.add("Sun")
        }
        if (day_mon_text.isSelected) {
            repeatDay.add("Mon")
        }
        if (day_tue_text.isSelected) {
            repeatDay.add("Tue")
        }
        if (day_wed_text.isSelected) {
            repeatDay.add("Wed")
        }
        if (day_thu_text.isSelected) {
            repeatDay.add("Thu")
        }
        if (day_fri_text.isSelected) {
            repeatDay.add("Fri")
        }
        if (day_sat_text.isSelected) {
            repeatDay.add("Sat")
        }
        return repeatDay.joinToString(",")
    }


    /**
     * 注册超时
     */
    private fun registTimeOut() {
        q = Flowable.timer(6000, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                hideLoading()
                timerPresenter.getAreaTime(2)
                q?.let {
                    if (!it.isDisposed) {
                        it.dispose()
                    }
                }
            }
    }


    /**
     * 判断是否平板
     */
    fun isTablet(context: Context): Boolean {
        return (context.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * The extra keys written here must match the ones initView reads: startEditTimer supplies the
     * edit-mode keys, and startAddTimer supplies objectId and "did" for add mode.
     */
    companion object {
        @JvmStatic
        fun startEditTimer(context: Context?, objectId: String, type: Int, timerId: String, name: String) {
            val intent = Intent(context, EditTimerDeviceActivity::class.java).apply {
                putExtra("objectId", objectId)
                putExtra("type", type)
                putExtra("TimerId", timerId)
                putExtra("name", name)
            }
            context?.startActivity(intent)
        }

        @JvmStatic
        fun startAddTimer(context: Context?, objectId: String, did: String) {
            val intent = Intent(context, EditTimerDeviceActivity::class.java).apply {
                putExtra("objectId", objectId)
                putExtra("did", did)
            }
            context?.startActivity(intent)
        }
    }
}
