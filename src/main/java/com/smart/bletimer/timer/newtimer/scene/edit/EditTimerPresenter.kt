/*
 * Edits or creates a scene timer and pushes it over Bluetooth LE to every device in the scene.
 * initTimer loads the timer; a null result means a new timer is being created. connectDevice
 * connects one device, subscribes to its notifications and sends a password check, a clock update
 * and a timer-id request. Replies reach initNotify and drive the next writes and the final
 * hand-off to the view. The lists and maps below are shared across devices and callbacks;
 * registQuite starts a timeout that reports connected devices unless unRegistQuite stops it first;
 * cleanData resets the connection state.
 */
package com.smart.bletimer.timer.newtimer.scene.edit

import android.bluetooth.BluetoothGatt
import android.os.Handler
import android.util.Log
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.gizwits.gizwifisdk.api.GizWifiSDK
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smart.bletimer.APP
import com.smart.bletimer.MyCache
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.BLEAgreement
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.giz.GizHttpMethod
import com.smart.bletimer.giz.model.GizScene
import com.smart.bletimer.javabean.NewSunriseAndSunset
import com.smart.bletimer.timer.SubTimer
import com.smart.bletimer.utils.DataUtils
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.LocationUtils
import com.smart.bletimer.utils.MacUtils
import com.smart.bletimer.utils.MyLocationListener
import com.smart.bletimer.utils.PassUtils
import com.smart.bletimer.utils.SPUtil
import com.smart.fssmesh.giz.Api
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.IBasePresenter
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Holds no Android context of its own; every result, including those from BLE, HTTP and timer
 * callbacks, is pushed back through IView.
 */
class EditTimerPresenter(IView: EditTimerContract.IView) : IBasePresenter<EditTimerContract.IView>(), EditTimerContract.IEditTimerPresenter {


    /**
     * The constructor's view; callbacks on any thread call into it directly.
     */
    var IView: EditTimerContract.IView = IView

    /**
     * MACs that sent a timer-id reply while an existing timer is edited; once its size equals
     * sceneDeviceList.size, updateTimeWriteList sends the edits.
     */
    var canGetLists: ArrayList<String> = ArrayList()//可以获取的集合
    /**
     * MACs added on each connect success, with no duplicate check; compared with
     * sceneDeviceList.size in create mode and passed to the view when the timeout fires.
     */
    var connectSueccLists: ArrayList<String> = ArrayList()//连接成功的集合
    /**
     * MACs whose connect failed; only filled here and emptied by cleanData.
     */
    var connectFiledLists: ArrayList<String> = ArrayList()//连接失败的集合
    /**
     * Null while creating a timer, set while editing; initNotify and changeTimeWriteData pick
     * their branch on it.
     */
    var curTimer: Timer? = null
    /**
     * Devices of the scene; its size is the count that initNotify waits for, and otherWriteData
     * retries writes only for MACs in it.
     */
    var sceneDeviceList: ArrayList<Device> = ArrayList()
    /**
     * MAC to the timer id built from a device's id reply in initNotify; read by addTimer,
     * writeList and the create branches.
     */
    var hashMap: HashMap<String, Int> = HashMap()//设备对应的定时id
    /**
     * MAC to the connected BleDevice, used for later writes by MAC.
     */
    var bleDeviceHashMap: HashMap<String, BleDevice> = HashMap()//连接成功的设备
    /**
     * Space-separated names of devices whose id reply was 17 or more.
     */
    var stringBuffer: StringBuffer = StringBuffer()
    /**
     * Set once any device reports an id of 17 or more; cleanData does not clear it.
     */
    var isTimerNumOut: Boolean = false
    /**
     * MAC to failed-write count for otherWriteData's retry limit; it only grows until cleanData
     * clears it.
     */
    var writeFieldCache: HashMap<String, Int> = HashMap()

    override fun initTimer(type: Int, objectId: String?, timerId: String, sceneId: String) {
        // A null result puts the presenter in create mode for all later steps.
        curTimer = DBUtils.getTimerSceneFromId(timerId, sceneId)
        IView.setCurrentTimer(curTimer)
    }

    override fun getDeviceList() {
        // Returns nothing; the bound-device list is not handled in this method.
        GizWifiSDK.sharedInstance().getBoundDevices(MyCache.user.uid, MyCache.user.token)
    }

    override fun getSceneList() {

        // The response body is turned into scenes by getScene before reaching the view; errors are
        // only logged.
        Api(GizHttpMethod.getInstance().sceneList.map { body -> getScene(body) }, { scenes ->
            IView.setCurrentScene(scenes)
        }, { it ->
            it.toString().loge()
        })

    }

    /**
     * Reads a JSON array of GizScene and copies name and id into Scene, tagging each with the
     * current user name and storing its tasks re-serialized as JSON. An IOException while reading
     * the body returns the scenes built so far, usually none; JSON parse errors are not caught
     * here and leave this method.
     */
    private fun getScene(body: ResponseBody): ArrayList<Scene> {
        val gson = Gson()
        var list = ArrayList<Scene>()
        try {
            var string = body?.string()
            var giz = gson.fromJson<List<GizScene>>(string, object : TypeToken<List<GizScene>>() {}.type)
            giz.forEachIndexed { index, gizScene ->
                val scene = Scene()
                scene.userName = MyCache.user.userName
                scene.name = gizScene.scene_name
                scene.id = gizScene.id
                scene.json = Gson().toJson(gizScene.tasks)
                list.add(scene)
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
        return list
    }

    override fun getAvailableTimerId(): Observable<Int> {
        // Emits the single value 1 whatever the devices hold.
        return Observable.just(1)
    }

    /**
     * Builds a Timer in memory without saving it. Its remark is a SubTimer JSON holding the
     * position and a map of each device's timer id, so that an edit can later recover the id for
     * each device.
     */
    override fun addTimer(hour: String, min: String, apm: Int, chooseType: Int, targetId: String, timerId: Int, repeatString: String, type: Int, location: Int): Observable<Timer> {
        val timer = Timer()
        timer.userName = MyCache.user.userName
        timer.setTime("$hour:$min")
        timer.setEnabled(true)
        // A view default type above 1 overrides apm; e.g. default 2 with apm 0 stores type 2,
        // default 1 with apm 0 stores 0.
        if (IView.getDefaultType() > 1) {
            timer.type = IView.getDefaultType()
        } else {
            timer.type = apm
        }
        timer.setRaw(type.toString())
        // The id is the current time in milliseconds as text.
        timer.id = System.currentTimeMillis().toString()

        val timerRaw = SubTimer()

        timerRaw.pos = location
        val timerIdMap: HashMap<String, Int> = HashMap()
        // Keys are the hex form of the MAC bytes, the same form changeTimeWriteData looks up; the
        // map is re-serialized on every pass so the last pass holds all devices, and an empty
        // hashMap leaves timerRaw.timerId untouched.
        hashMap.forEach {
            timerIdMap[HexUtil.formatHexString(MacUtils.getMacBytes(it.key))] = it.value
            timerRaw.timerId = Gson().toJson(timerIdMap)
        }

        var s = Gson().toJson(timerRaw)
        ("~~~~~~~~~~~~~~~" + s).loge()
        timer.setRemark(s)
        timer.setRepeat(repeatString)
        timer.setPos(location)
        timer.scene_id = targetId


        return Observable.just(timer)
    }

    override fun editTimer(timer: Timer): Observable<ResponseBody> {
        // Delegates the upload of the edited timer to the HTTP layer.
        return GizHttpMethod.getInstance().updateScheduler(timer)
    }


    /**
     * 连接设备
     */
    override fun connectDevice(curDevice: Device, isScene: Boolean, controlMode: Int, isChage: Boolean) {

        // Connects one device by MAC. On success it stores the device, subscribes to
        // notifications, then at 200, 500 and 1000 ms writes a password check, a clock update and
        // a timer-id request; the id reply drives initNotify.
        Log.e("-----connectDevice: ", curDevice.name)

        // Each call restarts this presenter's 25-tick timeout, so it counts from the latest
        // connect attempt rather than the first.
        BFBleManager.registQuite()
        registQuite()
        BleManager.getInstance().connect(curDevice.device_mac, object : BleGattCallback() {
            override fun onStartConnect() {
                Log.e("onStartConnect", "onStartConnect: ")
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                "onConnectFail" loge "onConnectFail: " + exception
                // No retry is made here; the MAC is only recorded.
                this@EditTimerPresenter.connectFiledLists.add(curDevice.device_mac)
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                Log.e("onDisConnected", "onDisConnected: " + isActiveDisConnected + device.mac)
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {

                // Only logs which scene device connected.
                for (i in sceneDeviceList.indices) {
                    if (sceneDeviceList[i].device_mac == bleDevice.mac) {
                        Log.e("-----connectDevice:连接成功", sceneDeviceList[i].name)
                    }
                }
                connectSueccLists.add(curDevice.device_mac)
                // Stored before any write so initNotify and the write helpers can find the device
                // by MAC.
                this@EditTimerPresenter.bleDeviceHashMap[bleDevice.mac] = bleDevice

                val view = this@EditTimerPresenter.IView.getView()

                // Subscribing first lets the replies to the writes below reach initNotify.
                notification(bleDevice, isScene, controlMode, isChage)                                              //加监听

                // Posting on the view runs these writes on the main thread, staggered so each
                // command is sent apart from the next.
                view.postDelayed({
                    this@EditTimerPresenter.writeData(bleDevice, DataCommon.pass(PassUtils.getPass(MyCache.user.uid)))                  //请求校验密码
                }, 200)


                view.postDelayed({
                    this@EditTimerPresenter.writeData(bleDevice, DataCommon.updateDeviceTime())                          //更新时间
                }, 500)

                view.postDelayed({
                    // Uses otherWriteData so a failed id request is retried; the two writes above
                    // use writeData, which ignores failures.
                    this@EditTimerPresenter.otherWriteData(bleDevice, DataCommon.getTimerId())
                }, 1000)

            }
        })
    }

    /**
     * Subscribes to the status characteristic; each notification is first handed to
     * DBUtils.DeviceNotifyData.checkData, then parsed by initNotify. A failed subscription is only
     * logged.
     */
    private fun notification(bleDevice: BleDevice, isScene: Boolean, controlMode: Int, isChage: Boolean) {
        BleManager.getInstance().notify(
                bleDevice,
                BLEAgreement.CHARA_SERVERS_CUR.toString(),
                BLEAgreement.CHARA_STATUS_CUR.toString(),
                object : BleNotifyCallback() {
                    override fun onNotifySuccess() {

                    }

                    override fun onNotifyFailure(exception: BleException?) {
                        for (i in sceneDeviceList.indices) {
                            if (sceneDeviceList[i].device_mac == bleDevice.mac) {
                                Log.e("-----connectDevice:订阅失败", sceneDeviceList[i].name)
                            }
                        }
                    }

                    override fun onCharacteristicChanged(data: ByteArray) {
                        DBUtils.DeviceNotifyData.checkData(bleDevice.mac, data)
                        initNotify(isScene, bleDevice, data, controlMode, isChage)
                    }
                }
        )
    }

    /**
     * Byte 4 of a reply selects how it is handled and byte 6 carries its value, so replies shorter
     * than 7 bytes must not reach here. 0xd6 is logged as the timer-id reply; 0xd7 and 0xd9 as add
     * or modify replies; other values are ignored.
     */
    private fun initNotify(isScene: Boolean, bleDevice: BleDevice, data: ByteArray, controlMode: Int, isChage: Boolean) {
        Log.e("initNotify: ", "反馈数据")
        if ((data[4].toInt() and 0xff) == 0xd6) {
            for (i in sceneDeviceList.indices) {
                if (sceneDeviceList[i].device_mac == bleDevice.mac) {
                    Log.e("initNotify: ", "设备----" + sceneDeviceList[i].name + "获取定时id成功")
                }
            }

            // Create mode: the timeout stops once every scene device has connected, and each reply
            // stores and reports a timer id.
            if (curTimer == null) {
                if (connectSueccLists.size == sceneDeviceList.size) {
                    unRegistQuite()
                }


                if (IView.getDefaultType() > 1) {
                    // The raw byte is signed and added as an Int; e.g. data[6] of 3 gives 3 + 128
                    // + 64 = 195 when the default type is above 1, else 131.
                    hashMap[bleDevice.mac] = data[6] + 0x80 + 0x40
                } else {
                    hashMap[bleDevice.mac] = data[6] + 0x80
                }
                bleDeviceHashMap[bleDevice.mac] = bleDevice;
                // A signed byte from 17 to 127 flags that device and appends its stored name to
                // stringBuffer.
                if (data[6] >= 17) {
                    isTimerNumOut = true
                    var listDevice = DBUtils.getDevice(MyCache.user.userName, bleDevice.mac)
                    stringBuffer.append(listDevice.name).append(" ")
                }
                IView.sceneNextOfNull(hashMap[bleDevice.mac]!!)
            } else if (!canGetLists.contains(bleDevice.mac)) {
                canGetLists.add(bleDevice.mac)
                if (canGetLists.size == sceneDeviceList.size) {
                    unRegistQuite()
                    updateTimeWriteList()
                }
            }
        }

        // Byte 6 equal to 1 leads to a full timer query and the hand-off to the view; any other
        // value re-requests the timer id after 200 ms, which comes back through the 0xd6 branch.
        if ((data[4].toInt() and 0xff) == 0xd7 || (data[4].toInt() and 0xff) == 0xd9) {       //添加/修改定时
            Log.e("initNotify: ", "添加/修改定时id成功")
            if ((data[6].toInt() and 0xff) != 0x01) {
                IView.getView().postDelayed({
                    this@EditTimerPresenter.writeData(bleDevice, DataCommon.getTimerId())
                }, 200)
            } else {
                // The full timer query goes out at 200 ms and the view is called at 500 ms, after
                // it.
                Handler().postDelayed({
                    writeData(bleDevice, DataCommon.getTimerAll())
                }, 200)

                Handler().postDelayed({
                    // Editing hands the updated curTimer to the view; creating hands the device's
                    // id, which must already be in hashMap from the 0xd6 reply or the !! throws.
                    if (curTimer != null) {
                        if (isScene) {
                            IView.editSceneNet(curTimer!!, bleDevice.mac)
                        } else {
                            IView.editNet(curTimer!!)
                        }
                    } else {
                        if (isScene) {
                            IView.sceneNext(hashMap[bleDevice.mac]!!)
                        } else {
                            IView.saveToNet(hashMap[bleDevice.mac]!!)
                        }
                    }
                }, 500)


            }


        }
    }


    /**
     * Sends a create command for each MAC in hashMap with its stored id, chosen by device type,
     * then queries all timers 300 ms later. writeListSuccess is called once all writes are queued,
     * not when devices confirm them.
     */
    override fun writeList() {

        hashMap.forEach { (mac, id) ->
            var bleDevice = bleDeviceHashMap[mac]
            // Every MAC in hashMap must also be in bleDeviceHashMap, or the !! throws.
            var listDevice = DBUtils.getDeviceForMac(MyCache.user.userName, bleDevice!!.mac)


            var sceneLocation = IView.getSceneLocation(listDevice)
            var sceneLocation2 = IView.getSceneLocation2(listDevice)

            // deviceType and json are parsed as Int, so non-numeric text throws
            // NumberFormatException; deviceType above 3000 is checked first, then
            // isTiaoGuangCutain, then the default command.
            when {            //是否是日夜纱帘
                listDevice.deviceType.toInt() > 3000 -> id.apply {
                    // Positions are sent as location * 10 + 5; e.g. scene location 3 becomes 35
                    // and location 0 becomes 5.
                    var dayAndRiTimer = DataCommon.setDayAndRiTimer(0, id, IView.getHour(), IView.getMin(), IView.getSelectDays(), sceneLocation * 10 + 5, sceneLocation2 * 10 + 5, true)                //添加数据
                    this@EditTimerPresenter.otherWriteData(bleDevice, dayAndRiTimer)
                }
                DeviceTypeUtils.isTiaoGuangCutain(listDevice.json.toInt()) -> {
                    otherWriteData(bleDevice, DataCommon.setB50Timer(0, hashMap[bleDevice.mac]!!, IView.getHour(), IView.getMin(), IView.getSelectDays(), getVersionLocation(listDevice), getVersionLocation2(listDevice), true))
                }

                else -> {
                    otherWriteData(bleDevice, DataCommon.setRollerTimer(0, hashMap[bleDevice.mac]!!, IView.getHour(), IView.getMin(), IView.getSelectDays(), getVersionLocation(listDevice), true))
                }
            }
            // Follows each create with a query of all timers on that device.
            Handler().postDelayed({
                otherWriteData(bleDevice, DataCommon.getTimerAll())
            }, 300)


        }

        IView.writeListSuccess()
    }

    /**
     * 可以获取的集合来更改定时
     */
    override fun updateTimeWriteList() {

        // Every connected device is scheduled with the same 450 ms delay, so all edits fire
        // together; the view hears of success as soon as they are scheduled.
        for (mac in bleDeviceHashMap.keys) {
            Handler().postDelayed({
                var bleDevice = bleDeviceHashMap[mac]
                this@EditTimerPresenter.changeTimeWriteData(bleDevice!!)
            }, 450)
        }

        IView.updateWriteListSuccess()
    }

    /**
     * In edit mode, reads this device's id from curTimer.remark, shifts it by 0x40 if the timer's
     * type group changed, writes it back into the remark and sends a command with first argument
     * 2. In create mode, sends first argument 0 with the hashMap id. A full timer query follows
     * 450 ms later.
     */
    fun changeTimeWriteData(bleDevice: BleDevice) {
        var listDevice = DBUtils.getDeviceForMac(MyCache.user.userName, bleDevice!!.mac)

        when {
            listDevice.deviceType.toInt() > 3000 -> {
                if (curTimer != null) {
                    "日夜帘修改定时".loge()
                    val timer = Gson().fromJson<SubTimer>(curTimer?.remark, SubTimer::class.java)
                    val timerIdMap = Gson().fromJson<HashMap<String, Int>>(timer.timerId, object : TypeToken<HashMap<String, Int>>() {}.type)
                    // The key is the hex form of the MAC bytes, as written by addTimer; a device
                    // missing from the stored map makes the !! throw.
                    var timerId = timerIdMap[HexUtil.formatHexString(MacUtils.getMacBytes(listDevice.device_mac))]!!

                    // E.g. a stored id of 131 with timer type 1 and view default 2 becomes 195;
                    // stored 195 with timer type 2 and default 0 becomes 131; default 1 leaves it
                    // unchanged.
                    if ((IView.getDefaultType() == 2 || IView.getDefaultType() == 3) && curTimer!!.type <= 1) {       //类型不一样需加64
                        timerId += 0x40
                    } else if (curTimer!!.type > 1 && IView.getDefaultType() == 0) {
                        timerId -= 0x40
                    }

                    timerIdMap[HexUtil.formatHexString(MacUtils.getMacBytes(listDevice.device_mac))] = timerId
                    timer.timerId = Gson().toJson(timerIdMap)
                    // Only the in-memory curTimer is changed; it is not saved here, so the view's
                    // later editNet or editSceneNet call carries the new remark.
                    curTimer?.remark = Gson().toJson(timer)


                    // Both positions use the same location * 10 + 5 scaling as writeList.
                    val dayAndRiTimer = DataCommon.setDayAndRiTimer(2, timerId, IView.getHour(), IView.getMin(), IView.getSelectDays(), IView.getSceneLocation(listDevice) * 10 + 5, IView.getSceneLocation2(listDevice) * 10 + 5, true)
                    otherWriteData(bleDevice, dayAndRiTimer)
                } else {
                    "日夜帘创建定时".loge()
                    var dayAndRiTimer = DataCommon.setDayAndRiTimer(0, hashMap[bleDevice.mac]!!, IView.getHour(), IView.getMin(), IView.getSelectDays(), IView.getSceneLocation(listDevice) * 10 + 5, IView.getSceneLocation2(listDevice) * 10 + 5, true)
                    otherWriteData(bleDevice, dayAndRiTimer)
                }
            }
            else -> {
                if (curTimer != null) {
                    // Same id lookup and 0x40 shift as the branch above, for the other device
                    // types.
                    val timer = Gson().fromJson<SubTimer>(curTimer?.remark, SubTimer::class.java)
                    val timerIdMap = Gson().fromJson<HashMap<String, Int>>(timer.timerId, object : TypeToken<HashMap<String, Int>>() {}.type)
                    var timerId = timerIdMap[HexUtil.formatHexString(MacUtils.getMacBytes(listDevice.device_mac))]!!
                    if ((IView.getDefaultType() == 2 || IView.getDefaultType() == 3) && curTimer!!.type <= 1) {       //类型不一样需加64
                        timerId += 0x40
                    } else if (curTimer!!.type > 1 && IView.getDefaultType() == 0) {
                        timerId -= 0x40
                    }
                    timerIdMap[HexUtil.formatHexString(MacUtils.getMacBytes(listDevice.device_mac))] = timerId
                    timer.timerId = Gson().toJson(timerIdMap)
                    curTimer?.remark = Gson().toJson(timer)

                    when {
                        DeviceTypeUtils.isTiaoGuangCutain(listDevice.json.toInt()) -> {
                            val otherTimer = DataCommon.setB50Timer(2, timerId, IView.getHour(), IView.getMin(), IView.getSelectDays(), getVersionLocation(listDevice), getVersionLocation2(listDevice), true)
                            otherWriteData(bleDevice, otherTimer)
                        }
                        else -> {
                            val rollerTimer = DataCommon.setRollerTimer(2, timerId, IView.getHour(), IView.getMin(), IView.getSelectDays(), getVersionLocation(listDevice), true)
                            otherWriteData(bleDevice, rollerTimer)
                        }
                    }

                } else {
                    when {

                        DeviceTypeUtils.isTiaoGuangCutain(listDevice.json.toInt()) -> {
                            val otherTimer = DataCommon.setB50Timer(0, hashMap[bleDevice.mac]!!, IView.getHour(), IView.getMin(), IView.getSelectDays(), getVersionLocation(listDevice), getVersionLocation2(listDevice), true)
                            otherWriteData(bleDevice, otherTimer)
                        }
                        else -> {
                            val otherTimer = DataCommon.setRollerTimer(0, hashMap[bleDevice.mac]!!, IView.getHour(), IView.getMin(), IView.getSelectDays(), getVersionLocation(listDevice), true)
                            otherWriteData(bleDevice, otherTimer)
                        }
                    }
                }
            }
        }

        // Queries all timers on the device after the edit or create command.
        Handler().postDelayed({     //查询下定时
            this@EditTimerPresenter.otherWriteData(bleDevice, DataCommon.getTimerAll())
        }, 450)
    }


    /**
     * Writes to the command characteristic and ignores both success and failure.
     */
    private fun writeData(bleDevice: BleDevice, data: ByteArray) {
        BleManager.getInstance().write(
                bleDevice,
                BLEAgreement.CHARA_SERVERS_CUR.toString(),
                BLEAgreement.CHARA_COMMAND_CUR.toString(),
                data,
                object : BleWriteCallback() {
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {

                    }

                    override fun onWriteFailure(exception: BleException?) {
                    }
                })

    }

    /**
     * Same write as writeData, but a failure on a scene device with a stored record is retried
     * after 300 ms.
     */
    private fun otherWriteData(bleDevice: BleDevice, data: ByteArray) {
        BleManager.getInstance().write(
                bleDevice,
                BLEAgreement.CHARA_SERVERS_CUR.toString(),
                BLEAgreement.CHARA_COMMAND_CUR.toString(),
                data,
                object : BleWriteCallback() {
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {

                    }

                    // The count starts at 1 and retries while it is 5 or less, giving at most five
                    // retries per MAC; the counter is shared by all commands to that MAC until
                    // cleanData.
                    override fun onWriteFailure(exception: BleException?) {
                        "onWriteFailure" loge "写数据失败"
                        var listDevice = DBUtils.getDeviceForMac(MyCache.user.userName, bleDevice.mac)
                        // A device with no stored record is not retried.
                        if (listDevice != null) {
                            var isScene = false
                            sceneDeviceList.forEach {
                                if (it.device_mac == bleDevice.mac) {
                                    isScene = true
                                }
                            }
                            if (isScene) {
                                var writeCount = 1
                                if (writeFieldCache.keys.contains(listDevice.device_mac)) {
                                    writeCount = writeFieldCache[listDevice.device_mac]!!
                                }

                                if (writeCount <= 5) {
                                    BFBleManager.handler.postDelayed({
                                        this@EditTimerPresenter.otherWriteData(bleDevice, data)
                                    }, 300)
                                    writeCount += 1
                                    this@EditTimerPresenter.writeFieldCache[listDevice.device_mac] = writeCount
                                }
                                "群控---写数据--失败---设备===" loge listDevice.name + "-----指令==" + HexUtil.formatHexString(data, true) + "，失败次数====" + writeCount + "，原因==" + exception
                            }
                        }
                    }
                })

    }


    fun getVersionLocation(device: Device): Int {
        // Positions come from the view's current scene choice for the device.
        return IView.getSceneLocation(device)
    }

    fun getVersionLocation2(device: Device): Int {
        return IView.getSceneLocation2(device)
    }

    /**
     * Resets connection results and retry counts and restarts the timeout; hashMap, canGetLists,
     * stringBuffer and isTimerNumOut are kept.
     */
    fun cleanData() {
        connectSueccLists.clear()
        connectFiledLists.clear()
        bleDeviceHashMap.clear()
        writeFieldCache.clear()
        registQuite()
    }

    /**
     * Handle of the running timeout subscription, set in onSubscribe and disposed to stop it.
     */
    var dd: Disposable? = null
    /**
     * Stops the timeout if it is running; calling it again has no effect.
     */
    fun unRegistQuite() {
        if (dd != null) {
            if (!dd!!.isDisposed) {
                dd!!.dispose()
            }
        }
    }

    /**
     * Disposes any earlier timeout before starting a new one, so only one runs at a time.
     */
    fun registQuite() {
        if (dd != null) {
            if (!dd!!.isDisposed) {
                dd!!.dispose()
            }
        }
        // Ticks every second on an IO thread and is observed on the main thread.
        Observable.interval(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        dd = d
                    }

                    override fun onNext(t: Long) {
                        Log.e("onNext: ", "onNext: " + t)
                        // Ticks start at 0 after the first second, so t == 25 arrives about 26
                        // seconds after start; the view then gets whichever devices have
                        // connected.
                        if (t.toInt() == 25) {
                            IView.connectField(connectSueccLists)
                            if (dd != null) {
                                if (!dd!!.isDisposed) {
                                    dd!!.dispose()
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * Lets only the first location fix start a sun-time query; nothing here resets it.
     */
    var flag = false
    override fun getAreaTime(type: Int) {
        // The listener's first value is logged as longitude and the second as latitude, so they
        // are passed to qqtest swapped into latitude, longitude order.
        LocationUtils.getLocation(APP.app, type, object : MyLocationListener {
            override fun location(d: Double, d1: Double) {

                "经度：${d}~~~~纬度：${d1}".loge()

                if (!flag) {
                    qqtest(d1, d)
                    flag = true
                }
            }
        })

    }

    /**
     * Asks the sun-time service for the given coordinates and the device's time zone id, then
     * shifts the returned hours for daylight saving before passing them to the view. OkHttp runs
     * these callbacks on a background thread, so the view is called from there.
     */
    private fun qqtest(lat: Double, lng: Double) {
        val zone = TimeZone.getDefault()
        // The host comes from stored settings, with a built-in fallback when empty.
        val  url= SPUtil.getString("sunHost").ifEmpty { "http://sun-api.example" } + "/tool/queryWeatherForecast?lat=$lat&lng=$lng&timezone=${zone.id}"
        url.loge()
        val request = Request.Builder()
                .url(url)
                .get()
                .build()
        val call = OkHttpClient().newBuilder().build().newCall(request)



        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.i("myTag", "下载失败")
                this@EditTimerPresenter.IView.loadSunInfoFail()
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val body = response.body();
                    var string = body?.string()
                    val  newSunriseAndSunset = Gson().fromJson<NewSunriseAndSunset>(string, NewSunriseAndSunset::class.java)

                    // DataUtils.testData formats the service's sunrise and sunset into text split
                    // on ":" below.
                    var sunrise = DataUtils.testData(newSunriseAndSunset.getData().getSunrise())
                    var sunset = DataUtils.testData(newSunriseAndSunset.getData().getSunset())
                    // Only the sign of the DST offset is used, so any positive offset adds exactly
                    // one hour; e.g. "06:12" becomes "7:12".
                    val rawOffset = Calendar.getInstance().get(Calendar.DST_OFFSET)
                    "${rawOffset}取得夏令时差".loge()
                    if (rawOffset > 0) {
                        sunrise = ((sunrise.split(":")[0].toInt() + 1).toString() + ":" + sunrise.split(":")[1])
                        sunset = ((sunset.split(":")[0].toInt() + 1).toString() + ":" + sunset.split(":")[1])
                    } else if (rawOffset < 0) {
                        sunrise = ((sunrise.split(":")[0].toInt() - 1).toString() + ":" + sunrise.split(":")[1])
                        sunset = (sunset.split(":")[0].toInt() - 1).toString() + ":" + sunset.split(":")[1]
                    } else {
                        // With no DST offset, only sunset is re-parsed, which drops a leading
                        // zero: "07:30" becomes "7:30" while sunrise keeps its form.
                        sunset = sunset.split(":")[0].toInt().toString() + ":" + sunset.split(":")[1]
                    }
                    sunrise.loge()
                    sunset.loge()
                    IView.loadSunInfo( "", sunrise ,sunset)
                } else {
                    // A failed status closes the response and reports failure to the view.
                    response.close()
                    IView.loadSunInfoFail()
                }

            }
        })

    }
}
