/*
 * A single shared object wraps FastBle's BleManager to scan for devices, connect to them, write
 * commands, and read or be notified of status. Group and scene control take a list of MACs and a
 * parallel list of command bytes. Each device is connected, gets notifications enabled, and
 * receives a delayed write and read through handler; a success counter then decides when the round
 * is complete. Every reply, whether notified or read, goes through groupOtherDataCallBack, which
 * updates the database and status cache and posts decoded positions over EventBus. Each write made
 * while connected restarts a one-second ticker that trims connections above maxCount and drops all
 * of them after sixty ticks.
 */
package com.smart.bletimer.ble

import android.bluetooth.BluetoothGatt
import android.os.Handler
import android.util.Log

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.data.BleScanState
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.smart.bletimer.MyCache
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Fav
import com.smart.bletimer.event.ConnectEvent
import com.smart.bletimer.event.GroupListConnectEvent
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.group.GroupPresenter
import com.smart.bletimer.utils.DeviceTypeUtils

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

object BFBleManager {
    var cacheScanName: HashMap<String, String> = HashMap()//扫描到的名字的map
    /**
     * Keyed by MAC. Filled by scan results and by successful group or scene connects, and never
     * cleared here. Most callers use !! on lookups, so a MAC must be cached before those paths
     * run.
     */
    var cacheScanDevice: HashMap<String, BleDevice> = HashMap()//扫描到的设备
    /**
     * Status byte per MAC, stored when a reply's command byte is 210 or 218. It is stored without
     * masking, so a byte of 0xC8 is kept as -56.
     */
    var cacheDeviceStatus: HashMap<String, Int> = HashMap()
    /**
     * Gains the whole current macList 1.1 seconds after a round finishes when isSendSysTime is
     * true; nothing in this object removes entries.
     */
    var isSysDataLists = ArrayList<String>()
    /**
     * MACs of the current group or scene round. Each connectGroupList or connectSceneList call
     * replaces it with the caller's list object, and checkConnectFinsh and checkConnectDevice
     * compare against its size.
     */
    var macList = ArrayList<String>()
    /**
     * Index-matched to macList: entry i is the command for macList[i].
     */
    var dataList = ArrayList<ByteArray>()
    /**
     * Devices that reached the connected path in this round; cleared one second after the round
     * completes, or when the ticker reaches 60.
     */
    var connectSueccLists: ArrayList<BleDevice> = ArrayList()
    var connectFiledLists: ArrayList<BleDevice> = ArrayList()
    var sendOrderMap: HashMap<String, ByteArray> = HashMap()
    var TDBUSendCache: HashMap<String, Boolean> = HashMap()
    var bookReadFieldCache: HashMap<String, Int> = HashMap()
    var writeFieldCache: HashMap<String, Int> = HashMap()

    /**
     * Subscription of the pending group-connect job; disposed before a new one and by release and
     * disTrueAllConnectList.
     */
    var q:Disposable? = null
    /**
     * Same role as q, for the scene-connect job.
     */
    var qq:Disposable?  = null
    /**
     * Subscription of the one-second ticker started by registQuite.
     */
    var dd:Disposable?  = null

    /**
     * lateinit: it must be assigned before any group, scene or completion method runs, or the
     * first postDelayed throws.
     */
    lateinit var handler:Handler

    /**
     * Set only when a scan finishes; scan compares it against the current time in milliseconds.
     */
    var lastTime = 0L

    /**
     * While true, group and scene connects skip the write and read steps but still count the
     * device as connected. Reset to false when a round completes or the ticker expires.
     */
    var isCancle = false
    var isSendSysTime=true

    /**
     * Connection ceiling enforced by checkSiginConnectDevice and checkConnectDevice.
     */
    var maxCount = 5

    fun isConnected(mac:String): Boolean = BleManager.getInstance().isConnected(mac)

    fun disConnected(bleDevice:BleDevice) {
        val mac = bleDevice.mac
        if (isConnected(mac))
            BleManager.getInstance().disconnect(bleDevice)
    }

    /**
     * Resolves the BleDevice from cacheScanDevice and does nothing if the MAC is not currently
     * connected.
     */
    fun disConnected(mac:String) {
        if (isConnected(mac))
            BleManager.getInstance().disconnect(cacheScanDevice[mac])
    }


    /**
     * True once a MAC has been reported by scan or cached by a successful group or scene connect.
     */
    fun hasScan(mac:String): Boolean {
        return cacheScanDevice[mac]!=null
    }


    /**
     * A scan already in progress is cancelled first, so only the new callback receives results.
     * Each reported device overwrites any earlier cache entry for its MAC.
     */
    fun scan() {
        if (System.currentTimeMillis() - lastTime > 15){
            if (BleManager.getInstance().scanSate == BleScanState.STATE_SCANNING)
                BleManager.getInstance().cancelScan()
            BleManager.getInstance().scan(object : BleScanCallback() {
                override fun onScanStarted(success: Boolean) {
                }

                override fun onScanning(bleDevice: BleDevice) {
                    cacheScanDevice[bleDevice.mac] = bleDevice
                }

                override fun onScanFinished(scanResultList: List<BleDevice>) {
                    lastTime = System.currentTimeMillis()
                }
            })
        }
    }

    /**
     * Frees one slot before a new connection. When at least maxCount devices are connected, it
     * disconnects the first connected device whose MAC differs from mac, and only one device is
     * dropped per call.
     */
    fun checkSiginConnectDevice(mac:String) {
        val allConnectedDevice = BleManager.getInstance().allConnectedDevice
        val count = allConnectedDevice.size
        if (count>= maxCount){
            val tempList = arrayListOf<BleDevice>()
            allConnectedDevice.forEach {
                if (mac != it.mac)
                    tempList.add(it)
            }
            // Example: maxCount 5 with 5 connected gives currCount 5 - 5 + 1 = 1, so one other
            // device is disconnected, leaving 4.
            val currCount = count - maxCount + 1
            if (currCount>0)
                if (tempList.size>0)
                    disConnected(tempList[0])
        }
    }



    /**
     * For an already connected MAC, no new GATT connection is made: notification is re-enabled and
     * CONNECTSUCCESS is posted at once. That path needs the MAC in cacheScanDevice.
     */
    fun connect(mac:String) {
        if (BleManager.getInstance().scanSate == BleScanState.STATE_SCANNING)
            BleManager.getInstance().cancelScan()
        if (isConnected(mac)){
            connectOneDeviceNotification(cacheScanDevice[mac]!!)
            EventBus.getDefault().post(ConnectEvent(cacheScanDevice[mac]!!, ConnectEvent.CONNECTSUCCESS))
        }else
            _connect(mac)
    }


    /**
     * Unlike connect(mac), this neither stops a scan nor checks for an existing connection.
     * writeData uses it when the device is offline, so the callback receives the pending bytes.
     */
    fun connect(mac:String,data:ByteArray) {
        _connect(mac,data)
    }


    private fun _connect(mac:String,data:ByteArray) {
        checkSiginConnectDevice(mac)
        BleManager.getInstance().connect(mac, ConnectWithDataCallback(mac, data))
    }


    private fun _connect(mac:String) {
        checkSiginConnectDevice(mac)
        BleManager.getInstance().connect(mac, ConnectLoggingCallback(mac))
    }

    /**
     * 释放资源
     */
    fun release(){
        // Stops the ticker before tearing down the BLE stack, so no tick can reach BleManager
        // after destroy.
        unRegistQuite()
        BleManager.getInstance().disconnectAllDevice()
        BleManager.getInstance().destroy()
        if (q!=null)
            if (!q!!.isDisposed)
                q!!.dispose()
        if (qq!=null)
            if (!qq!!.isDisposed)
                qq!!.dispose()
    }

    /**
     * 开启单个设备 通知
     */
    fun connectOneDeviceNotification(bleDevice: BleDevice) {
        // Subscribes to the status characteristic. Changes are handled by the callback object
        // built for this device, not by groupOtherDataCallBack.
        BleManager.getInstance()
                .notify(bleDevice
                        , BLEAgreement.CHARA_SERVERS_CUR.toString(), BLEAgreement.CHARA_STATUS_CUR.toString(),
                        OneDeviceNotifyCallback(bleDevice))
    }

    fun delMyDevice(curDevice:Device?){
        // curDevice must not be null, because !! throws here. Timers, scene links and favourites
        // are deleted before the device row itself.
        DBUtils.delTimerForDevice(curDevice!!)
        DBUtils.delSceneDevice(curDevice)
        val favList = DBUtils.getFavList(curDevice.id)
        DBUtils.delFavList(favList as ArrayList<Fav>)
        DBUtils.delDevice(curDevice)
    }


    /**
     * Receives start, failure and success of a connection from connectDevice and testDevice.
     */
    interface onTestListener{
        fun onFail(bleDevice: BleDevice)
        fun onStart()
        fun onSuccess(bleDevice: BleDevice)
    }

    /**
     * 群控或者情景开启通知
     */
    fun groupAndSceneNotificationBack(bleDevice: BleDevice) {
        // Same characteristic as connectOneDeviceNotification, but every change is routed to
        // groupOtherDataCallBack. Notify success and failure are ignored.
        BleManager.getInstance().notify(bleDevice
                , BLEAgreement.CHARA_SERVERS_CUR.toString(), BLEAgreement.CHARA_STATUS_CUR.toString(),
                object : BleNotifyCallback() {
                    override fun onNotifySuccess() {
                    }

                    override fun onNotifyFailure(exception: BleException?) {
                    }

                    override fun onCharacteristicChanged(data: ByteArray) {
                        groupOtherDataCallBack(bleDevice, data)
                    }
                })
    }

    /**
     * 群控数据的返回
     */
    fun groupOtherDataCallBack(bleDevice: BleDevice, data: ByteArray) {
        // Replies are indexed up to data[6], so they must be at least 7 bytes long. The command
        // byte at index 4 is compared unsigned through and 0xff.
        DBUtils.DeviceNotifyData.checkData(bleDevice.mac,data)
        if ((data[4].toInt()and 0xff) == 210 || (data[4].toInt()and 0xff )==218){
            cacheDeviceStatus[bleDevice.mac] = data[6].toInt()
        }else if ((data[4].toInt()and 0xff) == 212 && (data[6].toInt()and 0xff )== 225){
            // Command 212 with byte 6 equal to 225 marks the stored device with meshID 1.
            DBUtils.getDeviceForMac(MyCache.user.userName, bleDevice.mac)?.let {
                it.meshID = 1
                DBUtils.updateDevice(it)
            }
        }
        //获得设备
        val device = DBUtils.getDeviceForMac(MyCache.user.userName, bleDevice.mac)
        device?.let { groupDataCallBack(device,data) }

        Log.e("群控处理------设备===",device?.name+",反馈数据==="+HexUtil.formatHexString(data, true))
        // NotifyData is posted for every reply, whatever its command byte and even if the MAC has
        // no database record.
        val bus = EventBus.getDefault()
        val event = NotifyData()
        event.data = data
        event.mac = bleDevice.mac
        bus.post(event)
    }

    /**
     * 单个设备返回数据的更新
     * @param device
     * @param data
     */
    fun groupDataCallBack(device: Device?, data: ByteArray) {
       // Decodes a position from the reply by command byte and device type, then posts a
       // GroupListConnectEvent of kind 8, 7 or 9. device.json is parsed with toInt, so it must
       // hold a numeric type code.
       device?.let {
            Log.e("onCharacteristicChanged","设备反馈数据: " + it.name + "---数据==" + HexUtil.formatHexString(data, true))
            when {
                (data[4].toInt()and 0xff) == 209 || (data[4].toInt()and 0xff) == 210 -> {
                    // backType is 1 for command 209 and 2 for command 210.
                    val progress = if ((data[4].toInt()and 0xff) == 209) 1 else 2
                    val json = device.json
                    //日夜帘控制
                    if (DeviceTypeUtils.isDayAndLeightCurtain(json.toInt())) {
                        // For this type only command 210 posts an event; a 209 reply is dropped.
                        if ((data[4].toInt()and 0xff) == 210) {
                            // 16-bit little-endian value from bytes 7 and 8. Example: bytes 0x2C
                            // and 0x01 give 0x012C = 300.
                            val pos = (data[7].toInt()and 0xff) or ((data[8].toInt()and 0xff)shl 8)
                            val listEvent = GroupListConnectEvent(device.device_mac, 8)
                            listEvent.deviceType = device.json
                            listEvent.backType = progress
                            listEvent.location1 = pos
                            EventBus.getDefault().post(listEvent)
                        }
                    } else if (DeviceTypeUtils.isTiaoGuangCutain(json.toInt())) {
                        // per is the reply's last byte, whatever the reply length.
                        val per = data[data.size - 1].toInt() and 0xff
                        val posreal:Int
                        // Replies of 9 or more bytes carry a 16-bit position at bytes 7 and 8;
                        // shorter ones carry a single byte at index 6.
                        if (data.size>=9)
                            posreal = (data[7].toInt()and 0xff) or ((data[8].toInt()and 0xff)shl 8)
                        else
                            posreal = data[6].toInt()and 0xff

                        // Rounds per to a multiple of 30 or 15 after adding 6. Example with step
                        // 15: per 52 gives 58 / 15 = 3, so 45; per 54 gives 60 / 15 = 4, so 60.
                        val pos = if (DeviceTypeUtils.isDinminDevice30(device.json.toInt()))
                            ((per + 6) / 30) * 30
                        else
                            ((per + 6) / 15) * 15
                        val listEvent = GroupListConnectEvent(device.device_mac, 7)
                        listEvent.deviceType = device.json
                        listEvent.backType = progress
                        listEvent.location1 = posreal
                        listEvent.location2 = pos
                        EventBus.getDefault().post(listEvent)

                    } else {
                        val position :Int
                        if (data.size>=9){
                           position = (data[7].toInt()and 0xff) or ((data[8].toInt()and 0xff)shl 8)
                        }else{
                            // The short form is scaled by 10: a byte of 7 becomes 70.
                            position = (data[6].toInt()and 0xff) * 10
                        }
                        val listEvent = GroupListConnectEvent(device.device_mac, 7)
                        listEvent.deviceType = device.json
                        listEvent.backType = progress
                        listEvent.location1 = position
                        EventBus.getDefault().post(listEvent)
                    }
                }
                (data[4].toInt()and 0xff and 0xff) == 112 ->{
                    val pos = (data[7].toInt()and 0xff) or ((data[8].toInt()and 0xff)shl 8)
                    val listEvent = GroupListConnectEvent(device.device_mac, 9)
                    listEvent.deviceType = device.json
                    listEvent.backType = 2
                    listEvent.location2 = pos
                    EventBus.getDefault().post(listEvent)
                }
            }
        }

    }


    fun unRegistQuite() {
        if (dd != null)
            if (!dd!!.isDisposed)
                dd!!.dispose()
    }

    /**
     * Any running ticker is disposed first, so each write restarts the count from zero. The
     * sixty-tick cutoff therefore runs from the most recent write.
     */
    fun registQuite() {
        if (dd != null)
            if (!dd!!.isDisposed)
                dd!!.dispose()
        Observable.interval(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                // Keeps the disposable so that later calls and unRegistQuite can stop this ticker.
                override fun onSubscribe(d: Disposable) {
                    dd = d
                }

                override fun onNext(t: Long) {
                    checkConnectDevice()
                    // interval emits 0 after the first second, so t reaches 60 about 61 seconds
                    // after the last restart. macList is left as it is.
                    if (t >=60){//60秒断开所有连接
                        unRegistQuite()
                        connectSueccLists.clear()
                        connectFiledLists.clear()
                        isCancle = false
                        BleManager.getInstance().disconnectAllDevice()
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Counts how many round MACs are already connected (connectCount) and collects the other
     * connected devices in tempList. It then disconnects from tempList until connected devices
     * plus pending round devices fit within maxCount.
     */
    fun checkConnectDevice() {

        val allConnectedDevice = BleManager.getInstance().allConnectedDevice
        var willDisconnect = allConnectedDevice.size+macList.size
        Log.e("checkConnectDevice: ","已经连接个数: "+allConnectedDevice.size )
        if (willDisconnect>maxCount){
            val tempList = arrayListOf<BleDevice>()
            var connectCount = 0
            allConnectedDevice.forEach{ it->
                var isHas = false
                macList.forEach { mac ->
                    if (mac == it.mac){
                        connectCount ++
                        isHas = true
                    }
                }
                if (!isHas)
                    tempList.add(it)
            }

            Log.e("checkConnectDevice: ","已连接个数: "+connectCount+",需要连接总数=="+macList.size+",可以断开的个数"+tempList.size)
            // When every round MAC is already connected, no device is dropped.
            if (connectCount<macList.size){
                // Example: 5 connected with 1 of them in a 3-MAC round gives 5 + 3 - 1 = 7, so two
                // of the other four are disconnected. With 4 connected and 2 in the round, 4 + 3 -
                // 2 = 5, and nothing is dropped.
                willDisconnect = allConnectedDevice.size+macList.size - connectCount
                Log.e("checkConnectDevice: ","checkConnectDevice:前== "+willDisconnect )
                if (willDisconnect>maxCount){
                    // iterate over a copy, since devices are removed from tempList inside the loop
                    ArrayList(tempList).forEach{idx->
                        Log.e("checkConnectDevice: ","checkConnectDevice: "+willDisconnect)
                        if (willDisconnect>maxCount){
                            disConnected(idx)
                            tempList.remove(idx)
                            Log.e("checkConnectDevice: ","断开设备: "+idx.mac)
                            willDisconnect--
                        }
                    }
                }
            }
        }

    }


    /**
     * data must hold at least as many entries as macList, matched by index. Any previous pending
     * group job is disposed before the new one is scheduled.
     */
    fun connectGroupList(macList:ArrayList<String>,data:ArrayList<ByteArray>,isRetry:Boolean,controllerType:GroupPresenter.CONTROLTYPE) {
        if (q!=null)
            if (!q!!.isDisposed)
                q!!.dispose()
        // The loop runs once on the main thread. Disposing q stops it only if it has not started yet.
        q = Flowable.just(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Int> {
                // Qualified with the object name because the parameter shadows the field.
                BFBleManager.macList = macList
                dataList = data
                macList.forEachIndexed { index, mac ->
                    connectGroupForDevice(mac, data[index], isRetry, controllerType)
                }
            }, Consumer<Throwable> { it.printStackTrace() })
    }


    /**
     * On the connected path the device is counted, notification is enabled, the write is posted at
     * 100 ms and a status read at 450 ms, and event kind 6 is posted. Otherwise it connects,
     * caches the returned BleDevice on success, and re-enters on the connected path. A failure is
     * only recorded.
     */
    fun connectGroupForDevice(mac:String,data:ByteArray,isRetry:Boolean, controllerType:GroupPresenter.CONTROLTYPE) {
        if (isConnected(mac)){
            connectSueccLists.add(cacheScanDevice[mac]!!)
            //开启通知
            groupAndSceneNotificationBack(cacheScanDevice[mac]!!)
            //发送指令
            if (!isCancle){
                DBUtils.getDeviceForMac(MyCache.user.userName, mac)
                if (controllerType == GroupPresenter.CONTROLTYPE.PAUSE){
                    handler.postDelayed({ groupWrite(cacheScanDevice[mac]!!, data) },100)
                    handler.postDelayed({ readStatus(mac) }, 450)
                }else{
                    handler.postDelayed({ groupWrite(cacheScanDevice[mac]!!, data) },100)
                    handler.postDelayed({ readStatus(mac) }, 450)
                }
            }
            EventBus.getDefault().post(GroupListConnectEvent(mac, 6))
            checkConnectFinsh()
        }else{
            BleManager.getInstance().connect(mac, object : BleGattCallback() {
                override fun onStartConnect() {
                }

                override fun onConnectFail(bleDevice: BleDevice, exception: BleException?) {
                    connectFiledLists.add(bleDevice)
                }

                override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt?, status: Int) {
                    cacheScanDevice[mac] = bleDevice
                    connectGroupForDevice(mac, data, false, controllerType)
                }

                override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt?, status: Int) {
                }
            })
        }
    }

    /**
     * Reads the status characteristic once and feeds the bytes to groupOtherDataCallBack, the same
     * way a notification is handled. Read failures are ignored.
     */
    private fun readStatus(mac: String) {
        BleManager.getInstance().read(cacheScanDevice[mac],
                BLEAgreement.CHARA_SERVERS_CUR.toString(), BLEAgreement.CHARA_STATUS_CUR.toString(),
                object : BleReadCallback() {
                    override fun onReadSuccess(data: ByteArray) {
                        groupOtherDataCallBack(cacheScanDevice[mac]!!, data)
                    }

                    override fun onReadFailure(exception: BleException?) {
                    }
                })
    }

    /**
     * The round finishes when the success count equals the macList size. Failed devices never add
     * to the count, so a round with a failure does not post event kind 3 here.
     */
    fun checkConnectFinsh() {
        if (connectSueccLists.size == macList.size){
            EventBus.getDefault().post(GroupListConnectEvent("", 3))
            // The lists are cleared and isCancle reset one second after the completion event.
            handler.postDelayed({
                connectFiledLists.clear()
                connectSueccLists.clear()
                isCancle = false
                if (isSendSysTime)
                    sysyeTime()
            },1000)
        }
    }


    fun sysyeTime() {
        handler.postDelayed({ isSysDataLists.addAll(macList) },100)
    }


    fun connectSceneList(macList:ArrayList<String>,data:ArrayList<ByteArray>,isRetry:Boolean) {
        if (qq!=null)
            if (!qq!!.isDisposed)
                qq!!.dispose()
        // Same flow as connectGroupList, but it is stored in qq and calls connectSceneForDevice.
        qq = Flowable.just(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Int> {
                BFBleManager.macList = macList
                dataList = data
                macList.forEachIndexed { index, mac ->
                    connectSceneForDevice(mac, data[index], isRetry)
                }
            })
    }

    /**
     * Same flow as connectGroupForDevice, with different timing. For a day-night curtain, read and
     * write are both posted at 450 ms, and Handler runs equal times in posting order, so the read
     * goes first. Other types are read at 100 ms and written at 450 ms.
     */
    fun connectSceneForDevice(mac:String,data:ByteArray,isRetry:Boolean) {
        if (isConnected(mac)){
            connectSueccLists.add(cacheScanDevice[mac]!!)
            //开启通知
            groupAndSceneNotificationBack(cacheScanDevice[mac]!!)
            //发送指令
            if (!isCancle){
                val device = DBUtils.getDeviceForMac(MyCache.user.userName, mac)
                if (DeviceTypeUtils.isDayAndLeightCurtain(device.json.toInt())){
                    handler.postDelayed({ readStatus(mac) }, 450)
                    handler.postDelayed({ writeDataWithBleDevice(cacheScanDevice[mac]!!, data) },450)
                }else{
                    handler.postDelayed({ readStatus(mac) },100)
                    handler.postDelayed({ writeDataWithBleDevice(cacheScanDevice[mac]!!, data) },450)
                }
            }
            EventBus.getDefault().post(GroupListConnectEvent(mac, 6))
            checkConnectFinsh()
        }else{
            BleManager.getInstance().connect(mac, object : BleGattCallback() {
                override fun onStartConnect() {
                }

                override fun onConnectFail(bleDevice: BleDevice, exception: BleException?) {
                    connectFiledLists.add(bleDevice)
                }

                override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt?, status: Int) {
                    cacheScanDevice[mac] = bleDevice
                    connectSceneForDevice(mac, data, false)
                }

                override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt?, status: Int) {
                }
            })
        }


    }




    /**
     * Writes to the command characteristic and restarts the ticker. When the device is offline it
     * calls connect(mac) without the bytes, so this command is not sent.
     */
    fun groupWrite(bleDevice:BleDevice,data:ByteArray) {
        val mac = bleDevice.mac
        if (isConnected(mac)){
            registQuite()
            BleManager.getInstance()
                    .write(bleDevice
                            , BLEAgreement.CHARA_SERVERS_CUR.toString(), BLEAgreement.CHARA_COMMAND_CUR.toString(), data,
                            object : BleWriteCallback() {
                                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                                    Log.e("groupWrite", bleDevice.mac + ": " + HexUtil.formatHexString(data, true))
                                }

                                override fun onWriteFailure(exception: BleException?) {
                                }
                            })
        }else{
            connect(bleDevice.mac)
        }

    }

    /**
     * Same as groupWrite, differing only in the log line.
     */
    fun writeDataWithBleDevice(bleDevice:BleDevice,data:ByteArray) {
        val mac = bleDevice.mac
        if (isConnected(mac)){
            registQuite()
            BleManager.getInstance()
                    .write(bleDevice
                            , BLEAgreement.CHARA_SERVERS_CUR.toString(), BLEAgreement.CHARA_COMMAND_CUR.toString(), data,
                            object : BleWriteCallback() {
                                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                                    Log.e("writeDataWithBleDevice", HexUtil.formatHexString(data, true))
                                }

                                override fun onWriteFailure(exception: BleException?) {
                                }
                            })
        }else{
            connect(bleDevice.mac)
        }

    }

    /**
     * Needs the MAC in cacheScanDevice. When the device is offline the bytes go to connect(mac,
     * data) instead of being dropped.
     */
    fun writeData(mac:String,data:ByteArray) {
        if (isConnected(mac)){
            registQuite()
            BleManager.getInstance()
                .write(cacheScanDevice[mac]
                    , BLEAgreement.CHARA_SERVERS_CUR.toString(), BLEAgreement.CHARA_COMMAND_CUR.toString(), data,
                    object : BleWriteCallback() {
                        override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                            Log.e("writeData", HexUtil.formatHexString(data, true))
                        }

                        override fun onWriteFailure(exception: BleException?) {
                        }
                    })
        }else{
            connect(mac,data)
        }
    }


    /**
     * Relays the connection life cycle to the listener; disconnection is not reported.
     */
    fun connectDevice(device:Device,onTestListener: onTestListener) {
        BleManager.getInstance().connect(device.device_mac, object : BleGattCallback() {
            override fun onStartConnect() {
                onTestListener.onStart()
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException?) {
                onTestListener.onFail(bleDevice)
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt?, status: Int) {
                onTestListener.onSuccess(bleDevice)
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt?, status: Int) {
            }
        })
    }



    fun testDevice(bleDevice:BleDevice , onTestListener: onTestListener) {
        BleManager.getInstance().connect(bleDevice, TestDeviceCallback(onTestListener))
    }



    /**
     * Stops only the ticker; existing connections remain open.
     */
    fun disAllConnectList() {
        unRegistQuite()
    }

    /**
     * Like release, but BleManager is not destroyed, so scanning and connecting still work
     * afterwards.
     */
    fun disTrueAllConnectList() {
        unRegistQuite()
        BleManager.getInstance().disconnectAllDevice()
        if (q!=null)
            if (!q!!.isDisposed)
                q!!.dispose()
        if (qq!=null)
            if (!qq!!.isDisposed)
                qq!!.dispose()
    }

}
