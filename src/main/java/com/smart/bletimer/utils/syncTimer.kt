/*
 * Pushes timers that are set relative to sunrise or sunset from the local database to BLE timer
 * devices. Calling sync collects those timers by device id and asks for one location fix. It then
 * requests today's sunrise and sunset for that spot and the default time zone, and turns them into
 * 24-hour "H:mm" strings. For each device it builds command packets and writes them on a Handler
 * schedule, connecting first when needed. successNum and failDevice are shared by the BLE
 * callbacks, and listener.success fires once the count reaches the number of devices.
 */
package com.smart.bletimer.utils

import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Handler
import android.util.Log
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.google.gson.Gson
import com.smart.bletimer.MyCache
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.BLEAgreement
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.javabean.SunriseAndSunset
import com.smart.bletimer.timer.SubTimer
import com.smart.fssmesh.utils.loge
import java.io.IOException
import java.util.Calendar
import java.util.TimeZone
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Each instance starts its work from its constructor, and the flag field lets it do only one
 * sun-time lookup.
 */
class syncTimer {
    lateinit var context: Context
    lateinit var listener: onSyncListener
    /**
     * none means no timer of type 2 or 3 was found. success passes the devices handled so far,
     * failed connections included, and their failed MACs. fail is reported when the HTTP request
     * fails or returns a non-success status.
     */
    interface onSyncListener {
        fun none()
        fun success(successNum : Int, failDevice : ArrayList<String>)
        fun fail()
    }
    /**
     * Set in onResponse before prepareConnectDevice reads it, as a 24-hour "H:mm" string; reading
     * it before then throws because the field is lateinit.
     */
    lateinit var sunrise : String
    lateinit var sunset : String
    /**
     * Counts every device whose connection attempt has ended, whether it worked or failed, so the
     * success callback is still reached when some devices fail.
     */
    var successNum : Int = 0
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread must have one.
     */
    var handler : Handler = Handler()
    var failDevice = ArrayList<String>()


    /**
     * The listener is assigned before sync runs, because sync may call listener.none straight
     * away.
     */
    constructor(context : Context, device: Device, listener:onSyncListener){
        this.context = context
        this.listener  = listener
        sync(device)
    }

    constructor(context : Context, listener:onSyncListener){
        this.context = context
        this.listener  = listener
        sync()
    }


    ///用户位置
    private fun sysSunTime(prepareDevice : HashMap<String, List<Timer>>){
        // Only the first location fix is used, because the flag field is never reset.
        LocationUtils.getLocation(context,1,object :MyLocationListener{
            override fun location(longitude: Double, latitude: Double) {
                loge("经度："+ longitude.toString() + "~~~~" +"纬度："+latitude.toString())
                // only the first location fix triggers the lookup
                if (!flag){
                    getSunTime(latitude,longitude,prepareDevice)
                    flag = true
                }
            }

        })
    }

    /**
     * Cancels the pending sun-time request, if there is one.
     */
    fun release(){
        call?.cancel()
    }


    var flag : Boolean = false

    var call : Call? = null
    //查询日出日落时间
    private fun getSunTime(lat : Double,lng : Double,prepareDevice : HashMap<String, List<Timer>>){
        // The host comes from the "sunHost" preference when it is non-empty. The default time zone
        // id is sent so the service answers in local time.
        val url : String = SPUtil.getString("sunHost").ifEmpty { "https://api.sunrisesunset.io" } + "/json?lat=${lat}&lng=${lng}&timezone=${TimeZone.getDefault().id}&date=today"
        val request : Request = Request.Builder().url(url).get().build()
        call = OkHttpClient().newBuilder().build().newCall(request)
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.i("myTag","下载失败")
                if (!e.toString().contains("closed")){
                    listener.fail()
                }
            }
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful){
                    // string() reads the whole body and consumes it.
                    var string : String = response.body()!!.string()
                    loge(string)
                    val sunriseAndSunset = Gson().fromJson<SunriseAndSunset>(string, SunriseAndSunset::class.java)
                    // The branches below treat these values as 12-hour times: the sunset hour
                    // always gets 12 added, and the sunrise hour does not.
                    var sunrise = DataUtils.testData(sunriseAndSunset.results.sunrise)
                    var sunset = DataUtils.testData(sunriseAndSunset.results.sunset)
                    loge(sunrise)
                    loge(sunset)
                    // DST_OFFSET is in milliseconds for the current moment, so only its sign is
                    // used. Any positive value shifts both times by one hour.
                    var offSet = Calendar.getInstance().get(Calendar.DST_OFFSET)
                    loge(offSet.toString() + "取得夏令时差")
                    // Example: sunrise "6:12", sunset "7:45" and a positive offset give "7:12" and
                    // "20:45". With a zero offset they give "6:12" and "19:45".
                    if (offSet > 0){
                        sunrise = "${sunrise.split(":")[0].toInt()+1}:${sunrise.split(":")[1]}"
                        sunset = "${sunset.split(":")[0].toInt()+1+12}:${sunset.split(":")[1]}"
                    }else if (offSet < 0){
                        sunrise = "${sunrise.split(":")[0].toInt()-1}:${sunrise.split(":")[1]}"
                        sunset = "${sunset.split(":")[0].toInt()-1+12}:${sunset.split(":")[1]}"
                    }else{
                        sunset = "${sunset.split(":")[0].toInt()+12}:${sunset.split(":")[1]}"
                    }
                    loge(sunrise)
                    loge(sunset)
                    this@syncTimer.sunrise = sunrise
                    this@syncTimer.sunset = sunset
                    prepareConnectDevice(prepareDevice)
                }else{
                    response.close()
                    listener.fail()
                }
            }
        })
    }

    //获取出日落时间定时器
    private fun prepareConnectDevice(prepareDevice : HashMap<String, List<Timer>>){
        //////////////////////////////////////连接设备////////////////////////////////////////////////////////////
        prepareDevice.forEach { (deviceId : String, listTimer : List<Timer>) ->
            var list = ArrayList<ByteArray>()
            // Each timer's sunTime "H:mm" is added to the base sun time. Only types 2 and 3 reach
            // here, because sync filters all other types out.
            listTimer.forEach {
                var subTimer = Gson().fromJson(it.remark, SubTimer::class.java)
                var hour : Int = 0
                var minute : Int = 0
                if (it.type == 2){
                    hour = sunrise.split(":")[0].toInt() + it.sunTime.split(":")[0].toInt()
                    minute = sunrise.split(":")[1].toInt()+it.sunTime.split(":")[1].toInt()
                }else if (it.type == 3){
                    hour = sunset.split(":")[0].toInt() + it.sunTime.split(":")[0].toInt()
                    minute = sunset.split(":")[1].toInt()+it.sunTime.split(":")[1].toInt()
                }
                // Carries extra minutes into hours and then wraps past midnight. Example: sunset
                // "19:45" plus "4:30" gives 23:75, which becomes 0:15.
                hour += minute / 60
                minute %= 60
                hour %= 24
                // Looks the device up again for each timer to choose which packet format to build.
                var device : Device = DBUtils.getDevice(MyCache.user.userName,deviceId)
                // Devices with a type above 3000 take both position values and the enabled flag.
                // Older devices take a single brightness value.
                if (device.deviceType.toInt() > 3000){
                    list.add(DataCommon.setDayAndRiTimer(2,
                        subTimer.timerId.toInt(),
                        hour,
                        minute,
                        getRepeat(it.repeat),
                        subTimer.pos,subTimer.pos2,it.enabled))
                }else{
                    // Maps the position to a brightness value: 0 gives 0, 5 gives 55, and 100 is
                    // set to 1000 in place of 1005.
                    var brightness : Int = if (subTimer.pos == 0) 0 else 10 * subTimer.pos + 5
                    if (subTimer.pos == 100){
                        brightness = 1000
                    }
                    list.add(DataCommon.setTimer(2,
                        subTimer.timerId.toInt(),
                        hour,
                        minute,
                        getRepeat(it.repeat),
                        brightness,
                        0,
                        false))
                }
            }
            // Runs once per device, after all of that device's packets are built.
            connectDevice(deviceId,list,prepareDevice)
        }
    }

    //连接设备;
    private fun connectDevice(mac : String, dataList : ArrayList<ByteArray>, prepareDevice : HashMap<String, List<Timer>>){
        // On an already connected device no password is written. Timer packets go out at 0, 200,
        // 400… ms, so the first few come before the time update at 600 ms.
        if (BleManager.getInstance().isConnected(mac)){
            handler.postDelayed(Runnable {
                val force = DataCommon.updateDeviceTime()
                BFBleManager.writeData(mac,force)
            },600)
            for (i in 0 until dataList.size) {
                handler.postDelayed(Runnable {
                    BFBleManager.writeData(mac,dataList[i])
                },200 * i.toLong())
            }
            // The device is counted as soon as its writes are scheduled, not when they finish. The
            // lock keeps counts from parallel callbacks from being lost.
            synchronized(this@syncTimer) {
                successNum++
                if (successNum > prepareDevice.size || successNum == prepareDevice.size){
                    listener.success(successNum,failDevice)
                }
            }
        }else{
            BleManager.getInstance().connect(mac, object : BleGattCallback(){
               override fun onStartConnect() {
                    loge("start connect")
                }

                // A failed connection is still counted, so the success callback can be reached,
                // and its MAC is added to failDevice.
                override fun onConnectFail(bleDevice: BleDevice, exception: BleException?) {
                    loge(exception.toString())
                    synchronized(this@syncTimer) {
                        failDevice.add(bleDevice.mac)
                        successNum++
                        if (successNum > prepareDevice.size || successNum == prepareDevice.size){
                            listener.success(successNum,failDevice)
                        }
                    }
                }

                override fun onConnectSuccess(
                    bleDevice: BleDevice,
                    gatt: BluetoothGatt?,
                    status: Int
                ) {
                    Log.e("onConnectSuccess", "onConnectSuccess: "+bleDevice.mac)
                    // Delays here are 300 ms for the password, 600 ms for the time update, and 500,
                    // 700, 900… ms for timer packets.
                    handler.postDelayed(Runnable {
                        // The password packet is built from the current user's uid and must be the
                        // first write on a new connection.
                        val forceConnectData = DataCommon.pass(PassUtils.getPass(MyCache.user.uid))
                        writeData(bleDevice,forceConnectData)
                    },300)
                    handler.postDelayed(Runnable {
                        val force = DataCommon.updateDeviceTime()
                        writeData(bleDevice,force)
                    },600)
                    for (i in 0 until dataList.size) {
                        handler.postDelayed(Runnable {
                            writeData(bleDevice,dataList[i])
                        },300 + 200 * (i + 1).toLong())
                    }

                    synchronized(this@syncTimer) {
                        successNum++
                        if (successNum > prepareDevice.size || successNum == prepareDevice.size){
                            listener.success(successNum,failDevice)
                        }
                    }
                }

                override fun onDisConnected(
                    isActiveDisConnected: Boolean,
                    device: BleDevice,
                    gatt: BluetoothGatt,
                    status: Int
                ) {
                    // Closes the GATT object once the device disconnects.
                    gatt.close()
                    Log.e("onDisConnected", "onDisConnected: "+isActiveDisConnected.toString()+"~~~"+device.mac)
                }
            })
        }
    }

    /**
     * Writes one packet to the command characteristic of the service defined in BLEAgreement.
     */
    internal fun writeData(bleDevice: BleDevice, data : ByteArray){
        BleManager.getInstance().write(
            bleDevice,
            BLEAgreement.CHARA_SERVERS_CUR.toString(),
            BLEAgreement.CHARA_COMMAND_CUR.toString(),
            data,
            object : BleWriteCallback() {
                override fun onWriteFailure(exception: BleException?) {
                }

                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray?
                ) {
                }

            })
    }

    //批量同步
    fun sync(){
        // Handles every device of the current user. Timers are grouped by their own did field, not
        // by the MAC used for the lookup.
        var deviceList = DBUtils.getDeviceList(MyCache.user.userName)
        var prepareDevice = HashMap<String, List<Timer>>()
        deviceList.forEach {
            var timerList = DBUtils.getTimerList(it.device_mac)
            // One list per device gets each matching timer, so the map entry for that did ends up
            // holding all of them. Devices with no matching timer get no key.
            var list = ArrayList<Timer>()
            timerList.forEach {
                if (it.type == 2 || it.type == 3){
                    list.add(it)
                    prepareDevice[it.did] = list
                }
            }
        }
        // With nothing to sync, no location or network request is made.
        if (prepareDevice.size == 0){
            listener.none()
        }else{
            sysSunTime(prepareDevice)
        }
    }

    //单独同步
    fun sync(device: Device){
        // Same grouping as the no-argument sync, limited to one device.
        var prepareDevice = HashMap<String, List<Timer>>()
        var timerList = DBUtils.getTimerList(device.device_mac)
        var list = ArrayList<Timer>()
        timerList.forEach {
            if (it.type == 2 || it.type == 3){
                list.add(it)
                prepareDevice[it.did] = list
            }
        }
        if (prepareDevice.size == 0){
            listener.none()
        }else{
            sysSunTime(prepareDevice)
        }
    }

    /**
     * Builds a weekday bitmask, with Sunday as bit 0 through Saturday as bit 6. Example: "Mon,
     * Wed" gives 2 + 8 = 10. Unknown tokens are ignored, and an empty string gives 0.
     */
    private fun getRepeat(repeat: String): Int {
        var week = 0
        val strings = repeat.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (str in strings) {
            // The trim strips spaces and control characters, so "Mon, Wed" and "Mon,Wed" give the
            // same result.
            when (str.trim { it <= ' ' }) {
                "Sun" -> week += 1
                "Mon" -> week += 1 shl 1
                "Tue" -> week += 1 shl 2
                "Wed" -> week += 1 shl 3
                "Thu" -> week += 1 shl 4
                "Fri" -> week += 1 shl 5
                "Sat" -> week += 1 shl 6
                else -> {
                }
            }
        }
        return week
    }
}
