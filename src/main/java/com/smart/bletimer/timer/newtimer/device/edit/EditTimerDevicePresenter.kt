/*
 * Drives a screen that adds, edits and deletes timers on a BLE curtain device, talking to the
 * device through BFBleManager and to the screen through IView. Connection states and device
 * replies arrive as EventBus events and are kept only when their MAC matches mcurDevice. On
 * connection success, isDeletTime decides what is sent: the stored delete packet or the location
 * packet for add/edit. Replies are dispatched on the opcode in byte 4: a timer-ID reply leads to
 * an add command, add/edit and delete acknowledgements lead to a re-read of all timers and a view
 * callback, and position replies update the curtain preview. A separate path fetches sunrise and
 * sunset times over HTTP for the phone's location.
 */
package com.smart.bletimer.timer.newtimer.device.edit

import android.os.Handler
import android.util.Log

import com.google.gson.Gson
import com.smart.bletimer.APP
import com.smart.bletimer.MyCache
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.event.ConnectEvent
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.giz.GizHttpMethod
import com.smart.bletimer.javabean.NewSunriseAndSunset
import com.smart.bletimer.timer.SubTimer
import com.smart.bletimer.utils.DataUtils
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.LocationUtils
import com.smart.bletimer.utils.MyLocationListener
import com.smart.bletimer.utils.PassUtils
import com.smart.bletimer.utils.SPUtil
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.IBasePresenter

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * State for the current device lives in the fields below and is overwritten by each connectDevice
 * or delTimer call; every result is reported through IView.
 */
class EditTimerDevicePresenter(var IView: EditTimerDeviceContract.IView) : IBasePresenter<EditTimerDeviceContract.IView>(), EditTimerDeviceContract.IEditTimerPresenter {



    /**
     * Timer being edited, set by initTimer; when it is null, an acknowledged write is treated as a
     * new timer and saved through saveToNet.
     */
    var curTimer :Timer ?=null
    /**
     * Timer ID per device MAC, filled by sendCommand from the device's 0xd6 reply and read by
     * sendCommand, the 0xd7/0xd9 save path and addTimer.
     */
    var hashMap : HashMap<String, Int> = HashMap()
    /**
     * Both event handlers read this, so it must be assigned by connectDevice or delTimer before
     * the first event arrives, or the lateinit access throws.
     */
    lateinit var mcurDevice : Device
    /**
     * Delete packet sent once the connection succeeds in delete mode; delTimer replaces it for
     * each timer.
     */
    var delteByte :ByteArray = byteArrayOf(0x01.toByte())
    /**
     * Handle of the delete timeout started by registQuite.
     */
    var dd: Disposable? = null
    var mcontrolMode :Int = 0
    var misScene :Boolean =false
    /**
     * Passed to connectSueccscc on connection success; false when the device was already connected
     * when connectDevice ran.
     */
    var isFirstConnect :Boolean =false
    var pos1 :Int = 0  //正位置
    var pos2 :Int = 0  //pos反位置用
    /**
     * Selects the delete flow in the connection handler and suppresses failure callbacks; delTimer
     * sets it, and the add/edit entry points clear it.
     */
    var isDeletTime :Boolean = false
    /**
     * Set after the first location fix so that getAreaTime queries sun times only once for this
     * presenter.
     */
    var flag = false
    var isReConnect :Boolean =false   //是否重连

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(conntectEvent: ConnectEvent) {
        val mac = conntectEvent.bleDevice.mac
        if (mac.equals(mcurDevice.device_mac)) {
            Log.e("initData","EditTimerDevicePresenter: "+conntectEvent.type)
            when(conntectEvent.type) {
                ConnectEvent.STARTCONNTECT -> {

                }
                ConnectEvent.CONNECTSUCCESS -> {
                    // Delete flow: the timeout is stopped and the delete packet goes out after a
                    // 400 ms pause.
                    if (isDeletTime){
                        if (isReConnect){
                            // The view is told only when delTimer had to start a fresh connection,
                            // and then with false as the first-connect flag.
                            IView.connectSueccscc(false)
                        }
                        unRegistQuite()
                        Handler().postDelayed({
                            writeData(delteByte)
                        },400)
                    }else{
                        // Add/edit flow: the location packet goes out 400 ms after the view is
                        // notified.
                        IView.connectSueccscc(isFirstConnect)

                        Handler().postDelayed({
                           val location = DataCommon.getLocation()
                           writeData(location)
                        },400)
                    }

                }
                ConnectEvent.PASSWRONG -> {
                    // A wrong password ends the delete timeout; the view hears of it only outside
                    // delete mode.
                    unRegistQuite()
                    if (!isDeletTime){
                        IView.connectField()
                    }

                }
                ConnectEvent.CONNECTFAIL -> {
                    if (!isDeletTime){ //删除定时的时候不弹窗
                        IView.connectField()
                    }

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        val mac = notifyData.mac
       // Replies from other devices are dropped; misScene and mcontrolMode come from
       // connectDevice.
       if (mac.equals(mcurDevice.device_mac)){
           initNotify(misScene,notifyData.data,mcontrolMode)
       }
    }

    /**
     * Events reach this presenter only between regisEv and unRegis.
     */
    fun regisEv(){
        EventBus.getDefault().register(this)
    }
    fun unRegis(){
        EventBus.getDefault().unregister(this)
    }

    /**
     * 连接设备
     */
    override fun connectDevice(curDevice:Device,isScene:Boolean,controlMode :Int) {
        isDeletTime = false
        mcurDevice = curDevice
        misScene = isScene
        mcontrolMode = controlMode
        isReConnect = false
        isFirstConnect = true
       if (BFBleManager.isConnected(curDevice.device_mac)){
           isFirstConnect = false  //设置不是第一次链接去
       }
        BFBleManager.connect(curDevice.device_mac)
    }
    /**
     * When the link is down the packet is not queued. A connect is started instead, and the
     * CONNECTSUCCESS handler then sends the location or delete packet rather than this one.
     */
    private fun writeData(dd:ByteArray){
        if (BFBleManager.isConnected(mcurDevice.device_mac)){
            BFBleManager.writeData(mcurDevice.device_mac,dd)
        }else{
            BFBleManager.connect(mcurDevice.device_mac)
        }
    }

    /**
     * Byte 4 holds the opcode and byte 6 a status or short value. The acknowledgement checks run
     * first; the position parsing below then runs for every reply, whatever its opcode.
     */
    private fun initNotify(isScene: Boolean, data: ByteArray, controlMode :Int) {
            Log.e("editNet: ","设备反馈数据")
           if (data[4].toReadInt() == 0x0d6){


            // 0xd6 carries a timer ID, which sendCommand turns into an add command.
            sendCommand(data)

            }else if (data[4].toReadInt()==0x0d8) {
               // A delete is acknowledged when byte 6 is 1. The timer list is re-read after 400 ms
               // and delTimerSucc fires at 700 ms, so the read request goes out first.
               if (data[6].toReadInt() == 1) {
                   Handler().postDelayed({
                       BFBleManager.isSendSysTime = true
                       writeData(DataCommon.getTimerAll())
                   },400)
                   Handler().postDelayed({
                       IView.delTimerSucc()
                   },700)
               } else {
                   IView.delTimerField()
               }
           } else if (data[4].toReadInt() == 0x0d7 || data[4].toReadInt() == 0x0d9){
                // Add or edit acknowledgement. Any status other than 1 requests a timer ID again
                // after 200 ms, which restarts the add path through 0xd6.
                if(data[6].toReadInt() != 1) {
                    IView.getView().postDelayed({
                        writeData(DataCommon.getTimerId())
                    },200)
               }
               else {
                   // On success the device's timer list is re-read, then the timer is stored
                   // remotely: updated when curTimer is set, otherwise saved with the ID kept for
                   // this MAC.
                   BFBleManager.isSendSysTime = true
                   writeData(DataCommon.getTimerAll())
                    if (curTimer != null){
                        IView.editNet(curTimer!!)
                    }else{
                        IView.saveToNet(hashMap.get(mcurDevice.device_mac)!!)
                    }
               }
            }

            val json = mcurDevice.json
            // Day-and-night curtain: replies with opcode 5 are skipped. A 0x70 reply sets pos2 and
            // refreshes the view; other replies set pos1 without a refresh.
            if (DeviceTypeUtils.isDayAndLeightCurtain(json.toInt())){

                if (data.get(4) !=5.toByte() ){  //不是复位信息
                    if (data.size ==7 ){
                        if (data[4].toReadInt() ==0x70){ //位置反馈
                            pos2 =data[6].toReadInt()
                            IView.setPostionView(pos1,pos2)
                        }else{
                            pos1 = data[6].toReadInt()
                        }
                    }else if (data.size >= 9){
                        if (data[4].toReadInt() ==0x70){ //位置反馈
                            // Two-byte value, low byte first: data[7]=0x2C and data[8]=0x01 give
                            // 44 + 256 = 300.
                            pos2 = data[7].toReadInt() + data[8].toReadInt().shl(8)
                            IView.setPostionView(pos1,pos2)
                        }else if (data[4].toReadInt() ==0x0d1 || data[4].toReadInt() ==0x0d2){
                            // In long replies, only opcodes 0xd1 and 0xd2 update pos1.
                            pos1 = data[7].toReadInt() + data[8].toReadInt().shl(8)
                        }
                    }
                }
            }else if (DeviceTypeUtils.isTiaoGuangCutain(json.toInt())) { //调光
                // Dimming curtain: the position is scaled down by 10 (a two-byte 300 becomes 30),
                // and the brightness comes from the last byte.
                if (data.get(4).toReadInt() == 0x0d1 || data.get(4).toReadInt() == 0x0d2 || data.get(4).toReadInt() == 0x0da) {
                    val position :Int
                    if (data.size >=9){
                        position = (data[7].toReadInt() + data[8].toReadInt().shl(8))/10
                    }else{
                        position = data.get(6).toReadInt()/10
                    }

                    var liangdu = data[data.size -1].toReadInt()
                    //按30或15的步长取整
                    if (DeviceTypeUtils.isDinminDevice30(json.toInt())){
                        // Adding 6 before the integer division sets where rounding changes: 50
                        // gives 56/30*30 = 30, and 55 gives 61/30*30 = 60.
                        liangdu = ((liangdu).plus(6))/30*30
                    }else{
                        // With the 15 step, 50 gives 56/15*15 = 45.
                        liangdu = ((liangdu).plus(6))/15*15
                    }

                    pos1 = position
                    pos2 = liangdu
                    Log.e("设备动画时间: ","pos=="+pos1+",调光角度=="+liangdu)
                    IView.setPostionView(pos1,pos2)
                }
            }else{
                // Other curtains: only the long reply is divided by 10, a short reply keeps byte 6
                // as it is, and pos2 is shown as 0.
                if (data.get(4).toReadInt() == 0x0d1 || data.get(4).toReadInt() == 0x0d2){
                    if (data.size >= 9){
                        pos1 = (data[7].toReadInt() + data[8].toReadInt().shl(8))/10
                    }else{
                        pos1 = data.get(6).toReadInt()
                    }
                    IView.setPostionView(pos1,0)
                }
            }
    }

    /**
     * Turns the device's timer-ID reply into an add command (mode 0x00), built from the screen's
     * time, days and positions.
     */
    fun  sendCommand(data: ByteArray){
        Log.e("调试信息", "没有定时数据")
        // This is a signed byte compared against 0x11; at or above it, no command is built and the
        // view gets timerOut.
        if ( data[6] >= 0x11) {
            IView.timerOut()
        }else {


                if (IView.getDefaultType() > 1) {
                    // For default types above 1 the ID is offset by 0x40, so ID 3 is stored as 67.
                    // Adding two Bytes yields an Int, so the sum is not wrapped to byte width.
                    hashMap.put(mcurDevice.device_mac, data[6] + 0x40.toByte())
                } else {

                    hashMap.put(mcurDevice.device_mac, data[6].toInt())
                }
                val userName = MyCache.user.userName
                // The device type is read from the database record for this user and MAC, not from
                // mcurDevice.
                val deviceForMac = DBUtils.getDeviceForMac(userName, mcurDevice.device_mac)
                val json = deviceForMac.json

                if (DeviceTypeUtils.isDayAndLeightCurtain(json.toInt()))   //判断是否是日夜帘
                {
                    Log.e("调试信息", "日夜帘---添加定时数据")

                    // Day-and-night curtains carry separate day and night positions.
                    val dayAndRiTimer = DataCommon.setDayAndRiTimer(0x00, hashMap.get(mcurDevice.device_mac)!!, IView.getHour(), IView.getMin(),
                            IView.getSelectDays(), IView.getRiLocation(), IView.getNightLocation(), true)
                    writeData(dayAndRiTimer)

                } else {
                    Log.e("调试信息", "卷帘---添加定时数据")
                    var rollerTimer = DataCommon.setRollerTimer(0x00, hashMap.get(mcurDevice.device_mac)!!, IView.getHour(), IView.getMin(),
                            IView.getSelectDays(), IView.getLocation(), true)

                    // Dimming curtains replace the roller packet with a B50 packet carrying both
                    // positions.
                    if (DeviceTypeUtils.isTiaoGuangCutain(json.toInt())) {
                        rollerTimer = DataCommon.setB50Timer(0
                                , hashMap.get(mcurDevice.device_mac)!!, IView.getHour(), IView.getMin(),
                                IView.getSelectDays(), IView.getLocation(),IView.getLocation2(),true)
                    }
                    writeData(rollerTimer)

                }

        }
    }

    /**
     * 发送数据修改时间对时间
     */
    fun sendChangeTime(){
        // Edit path: it requires curTimer from initTimer, whose remark holds SubTimer JSON with
        // the device's timer ID. The packets built here use mode 0x02.
        isDeletTime = false
        val userName = MyCache.user.userName
        val deviceForMac = DBUtils.getDeviceForMac(userName, mcurDevice.device_mac)
        val json = deviceForMac.json
        if (DeviceTypeUtils.isDayAndLeightCurtain(json.toInt())){
            val subTimer: SubTimer = Gson().fromJson(curTimer?.remark!!, SubTimer::class.java)
            // IDs of timers with types above 1 carry a 0x40 offset. Moving a type 0/1 timer to
            // type 2 or 3 adds it (5 becomes 69); moving a type above 1 back to type 0 removes it
            // (69 becomes 5). Other changes keep the ID.
            if (IView.getDefaultType() == 2 || IView.getDefaultType() == 3){   //处理定时ID
                if (curTimer?.type!! <= 1){
                    subTimer.timerId =(subTimer.timerId!!.toInt() + 0x40).toString()
                }
            }else{
                if (curTimer?.type!! > 1 && IView.getDefaultType() == 0){
                    subTimer.timerId =(subTimer.timerId!!.toInt() - 0x40).toString()
                }
            }
            // The adjusted ID is written back into curTimer.remark so that the later editNet
            // upload matches the device.
            curTimer!!.remark = Gson().toJson(subTimer)
            Log.e("initNotify: ", "getRiLocation"+IView.getRiLocation()+"getNightLocation"+IView.getNightLocation())
            val dayAndRiTimer = DataCommon.setDayAndRiTimer(0x02, subTimer.timerId!!.toInt(), IView.getHour(),
                    IView.getMin(), IView.getSelectDays(), IView.getRiLocation(),
                    IView.getNightLocation(), true)
            writeData(dayAndRiTimer)
        }else{
            Log.e("调试信息", "修改定时数据")
           val subTimer : SubTimer  = Gson().fromJson(curTimer?.remark!!, SubTimer::class.java)
            if (IView.getDefaultType() == 2 || IView.getDefaultType() == 3){   //处理定时ID
                if (curTimer?.type!! <= 1){

                    subTimer.timerId =(subTimer.timerId!!.toInt() + 0x40).toString()
                }
            }else{
                if (curTimer?.type!! > 1 && IView.getDefaultType() == 0){
                    subTimer.timerId =(subTimer.timerId!!.toInt() - 0x40).toString()
                }
            }
            curTimer!!.remark = Gson().toJson(subTimer)
            Log.e("initNotify: ", "initNotify:2222 "+  IView.getLocation())
            var rollerTimer = DataCommon.setRollerTimer(0x02, subTimer.timerId!!.toInt(), IView.getHour(), IView.getMin(),
                    IView.getSelectDays(),IView.getLocation(),true)
            if (DeviceTypeUtils.isTiaoGuangCutain(json.toInt())){
                // Dimming curtains send the B50 packet instead, with both positions.
                rollerTimer = DataCommon.setB50Timer(2,subTimer.timerId!!.toInt(),IView.getHour(),IView.getMin(),IView.getSelectDays(),IView.getLocation(),IView.getLocation2(),true)
            }


            writeData(rollerTimer)

        }
    }

   /**
    * Starts the add path: after 500 ms the timer-ID request is sent, and the 0xd6 reply continues
    * in sendCommand.
    */
   fun wirteGetTimeID(){
         isDeletTime = false
       IView.getView().postDelayed(({
           writeData(DataCommon.getTimerId())
       }),500)

    }

    /**
     *删除定时
     */
    override fun delTimer(timer: Timer, position: Int) {
        // Delete path: the target device comes from the timer's did, and the timer ID comes from
        // its remark JSON.
        isDeletTime = true
        val device = DBUtils.getDevice(MyCache.user.userName, timer.did)
        val subTimer: SubTimer = Gson().fromJson(timer.remark, SubTimer::class.java)
        mcurDevice = device
        delteByte = DataCommon.deleteDeviceTimer(subTimer.timerId!!.toInt())
       // Starts the timeout that reports delTimerField unless a connection success or a wrong
       // password stops it first.
       registQuite()
        if (BFBleManager.isConnected(device.device_mac)){
            isReConnect = false    //是否在正在连接过程中接收到定时删除的回调
            // Already connected: the password packet is written after 200 ms, while the delete
            // packet itself is sent from the CONNECTSUCCESS handler.
            Handler().postDelayed({
                writeData(DataCommon.pass(PassUtils.getPass(MyCache.user.uid)))
            },200)

        }else{
            // Not connected: a connect is started, and the success handler later sends the delete
            // packet.
            isReConnect = true
            BFBleManager.connect(device.device_mac)
        }

    }

    /**
     * 添加定时
     */
    override fun addTimer(device: Device, hour: String, min: String, apm: Int, chooseType: Int,
                          targetId: String, timerId: Int, repeatString: String, type: Int, location1: Int, location2: Int): Observable<Timer> {

        // Builds the timer locally and wraps it in an Observable; nothing is written to the device
        // or the network here.
        val timer = Timer()
        timer.userName = MyCache.user.userName
        timer.setTime(hour + ":" + min)
        timer.setEnabled(true)
        // Default types above 1 override the am/pm value as the timer type.
        if (IView.getDefaultType()> 1){
            timer.type = IView.getDefaultType()
        }else{
            timer.type = apm
        }
        timer.setRaw(type.toString())
        // The ID is the current epoch time in milliseconds, as a string.
        timer.id = System.currentTimeMillis().toString()


        val subTimer = SubTimer()

        // Device types above 3000 take their day and night positions from the view, and location1
        // and location2 are not used for them.
        if (device.deviceType.toInt() > 3000) {
            subTimer.pos = IView.getRiLocation()
            subTimer.pos2 = IView.getNightLocation()
        } else {
            val json = device.json
            if (DeviceTypeUtils.isTiaoGuangCutain(json.toInt())){
                subTimer.pos =location1
                subTimer.pos2 = location2
            }else{
                subTimer.pos = location1
            }
        }
        val device1 = DBUtils.getDevice(MyCache.user.userName, targetId)
        // The timer ID is the one sendCommand stored for the target device's MAC; when none is
        // stored, toString yields the text null.
        val s = hashMap.get(device1.device_mac).toString()
        subTimer.timerId = s
        timer.setRemark(Gson().toJson(subTimer))
        timer.setRepeat(repeatString)
        timer.setPos(location1)
        timer.setDid(targetId)
        return Observable.just<Timer>(timer)



    }
    /**
     * 初始化定时
     */
    override fun initTimer(type: Int, did: String, timerId: String){
        // The loaded timer becomes curTimer, so a later acknowledgement takes the editNet branch.
        val timer = DBUtils.getTimerFromId(did, timerId)
        curTimer = timer
        IView.setCurrentTimer(timer)
    }
    /**
     * 获取可用的定时器ID
     */
    override fun getAvailableTimerId(): Observable<Int> {
        // Always emits 1.
        return Observable.just(1)
    }
    /**
     * 编辑定时
     */
    override fun editTimer(timer: Timer): Observable<ResponseBody>{
        // Sends the updated timer to the cloud service through GizHttpMethod.
        return GizHttpMethod.getInstance().updateScheduler(timer)
    }
    /**
     * Stops the delete timeout if it is running.
     */
    fun unRegistQuite() {
        if (dd != null && !dd!!.isDisposed) {
            dd!!.dispose()
        }
    }
    fun registQuite(){
        // Any previous timeout is disposed first, so only one runs at a time.
        if (dd != null && !dd!!.isDisposed) {
            dd!!.dispose()
        }

        Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                        Observer<Long> {
                    override fun onNext(aLong: Long) {
                        // interval emits 0 after the first second, so value 10 arrives about 11 s
                        // after subscribing. At that point delTimerField fires and the
                        // subscription ends.
                        if (aLong.toInt() == 10) {
                            IView.delTimerField()

                            if (dd != null) {
                                if (dd != null && !dd!!.isDisposed) {
                                    dd!!.dispose()
                                }
                            }
                        }
                    }

                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {
                        // The handle is captured here because subscribe with an Observer returns
                        // nothing.
                        dd = d
                    }

                    override fun onError(e: Throwable) {}


                })

    }
    /**
     *根据经纬度获取日出日落数据
     */
    override fun getAreaTime(type:Int) {

        LocationUtils.getLocation(APP.app,type , object:MyLocationListener{
            override fun location(lon1: Double, lat1: Double) {
                loge("经度：" + lon1 + "~~~~纬度："
                        + lat1)
                // Only the first location fix triggers the sun-time query; nothing in this class
                // clears flag.
                if (!flag) {

                    qqtest(lat1,lon1)
                    flag = true
                }
            }


        })



    }
    private fun qqtest(lat: Double, lon: Double){
        val b: TimeZone = TimeZone.getDefault()
        // The host comes from the sunHost preference, with a built-in default when that is empty.
        // Latitude, longitude and the default time zone ID are sent as query parameters.
        val b1: String = SPUtil.getString("sunHost").ifEmpty { "http://sun-api.example" } + "/tool/queryWeatherForecast?lat=$lat&lng=$lon&timezone=" + b.getID()
        loge( b1);
        val request: Request = Request.Builder()
                .url(b1)
                .get()
                .build();
        val client: OkHttpClient = OkHttpClient().newBuilder().build();
        // OkHttp runs these callbacks on its own background thread, so the view methods below are
        // called off the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                /**
                 * 下载失败
                 */
                Log.i("myTag", "下载失败" + e);
                IView.loadSunInfoFail()

            }

            override fun onResponse(call: Call, response: Response) {

                if (response.isSuccessful()) {
                    val json: String = response.body()?.string().toString()

                    val sunRiseAndSunset = Gson().fromJson<NewSunriseAndSunset>(json, NewSunriseAndSunset::class.java)
                    Log.e("onResponse", "" + sunRiseAndSunset.getCode())
                    val sunRiseAndSunsetData = sunRiseAndSunset.getData();
                    // Both results are split on a colon below, so each must hold an hour and a
                    // minute.
                    var longSunrise = DataUtils.testData(sunRiseAndSunsetData.getSunrise())
                    var longSunset = DataUtils.testData(sunRiseAndSunsetData.getSunset())
                    val notes: String =""
                    val cale: Calendar  = Calendar.getInstance()
                    val  offset  = cale[Calendar.DST_OFFSET]//这行代码得到夏令时时差，以毫秒为单位
                    loge(offset.toString()+"取得夏令时时差")
                    // While daylight saving is in effect, both hours move forward by one (6:05
                    // becomes 7:05); a negative offset moves them back by one.
                    if (offset > 0) {
                        longSunrise = (longSunrise.split(":")[0].toInt() + 1).toString() + ":" + longSunrise.split(":")[1]
                        longSunset = (longSunset.split(":")[0].toInt() + 1).toString() + ":" + longSunset.split(":")[1]
                    }else if (offset < 0){
                        longSunrise = (longSunrise.split(":")[0].toInt() - 1).toString() + ":" + longSunrise.split(":")[1]
                        longSunset = (longSunset.split(":")[0].toInt() - 1).toString() + ":" + longSunset.split(":")[1]
                    }else{
                        // With no offset, only the sunset hour is re-parsed, which drops a leading
                        // zero (07:15 becomes 7:15); sunrise is passed on as is.
                        longSunset = longSunset.split(":")[0].toInt().toString() + ":" + longSunset.split(":")[1]
                    }
                    IView.loadSunInfo(notes,longSunrise,longSunset)
                } else { //根据位置获取失败
                    // Unsuccessful responses are closed and reported as a failure.
                    response.close()
                    IView.loadSunInfoFail()
                }

            }
        })
    }
}
