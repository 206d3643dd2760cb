/*
 * Turns user actions on device and scene timers into BLE commands and cloud calls, and loads the
 * timer list from the cloud. Enabling, disabling or deleting a timer reads the stored device or
 * scene and encodes a command through DataCommon. It then connects with BleManager, registers
 * notifications, writes password, clock and command on fixed delays, and finally updates or
 * deletes the cloud schedule. Scene timers walk sceneDeviceList one device at a time, each
 * finished write starting the next connection until the list is empty, so that list and position
 * are state shared between calls. getTimerList merges device and scene timer lists from the cloud
 * into the view.
 */
package com.smart.bletimer.timer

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
import com.smart.bletimer.giz.GizHttpMethod
import com.smart.bletimer.giz.model.GizDevice
import com.smart.bletimer.giz.model.GizScene
import com.smart.bletimer.utils.MacUtils
import com.smart.bletimer.utils.PassUtils
import com.smart.fssmesh.giz.Api
import com.smart.fssmesh.giz.ApiFrag
import com.smart.fssmesh.utils.loge
import com.smart.fssmesh.utils.logw
import com.obrelor.mvp.base.IBasePresenter

import io.reactivex.Observable

import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONObject

/**
 * IView receives connection failures, loading and delete results, and the loaded timers.
 */
class TimerPresenter(var IView: TimerContract.ITimerVIew) : IBasePresenter<TimerContract.ITimerVIew>(), TimerContract.ITimerPresenter {
    /**
     * Set only by delTimer and read later by saveToNet when the cloud delete succeeds, so a second
     * delete started before the first finishes replaces it.
     */
    var position = 0
    /**
     * Devices still to be contacted for the current scene timer; filled by prepareSceneConnect and
     * drained from the front, one entry per connection.
     */
    var sceneDeviceList = ArrayList<Device>()

    override fun enableTimer(timer: Timer, checked: Boolean) {
        // An empty did marks a scene timer; any other value addresses a single device.
        if (timer.did.isNotEmpty()) {//设备定时
            val device = DBUtils.getDevice(MyCache.user.userName, timer.did)
            // For a device timer, remark holds a SubTimer whose timerId is a plain number and
            // whose pos is passed on to the command.
            val subTimer = Gson().fromJson(timer.remark, SubTimer::class.java)
            // time is "HH:mm", so "08:30" gives ["08", "30"] and later 8 and 30; a value without a
            // colon makes time[1] throw.
            val time = timer.time.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
            prepareDeviceEnableConnect(device, checked, subTimer, time, timer)
        } else {//场景定时
            prepareSceneConnect(timer, false, checked)
        }
    }

    /**
     *  打开、关闭定时
     *  @param checked 是否打开
     */

    private fun prepareDeviceEnableConnect(device: Device, checked: Boolean, subTimer: SubTimer, time: Array<String>, timer: Timer) {
        // The device type decides which encoder builds the frame; for this type the raw field of
        // the timer is the last argument, for others false is passed where scene timers pass true.
        // Checked maps to command 3 and unchecked to 4.
        if (device.deviceType == "09e05a37a67547cfacbaa5c2504bcf22") {
            val timerBytes = DataCommon.setDaiShuTimer(
                    if (checked) 3 else 4,
                    subTimer.timerId.toInt(),
                    time[0].toInt(), time[1].toInt(), getRepeat(timer.repeat),
                    subTimer.pos, 0, timer.raw.toInt())

            // isScene is false, so once the command is written the chain ends with saveToNet
            // updating the cloud schedule.
            connectDevice(device, false, timerBytes, false, timer)
        } else {
            val timerBytes = DataCommon.setTimer(
                    if (checked) 3 else 4,
                    subTimer.timerId.toInt(),
                    time[0].toInt(), time[1].toInt(), getRepeat(timer.repeat),
                    subTimer.pos, 0, false)

            connectDevice(device, false, timerBytes, false, timer)

        }

    }

    /**
     * Rebuilds sceneDeviceList from the scene's stored task JSON, looking up one local device per
     * task did, in task order.
     */
    private fun prepareSceneConnect(timer: Timer, isDel: Boolean, checked: Boolean) {

        val sceneFromId = DBUtils.getSceneFromId(timer.scene_id)

        val taskList: List<GizScene.TasksBean> = Gson().fromJson(sceneFromId.json, object : TypeToken<List<GizScene.TasksBean>>() {}.type)
        // Clearing drops any devices left over from an earlier scene chain that stopped after a
        // connection failure.
        sceneDeviceList.clear()
        for (b in taskList) {
            val device = DBUtils.getDevice(MyCache.user.userName, b.did)
            sceneDeviceList.add(device)
        }


        // Both branches take the first device now; the rest are reached through initBleNetData.
        if (isDel)
            prepareSceneDelConnect(timer)//删除场景定时
        else
            prepareSceneEnableConnect(timer)//场景定时添加和开关
    }

    /**
     * For scene timers, SubTimer.timerId is itself JSON mapping each device's MAC, written as a
     * hex string of its bytes, to that device's timer id.
     */
    private fun prepareSceneEnableConnect(timer: Timer) {
        val subTimer = Gson().fromJson(timer.remark, SubTimer::class.java)
        val map = Gson().fromJson<HashMap<String, Int>>(subTimer.timerId, object : TypeToken<HashMap<String, Int>>() {}.type)

        val time = timer.time.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
        // The scene needs at least one task, since removeAt(0) throws on an empty list.
        val device = sceneDeviceList.removeAt(0)
        // The enable command is chosen from timer.enabled: 3 when true, 4 otherwise.
        if (device.deviceType == "09e05a37a67547cfacbaa5c2504bcf22") {
            // The !! throws if this device's MAC key is missing from the map, which stops the
            // chain before connecting.
            val timerBytes = DataCommon.setDaiShuTimer(
                    if (timer.enabled) 3 else 4,
                    map[HexUtil.formatHexString(MacUtils.getMacBytes(device.device_mac))]!!,
                    time[0].toInt(), time[1].toInt(), getRepeat(timer.repeat),
                    subTimer.pos, 0, 0)

            // isScene true makes initBleNetData continue with the next device after this write.
            connectDevice(device, true, timerBytes, false, timer)
        } else {
            val timerBytes = DataCommon.setTimer(
                    if (timer.enabled) 3 else 4,
                    map[HexUtil.formatHexString(MacUtils.getMacBytes(device.device_mac))]!!,
                    time[0].toInt(), time[1].toInt(), getRepeat(timer.repeat),
                    subTimer.pos, 0, true)

            connectDevice(device, true, timerBytes, false, timer)

        }
    }

    /**
     * Same lookup as prepareSceneEnableConnect, but it always sends command 1 and connects with
     * isDel true, so the final cloud call deletes the schedule.
     */
    private fun prepareSceneDelConnect(timer: Timer) {
        val subTimer = Gson().fromJson(timer.remark, SubTimer::class.java)
        val map = Gson().fromJson<HashMap<String, Int>>(subTimer.timerId, object : TypeToken<HashMap<String, Int>>() {}.type)

        val time = timer.time.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
        val device = sceneDeviceList.removeAt(0)
        if (device.deviceType == "09e05a37a67547cfacbaa5c2504bcf22") {
            val timerBytes = DataCommon.setDaiShuTimer(
                    1,
                    map[HexUtil.formatHexString(MacUtils.getMacBytes(device.device_mac))]!!,
                    time[0].toInt(), time[1].toInt(), getRepeat(timer.repeat),
                    subTimer.pos, 0, 0)
            connectDevice(device, true, timerBytes, true, timer)
        } else {

            val timerBytes = DataCommon.setTimer(
                    1,
                    map[HexUtil.formatHexString(MacUtils.getMacBytes(device.device_mac))]!!,
                    time[0].toInt(), time[1].toInt(), getRepeat(timer.repeat),
                    subTimer.pos, 0, true)
            connectDevice(device, true, timerBytes, true, timer)

        }
    }

    /**
     * Every timer change goes through here: on success initBleNetData sends the frames, on failure
     * the view gets the BleDevice and timer through bleFail.
     */
    private fun connectDevice(device: Device, isScene: Boolean, data: ByteArray, isDel: Boolean, timer: Timer) {
        // BFBleManager.registQuite is called before each connect.
        BFBleManager.registQuite()
        BleManager.getInstance().connect(device.device_mac, object : BleGattCallback() {
            override fun onStartConnect() {
                Log.e("onStartConnect", "onStartConnect: ")
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                Log.e("onConnectFail", "onConnectFail: $exception")
                // A failure ends the chain for this timer: saveToNet is not reached and any scene
                // devices left in sceneDeviceList are not contacted.
                IView.bleFail(bleDevice, timer)

            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                Log.e("onConnectSuccess", bleDevice.mac)

                // data, isScene, isDel and timer pass through unchanged so the later write and
                // save act on this timer.
                initBleNetData(bleDevice, isScene, data, isDel, timer)
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                Log.e("onDisConnected", "onDisConnected: $isActiveDisConnected${device.mac}")
            }
        })
    }

    /**
     * 依次发送密码、设备时间和定时指令
     */
    private fun initBleNetData(bleDevice: BleDevice, isScene: Boolean, data: ByteArray, isDel: Boolean, timer: Timer) {
        // Notifications are enabled first so replies to the frames below reach
        // DeviceNotifyData.checkData.
        notification(bleDevice, isScene)
        // All delays count from the same moment, so the three writes go out about 200, 500 and
        // 1000 ms after connection, whether or not earlier writes succeeded.
        Handler().postDelayed({ writeData(bleDevice, DataCommon.pass(PassUtils.getPass(MyCache.user.uid))) }, 200)
        Handler().postDelayed({ writeData(bleDevice, DataCommon.updateDeviceTime()) }, 500)
        // The next step runs right after the command write is queued, without waiting for its
        // write callback.
        Handler().postDelayed({
            writeData(bleDevice, data)
            if (!isScene)
                saveToNet(isDel, timer)
            else
                if (sceneDeviceList.size != 0) {
                    if (isDel)
                        prepareSceneDelConnect(timer)
                    else
                        prepareSceneEnableConnect(timer)
                } else
                    saveToNet(isDel, timer)
        }, 1000)
    }

    /**
     * Runs after the BLE steps: an update hides the loading view when done, and a delete reports
     * success with the position saved by delTimer. Errors in both branches are only logged.
     */
    private fun saveToNet(isDel: Boolean, timer: Timer) {
        if (!isDel)
            GizHttpMethod.getInstance().updateScheduler(timer)
                    .Api({
                        IView.hideLoading()
                    }, { loge(it.toString()) })
        else
            GizHttpMethod.getInstance().delScheduler(timer.id)
                    .Api({
                        IView.delTimerSuccess(timer, position)
                    }, { loge(it.toString()) })
    }

    /**
     * 删除定时的时候，在进行删除
     */
    override fun delTimer(timer: Timer, position: Int) {
        // Saved here for saveToNet, which reports the delete result with it.
        this.position = position
        if (timer.did.isNotEmpty()) {//设备定时
            val device = DBUtils.getDevice(MyCache.user.userName, timer.did)
            val subTimer = Gson().fromJson(timer.remark, SubTimer::class.java)
            val time = timer.time.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
            prepareDeviceDelConnect(device, subTimer, time, timer)
        } else {//场景定时
            // The checked flag has no role when deleting, so false is passed.
            prepareSceneConnect(timer, true, false)
        }
    }

    /**
     * Same frame as enabling but with command 1; isDel true makes saveToNet delete the cloud
     * schedule.
     */
    private fun prepareDeviceDelConnect(device: Device, subTimer: SubTimer, time: Array<String>, timer: Timer) {
        if (device.deviceType == "09e05a37a67547cfacbaa5c2504bcf22") {
            val timerBytes = DataCommon.setDaiShuTimer(
                    1,
                    subTimer.timerId.toInt(),
                    time[0].toInt(), time[1].toInt(), getRepeat(timer.repeat),
                    subTimer.pos, 0, timer.raw.toInt())
            connectDevice(device, false, timerBytes, true, timer)
        } else {
            val timerBytes = DataCommon.setTimer(
                    1,
                    subTimer.timerId.toInt(),
                    time[0].toInt(), time[1].toInt(), getRepeat(timer.repeat),
                    subTimer.pos, 0, false)
            connectDevice(device, false, timerBytes, true, timer)
        }

    }


    /**
     * Subscribes to the status characteristic on the same service used for writes; each change is
     * logged as hex and handed to DBUtils with the device MAC.
     */
    private fun notification(bleDevice: BleDevice, isScene: Boolean) {
        BleManager.getInstance().notify(
                bleDevice,
                BLEAgreement.CHARA_SERVERS_CUR.toString(),
                BLEAgreement.CHARA_STATUS_CUR.toString(),
                object : BleNotifyCallback() {
                    override fun onNotifySuccess() {}
                    // Failures are only logged; the delayed writes still proceed.
                    override fun onNotifyFailure(exception: BleException?) {
                        logw(exception.toString())
                    }

                    override fun onCharacteristicChanged(data: ByteArray) {
                        val hexString = HexUtil.formatHexString(data, true)
                        logw(hexString)
                        DBUtils.DeviceNotifyData.checkData(bleDevice.mac, data)
                    }
                })

    }

    /**
     * Builds a weekday bitmask from a comma-separated list, Sunday in bit 0 and Monday to Saturday
     * in bits 1 to 6.
     */
    private fun getRepeat(repeat: String): Int {
        var repeatC = 0
        val sp = repeat.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        for (s in sp) {
            // Names are trimmed, so "Mon, Wed,Sun" gives 2 + 8 + 1 = 11; unknown names add nothing
            // and an empty string gives 0. A repeated name adds its value twice, so "Mon,Mon"
            // gives 4.
            when (s.trim { it <= ' ' }) {
                "Mon" -> repeatC += 2
                "Tue" -> repeatC += 4
                "Wed" -> repeatC += 8
                "Thu" -> repeatC += 16
                "Fri" -> repeatC += 32
                "Sat" -> repeatC += 64
                "Sun" -> repeatC += 1
            }
        }
        return repeatC
    }

    override fun getTimerList() {
        // Fetches the bound devices, parses them, then requests the timer list per device did; the
        // success lambda receives the items of the merged stream.
        IView.getFrag().ApiFrag(GizHttpMethod.getInstance()
                .bodyBindDevice
                .map { getDevice(it) }
                .flatMap { Observable.fromIterable(it) }
                .flatMap { GizHttpMethod.getInstance().getDeviceTimerList(it.did) },
                { list -> IView.setTimer(list) }, { loge(it.toString()) })


        // Runs alongside the device request: fetches the scenes, parses them and requests the
        // timer list per scene id.
        IView.getFrag().ApiFrag(GizHttpMethod.getInstance()
                .getSceneList()
                .map { getScene(it) }
                .flatMap { Observable.fromIterable(it) }
                .flatMap { GizHttpMethod.getInstance().getSceneTimerList(it.id) },
                { list -> IView.setTimer(list) }, { loge(it.toString()) })
    }

    /**
     * Writes go to the command characteristic of the same service; success is ignored and failure
     * only logged.
     */
    private fun writeData(bleDevice: BleDevice, data: ByteArray) {
        BleManager.getInstance().write(bleDevice,
                BLEAgreement.CHARA_SERVERS_CUR.toString(),
                BLEAgreement.CHARA_COMMAND_CUR.toString(),
                data,
                object : BleWriteCallback() {
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {}
                    override fun onWriteFailure(exception: BleException?) {
                        logw(exception.toString())
                    }
                })
    }

    /**
     * 解析云端返回的设备列表
     */
    private fun getDevice(it: ResponseBody): ArrayList<Device> {
        // Parses the "devices" array into Device objects for the current user; the cloud MAC is
        // converted from hex to bytes and back to MAC text, upper-cased. Any exception is logged
        // and the devices parsed so far are returned, possibly none.
        val list = ArrayList<Device>()
        try {
            val devices = JSONObject(it.string()).getString("devices")
            val bean1 = Gson().fromJson<List<GizDevice>>(devices, object : TypeToken<List<GizDevice>>() {}.type)
            for (device in bean1) {
                val de = Device()
                de.userName = MyCache.user.userName
                de.device_mac = MacUtils.getBytesMac(HexUtil.hexStringToBytes(device.mac)).toUpperCase()
                de.did = device.did
                de.name = device.dev_alias
                de.deviceType = device.product_key
                list.add(de)
            }
            return list

        } catch (e: Exception) {
            loge(e.toString())
        }
        return list
    }

    /**
     * 解析云端返回的场景列表
     */
    private fun getScene(body: ResponseBody): ArrayList<Scene> {
        // Maps each GizScene to a Scene, storing its tasks as JSON for prepareSceneConnect to read
        // back. Only IOException is caught; a Gson parse error propagates to the stream's error
        // handler.
        val gson = Gson()
        val list = ArrayList<Scene>()
        try {
            val bean1 = gson.fromJson<List<GizScene>>(body.string(), object : TypeToken<List<GizScene>>() {}.type)

            for (j in bean1.indices) {
                val scene = bean1[j]
                val entity = Scene()
                entity.userName = MyCache.user.userName
                entity.name = scene.scene_name
                entity.id = scene.id
                entity.remark = scene.remark
                // The tasks are serialised as a list so prepareSceneConnect can parse them back
                // with a List<GizScene.TasksBean> type token.
                entity.json = Gson().toJson(scene.tasks)
                list.add(entity)
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }

        return list
    }
}
