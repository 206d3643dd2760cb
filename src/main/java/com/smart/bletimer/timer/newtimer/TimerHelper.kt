/*
 * Pushes timer changes to BLE curtain devices, either to one device or to every device of a scene.
 * enableTimer and delTimer choose the path, build a DataCommon command and connect through
 * connectDevice. initBleNetData then sends the password and a clock update, followed by either the
 * command itself (single device) or a timer-id query (scene). In the scene path, replies with type
 * byte 214 fill canGetLists; once every scene device has answered, updateTimeWriteList writes the
 * commands held in sendOrderMap, while registQuite runs a 25-tick timeout that names the devices
 * that never answered. All results reach the caller only through the OnListener from setListener,
 * which must be set first.
 */
package com.smart.bletimer.timer.newtimer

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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smart.bletimer.MyCache
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.BLEAgreement
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.timer.SubTimer
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.MacUtils
import com.smart.bletimer.utils.PassUtils
import com.smart.fssmesh.utils.loge
import com.smart.fssmesh.utils.logw

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class TimerHelper {

    /**
     * Queue of scene devices still waiting for their prepare step; each posted step takes its
     * device with removeAt(0), so the queue is empty once all steps have run.
     */
    var sceneDeviceList: ArrayList<Device> = arrayListOf()
    //用来判断当前情景所对应的设备列表，用于记录连接成功和没成功的单品
    var sceneAllDeviceList: ArrayList<Device> = arrayListOf()
    /**
     * MAC to connected BleDevice, filled on connect success and read by updateTimeWriteList, where
     * a MAC missing from this map makes the !! throw.
     */
    var bleDeviceHashMap: HashMap<String, BleDevice> = hashMapOf()
    /**
     * Must be set through setListener before any operation, since every result path calls it and
     * an unset lateinit throws.
     */
    private lateinit var IView: OnListener
    /**
     * MAC to the scene command built for that device, held until all devices have answered and
     * then written by updateTimeWriteList.
     */
    var sendOrderMap: HashMap<String, ByteArray> = hashMapOf()

    /**
     * MACs of scene devices that sent a type-214 notification, each stored at most once; its size
     * compared with sceneAllDeviceList decides completion, and registQuite names the devices
     * absent from it.
     */
    var canGetLists = arrayListOf<String>()

    interface OnListener {
        fun sceneConnectTimeOut(succlist: String)
        fun enableTimerSuccess(timer: Timer)
        fun delTimerSuccess(timer: Timer)
        fun bleFail(device: Device, timer: Timer)
        fun hideLoading()
    }

    fun setListener(onListener: OnListener) {
        IView = onListener
    }

    /**
     * Resets the scene state and starts a fresh timeout ticker, so calling this also begins the
     * 25-second wait.
     */
    fun clearData() {
        sceneDeviceList.clear()
        sceneAllDeviceList.clear()
        sendOrderMap.clear()
        canGetLists.clear()
        registQuite()
    }

    /**
     * Timer reported by the delayed scene result; set by delTimer and by the scene branch of
     * enableTimer, not by the single-device path.
     */
    lateinit var timerModel: Timer
    /**
     * Chooses between delTimerSuccess and enableTimerSuccess when the scene result fires in
     * updateTimeWriteList.
     */
    var isDeleteTme = false
    var isSceneAction = false
    lateinit var scene: Scene


    /**
     * type 1 targets the timer's own device and uses checked as the enable flag; any other type
     * runs the scene path, where the flag comes from timer.enabled. timer.time is split on colons,
     * so "07:30" gives hour 7 and minute 30.
     */
    fun enableTimer(timer: Timer, checked: Boolean, type: Int) {
        loge(timer.toString())
        isDeleteTme = false
        if (type == 1) {
            isSceneAction = false
            val device = DBUtils.getDevice(MyCache.user.userName, timer.did)
            // In the single-device path, the timerId inside remark is a plain number string.
            val bean: SubTimer = Gson().fromJson(timer.remark, SubTimer::class.java)
            val time = timer.time
            val split = time.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            prepareDeviceEnableConnect(device, checked, bean, split, timer)
        } else {
            isSceneAction = true
            timerModel = timer
            val id = timer.scene_id
            prepareSceneConnect(timer, false, id)
        }
    }

    /**
     * Picks the command layout by device: types above 3000 take both positions with the flag
     * between them, dimming curtains per isTiaoGuangCutain take both positions with the flag last,
     * and all others take one position.
     */
    private fun prepareDeviceEnableConnect(device: Device, checked: Boolean, bean: SubTimer, split: Array<String>, timer: Timer) {
        val bytes = if (device.deviceType.toInt() > 3000) {
            DataCommon.updateDayAndRiTimer(bean.timerId.toInt(), split[0].toInt(), split[1].toInt(), getRepeat(timer.repeat),
                    bean.pos, if (checked) 1 else 0, bean.pos2)
        } else {
            if (DeviceTypeUtils.isTiaoGuangCutain(device.json.toInt())) {
                DataCommon.updateB50Timer(bean.timerId.toInt(), split[0].toInt(), split[1].toInt(), getRepeat(timer.repeat),
                        bean.pos, bean.pos2, if (checked) 1 else 0)
            } else {
                DataCommon.updateRollerTimer(bean.timerId.toInt(), split[0].toInt(), split[1].toInt(), getRepeat(timer.repeat),
                        bean.pos, if (checked) 1 else 0)
            }
        }
        connectDevice(device, false, bytes, false, timer)

    }


    /**
     * Deletion runs through the scene path, which resolves the scene and its devices from
     * timer.scene_id.
     */
    fun delTimer(timer: Timer, sceneID: String) {
        isDeleteTme = true
        timerModel = timer
        prepareSceneConnect(timer, true, sceneID)
    }

    /**
     * Subscription of the timeout ticker from registQuite; disposed on timeout, on completion
     * through unRegistQuite, or when a new ticker starts.
     */
    var dd: Disposable? = null//解注册防止内存泄漏
    /**
     * Scene rows without a deviceId, or whose device is not in the local database, are dropped.
     * One step is posted per remaining device, all at 100 ms; they run in post order on this
     * thread's looper and each consumes the head of sceneDeviceList, so three devices give three
     * steps for three distinct devices. Handler() binds to the calling thread's Looper, so this
     * must run on a looper thread.
     */
    private fun prepareSceneConnect(timer: Timer, isDel: Boolean, sceneID: String) {
        sceneDeviceList.clear()
        sceneAllDeviceList.clear()

        scene = DBUtils.getSceneFromId(timer.scene_id)
        val sceneDeviceListAll = DBUtils.getSceneDeviceList(timer.scene_id)
        for (m in sceneDeviceListAll) {
            if (!m.deviceId.isNullOrEmpty()) {
                val device = DBUtils.getDevice(MyCache.user.userName, m.deviceId.toInt())
                if (device != null)
                    sceneDeviceList.add(device)
            }
        }
        if (sceneDeviceList.size > 0) {
            if (isDel) {
                for (m in sceneDeviceList) {
                    Handler().postDelayed({ prepareSceneDelConnect(timer) }, 100)
                }
            } else {
                for (m in sceneDeviceList) {
                    Handler().postDelayed({ prepareSceneEnableConnect(timer, scene) }, 100)
                }
            }
            // Copied after posting but before the posted steps run, so sceneAllDeviceList keeps
            // every device even though the steps empty sceneDeviceList.
            sceneAllDeviceList.addAll(sceneDeviceList)
        }
    }


    /**
     * The local sceneDeviceList here holds the scene's database rows; the device queue is the
     * field, reached through this.
     */
    private fun prepareSceneEnableConnect(timer: Timer, scene: Scene) {
        val sceneDeviceList = DBUtils.getSceneDeviceList(scene.id)
        val time = timer.time
        val split = time.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val device = this.sceneDeviceList.removeAt(0)

        val bean: SubTimer = Gson().fromJson(timer.remark, SubTimer::class.java)

        // For scenes, timerId is a JSON map from each device's MAC in HexUtil hex form to its
        // timer id; a device with no entry makes the !! below throw.
        val obj = Gson().fromJson<HashMap<String, Int>>(bean.timerId, object : TypeToken<HashMap<String, Int>>() {}.type)

        // Positions come from this device's scene row; they stay 0 if no row matches, and the last
        // matching row wins.
        var pos = 0
        var pos2 = 0
        for (m in sceneDeviceList) {
            if (m.deviceId.toInt() == device.id) {
                pos = m.remark.toInt()
                pos2 = m.remark2.toInt()
            }
        }

        // Types above 3000 get positions scaled as pos*10+5, so remark 3 is sent as 35; the other
        // layouts send the raw values.
        val byteArray = if (device.deviceType.toInt() > 3000) {
            DataCommon.updateDayAndRiTimer(obj[HexUtil.formatHexString(MacUtils.getMacBytes(device.device_mac))]!!,
                    split[0].toInt(), split[1].toInt(), getRepeat(timer.repeat),
                    pos * 10 + 5, if (timer.enabled) 1 else 0, pos2 * 10 + 5)
        } else {

            if (DeviceTypeUtils.isTiaoGuangCutain(device.json.toInt())) {
                DataCommon.updateB50Timer(obj[HexUtil.formatHexString(MacUtils.getMacBytes(device.device_mac))]!!,
                        split[0].toInt(), split[1].toInt(), getRepeat(timer.repeat),
                        pos, pos2, if (timer.enabled) 1 else 0)
            } else {
                DataCommon.updateRollerTimer(obj[HexUtil.formatHexString(MacUtils.getMacBytes(device.device_mac))]!!,
                        split[0].toInt(), split[1].toInt(), getRepeat(timer.repeat),
                        pos, if (timer.enabled) 1 else 0)
            }
        }

        // Only stored here: the scene connection first asks for timer ids and writes this command
        // after all devices respond.
        sendOrderMap[device.device_mac] = byteArray
        connectDevice(device, true, byteArray, false, timer)


    }


    /**
     * Builds a delete command from the timer id stored for this device's MAC and queues it the
     * same way as the enable command.
     */
    private fun prepareSceneDelConnect(timer: Timer) {
        val bean: SubTimer = Gson().fromJson(timer.remark, SubTimer::class.java)
        val device: HashMap<String, Int> = Gson().fromJson(bean.timerId, object : TypeToken<HashMap<String, Int>>() {}.type)
        val connectDevice = sceneDeviceList.removeAt(0)
        val byteArray = DataCommon.deleteDeviceTimer(device[HexUtil.formatHexString(MacUtils.getMacBytes(connectDevice.device_mac))]!!)

        sendOrderMap[connectDevice.device_mac] = byteArray

        connectDevice(connectDevice, true, byteArray, true, timer)

    }


    /**
     * BFBleManager.registQuite runs before each connect. A failed connect is reported only outside
     * scenes; inside a scene the device instead shows up in the timeout list.
     */
    private fun connectDevice(device: Device, isScene: Boolean, data: ByteArray, isDel: Boolean, timer: Timer) {
        BFBleManager.registQuite()
        BleManager.getInstance().connect(device.device_mac, object : BleGattCallback() {
            override fun onStartConnect() {
                Log.e("onStartConnect", "onStartConnect: ")
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                Log.e("onConnectFail", "onConnectFail: $exception")
                if (!isScene)
                    IView.bleFail(device, timer)
            }


            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                Log.e("onConnectSuccess", bleDevice.mac)

                initBleNetData(bleDevice, isScene, data, isDel, timer)
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                Log.e("onDisConnected", "onDisConnected: $isActiveDisConnected${device.mac}")
            }

        })

    }

    /**
     * Delays all count from the same moment: password at 200 ms, clock update at 500 ms. Scenes
     * then ask for timer ids at 1000 ms through the retrying writer; single devices get the
     * command at 800 ms, a full timer read at 1200 ms and the result at 1800 ms.
     */
    private fun initBleNetData(bleDevice: BleDevice, isScene: Boolean, data: ByteArray, isDel: Boolean, timer: Timer) {
        notification(bleDevice, isScene)
        // Registered before the delayed writes run, so updateTimeWriteList can find the device
        // later.
        bleDeviceHashMap[bleDevice.mac] = bleDevice
        Handler().postDelayed({ writeData(bleDevice, DataCommon.pass(PassUtils.getPass(MyCache.user.uid))) }, 200)
        Handler().postDelayed({ writeData(bleDevice, DataCommon.updateDeviceTime()) }, 500)
        if (isScene) {
            Handler().postDelayed({ otherWriteData(bleDevice, DataCommon.getTimerId()) }, 1000)
        } else {
            Handler().postDelayed({ writeData(bleDevice, data) }, 800)
            Handler().postDelayed({ writeData(bleDevice, DataCommon.getTimerAll()) }, 1200)
            //防止设备没有返回不跳转页面，1.8秒后跳转
            Handler().postDelayed({ saveToNet(isDel, timer) }, 1800)
        }
    }

    private fun prepareDeviceDelConnect(device: Device, bean: SubTimer, split: Array<String>, timer: Timer) {
        val byteArray = DataCommon.deleteDeviceTimer(bean.timerId.toInt())
        connectDevice(device, false, byteArray, true, timer)
    }

    /**
     * Every notification goes to DeviceNotifyData.checkData; only those whose fifth byte, read
     * unsigned, equals 214 count as a scene reply.
     */
    private fun notification(bleDevice: BleDevice, isScene: Boolean) {
        BleManager.getInstance().notify(bleDevice, BLEAgreement.CHARA_SERVERS_CUR.toString(), BLEAgreement.CHARA_STATUS_CUR.toString(), object : BleNotifyCallback() {
            override fun onNotifySuccess() {

            }

            override fun onCharacteristicChanged(data: ByteArray) {
                Log.e("onCharacteristicChanged", "反馈数据: " + HexUtil.formatHexString(data, true))
                DBUtils.DeviceNotifyData.checkData(bleDevice.mac, data)
                val type = data[4].toInt() and 0xff

                if (type != 214) {
                    return
                }
                if (canGetLists.contains(bleDevice.mac)) {
                    return
                }
                canGetLists.add(bleDevice.mac)

                // Sizes are compared, not contents. Each MAC is added only once, so repeated
                // answers from one device do not count toward the total.
                if (canGetLists.size == sceneAllDeviceList.size) {
                    // Stops the timeout ticker, so no timeout is reported once all devices have
                    // answered.
                    unRegistQuite()
                    updateTimeWriteList()

                }
            }

            override fun onNotifyFailure(exception: BleException?) {

                logw(exception.toString())
            }
        })
    }

    /**
     * The outer post waits 200 ms, then each answered device gets its command at +300 ms and a
     * full timer read at +600 ms, so all devices are written at about 500 ms and 800 ms. Only MACs
     * in canGetLists are written, and the listener hears of success at 3 s whatever the write
     * results.
     */
    fun updateTimeWriteList() {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                canGetLists.forEach {
                    Handler().postDelayed({ otherWriteData(bleDeviceHashMap[it]!!, sendOrderMap[it]!!) }, 300)
                    Handler().postDelayed({ otherWriteData(bleDeviceHashMap[it]!!, DataCommon.getTimerAll()) }, 600)
                }
            }

        }, 200)
        //        防止设备不返回
        Handler().postDelayed({
            if (isDeleteTme)
                IView.delTimerSuccess(timerModel)
            else
                IView.enableTimerSuccess(timerModel)
        }, 1000 * 3)
    }

    /**
     * Single-device result, chosen by isDel.
     */
    private fun saveToNet(isDel: Boolean, timer: Timer) {
        if (isDel) {
            IView.delTimerSuccess(timer)
        } else {
            IView.enableTimerSuccess(timer)
        }
    }


    /**
     * Builds the weekday bitmask by adding each day's bit, with Sun lowest; "Mon, Wed" gives 0x02
     * + 0x08 = 0x0A. Unknown names add nothing, an empty string gives 0, and a repeated day is
     * added twice, so "Mon,Mon" gives 0x04.
     */
    private fun getRepeat(repeat: String): Int {
        val rs = repeat.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var byte2 = 0
        for (m in rs) {
            when (m.trim { it <= ' ' }) {
                "Sun" -> byte2 += 0x01
                "Mon" -> byte2 += 0x02
                "Tue" -> byte2 += 0x04
                "Wed" -> byte2 += 0x08
                "Thu" -> byte2 += 0x10
                "Fri" -> byte2 += 0x20
                "Sat" -> byte2 += 0x40
            }
        }
        return byte2
    }


    //直接写数据的通道
    private fun writeData(bleDevice: BleDevice, bytes: ByteArray) {

        // Failures here are only logged, with no retry, unlike otherWriteData.
        BleManager.getInstance()
                .write(
                        bleDevice,
                        BLEAgreement.CHARA_SERVERS_CUR.toString(),
                        BLEAgreement.CHARA_COMMAND_CUR.toString(),
                        bytes,
                        object : BleWriteCallback() {

                            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {

                            }

                            override fun onWriteFailure(exception: BleException?) {
                                logw(exception.toString())
                            }
                        }
                )
    }

    //直接写数据的通道，写失败时最多重试 5 次
    var writeFieldCache: HashMap<String, Int> = hashMapOf()
    /**
     * A failed write is retried after 300 ms only for MACs known to the database and listed in
     * sceneAllDeviceList. The count starts at 1 and is stored per MAC, so failures counted 1
     * through 5 each schedule a retry and the sixth stops. clearData leaves writeFieldCache
     * untouched, so counts carry across scenes.
     */
    fun otherWriteData(bleDevice: BleDevice, bytes: ByteArray) {

        BleManager.getInstance()
                .write(
                        bleDevice,
                        BLEAgreement.CHARA_SERVERS_CUR.toString(),
                        BLEAgreement.CHARA_COMMAND_CUR.toString(),
                        bytes,
                        object : BleWriteCallback() {

                            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {

                            }

                            override fun onWriteFailure(exception: BleException?) {
                                loge("onWriteFailure", "写数据失败")
                                val device = DBUtils.getDeviceForMac(MyCache.user.userName, bleDevice.mac)
                                if (device == null) return
                                // Only devices of the current scene in sceneAllDeviceList are retried.
                                val isHasDevice = sceneAllDeviceList.any { it.device_mac == bleDevice.mac }
                                if (!isHasDevice) {
                                    return
                                }
                                var num = when (writeFieldCache.keys.contains(device.device_mac)) {
                                    true -> writeFieldCache[device.device_mac]!!
                                    false -> 1
                                }
                                if (num <= 5) {
                                    BFBleManager.handler.postDelayed({ otherWriteData(bleDevice, bytes) }, 300)
                                    num++
                                    writeFieldCache[device.device_mac] = num
                                }
                                loge("群控---写数据--失败---设备===",
                                        device.name + "-----指令==" + HexUtil.formatHexString(bytes, true) + "，失败次数====" + num + "，原因==" + exception)
                            }
                        }
                )
    }

    fun unRegistQuite() {
        if (dd != null && !dd!!.isDisposed) {
            dd!!.dispose()
        }
    }


    /**
     * Replaces any running ticker. interval emits 0 after one second and then once per second, so
     * value 25 arrives about 26 s after subscribing; the ticker then reports the scene devices not
     * in canGetLists and disposes itself.
     */
    fun registQuite() {
        if (dd != null && !dd!!.isDisposed) {
            dd!!.dispose()
        }

        Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        dd = d
                    }

                    override fun onNext(t: Long) {
                        Log.e("onNext: ", "onNext: $t")
                        if (t.toInt() == 25) {
                            // Unanswered devices A and B give "(A ,B)  "; if every device
                            // answered, the text is "()  ".
                            var succlist = "("
                            for (m in sceneAllDeviceList) {
                                if (!isHasDevice(m.device_mac)) {
                                    succlist = if (succlist == "(") {
                                        succlist + m.name
                                    } else {
                                        "$succlist ,${m.name}"
                                    }
                                }
                            }

                            succlist += ")  "
                            IView.sceneConnectTimeOut(succlist)

                            if (dd != null && !dd!!.isDisposed) {
                                dd!!.dispose()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * Linear scan of canGetLists for an exact MAC match.
     */
    private fun isHasDevice(device_mac: String): Boolean {
        canGetLists.forEach {
            if (it == device_mac) return true
        }
        return false
    }

}
