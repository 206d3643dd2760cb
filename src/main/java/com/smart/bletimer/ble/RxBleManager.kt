/*
 * Scans for nearby devices, opens and shares connections to them by MAC address, writes commands
 * to them, and reports connection state and received data over EventBus. Each connection comes
 * from prepareConnectionObservable and is kept in connectionMap as one shared observable that
 * writeData reuses, with a matching disconnect trigger in disConnectionMap. A separate state
 * listener per device fills connectingMap, which stops a second connection attempt while one is
 * underway, and drops the connectionMap entry once the device disconnects. Notifications from the
 * status characteristic flow into onNotificationReceived, and each write restarts an idle timer
 * that may disconnect every device.
 */
package com.smart.bletimer.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import com.clj.fastble.utils.HexUtil
import com.jakewharton.rx.ReplayingShare
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.samplekotlin.util.isConnected
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import com.smart.bletimer.APP
import com.smart.bletimer.MyCache
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.event.ConnectStatus
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.PassUtils
import com.smart.bletimer.utils.RetryWithDelay
import com.smart.bletimer.utils.SPUtil
import com.smart.fssmesh.utils.loge
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus
import java.util.UUID
import java.util.concurrent.TimeUnit

object RxBleManager {


    /**
     * Idle-timer subscription made by registQuite; each new timer replaces it, and unRegistQuite
     * disposes it.
     */
    private var dd: Disposable? = null
    private val rxBleClient: RxBleClient = APP.rxBleClient
    /**
     * While true, the idle timer still ends after 120 ticks but skips disconnectAll.
     */
    var isSetting = false;
    var lastScanTime = 1L

    @SuppressLint("CheckResult")
    fun scanBleDevices(): Observable<ScanResult> {
        val scanSettings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build()
        val scanFilter = ScanFilter.Builder().build()
        return rxBleClient.scanBleDevices(scanSettings, scanFilter)
                .filter {
                    // Keeps a result only if its name is in the allowed list, its raw record has
                    // 0x59, 0x00 at bytes 5 and 6 with 0x00 at byte 16, or 0x00, 0x00 at bytes 5
                    // and 6, and its RSSI is above -85. A reading of -90 is dropped and -70
                    // passes. Byte 16 is read only after the first two bytes match.
                    it.bleDevice.name != null && DeviceTypeUtils.scanFilterDevice().contains(it.bleDevice.name)
                            && ((it.scanRecord.bytes[5].toInt() and 0xff == 0x59 && it.scanRecord.bytes[6].toInt() and 0xff == 0x00
                            && it.scanRecord.bytes[16].toInt() and 0xff == 0x00) || it.scanRecord.bytes[5].toInt() and 0xff == 0x00 && it.scanRecord.bytes[6].toInt() and 0xff == 0x00)
                            && it.rssi > -85
                }
    }


    // connection mapping is being used to hook notification and disconnection observable
    // to connect / disconnect events
    private val connectionMap = HashMap<String, Observable<RxBleConnection>>()
    /**
     * Emitting Unit on a MAC's subject ends that device's shared connection through takeUntil in
     * prepareConnectionObservable, which closes the link.
     */
    private val disConnectionMap = HashMap<String, PublishSubject<Unit>>()

    /**
     * Marks which MACs already have a state listener, so registConnectStatus is called once per
     * device until release clears the map and disposes the listeners.
     */
    private val connectionStatusMap = HashMap<String, Observable<RxBleConnection.RxBleConnectionState>>()

    // CHARA_SERVERS UUIDs
    private val CHARA_SERVERS_CUR: UUID = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1910")

    // status and command characteristic UUIDs
    internal val CHARA_STATUS_CUR: UUID = UUID.fromString("00010304-0405-0607-0809-0a0b0c0d1910")
    /**
     * Commands are written to CHARA_COMMAND_CUR, while the connect methods subscribe to
     * notifications on CHARA_STATUS_CUR.
     */
    internal val CHARA_COMMAND_CUR: UUID = UUID.fromString("00010405-0405-0607-0809-0a0b0c0d1910")

    private fun isConnected(device: RxBleDevice) = device.isConnected()

    /**
     * Cancels only the testDevice connection; the normal connections live in connectionDisposable.
     */
    internal fun dispose() {
        testDisposable?.dispose()
        testDisposable = null
    }

    /**
     * Opens its own connection outside connectionMap, writes the test payload once, and lets
     * take(1) end the subscription, which closes that connection. If the device is already
     * connected, nothing is written. A previous test is cancelled first.
     */
    @SuppressLint("CheckResult")
    fun testDevice(mac: String) {
        EventBus.getDefault().post("disconnect")
        val bleDevice = rxBleClient.getBleDevice(mac)
        if (connectionStatusMap.get(bleDevice!!.macAddress) == null)
            registConnectStatus(bleDevice)
        dispose()
        if (!isConnected(bleDevice!!)) {
            testDisposable = bleDevice?.establishConnection(false)
                    ?.retryWhen(RetryWithDelay(1, 1400))
                    ?.flatMapSingle {
                        // The raw connection is stored so other code can reach it by MAC.
                        rxConnectionMap.put(mac, it)
                        EventBus.getDefault().post(ConnectStatus(ConnectStatus.TESTOVER, bleDevice))
                        it.writeCharacteristic(CHARA_COMMAND_CUR, DataCommon.testData())

                    }?.take(1)
                    ?.doOnError { error ->
                        EventBus.getDefault().post(ConnectStatus(ConnectStatus.TIMEROUT, bleDevice))
                        dispose()
                    }?.doFinally {
                        // doFinally runs on completion, error and disposal, so TESTOVER also
                        // follows a TIMEROUT.
                        EventBus.getDefault().post(ConnectStatus(ConnectStatus.TESTOVER, bleDevice))
                        dispose()
                    }
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        onWriteSuccess()
                    }, { onWriteFailure(it) })
        }
    }

    internal fun onWriteSuccess() {
        loge("Write success")
    }

    internal fun onWriteFailure(throwable: Throwable) {
        loge("Write error: $throwable")
    }

    private var testDisposable: Disposable? = null
    /**
     * Null on hardware without Bluetooth, in which case the enable check is skipped.
     */
    private val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    /**
     * If the adapter is off, it only asks for Bluetooth to be turned on and drops this write. Any
     * failure is caught and logged.
     */
    fun writeData(mac: String, data: ByteArray) {

        try {
            if (adapter != null && !adapter.isEnabled) {
                adapter.enable()
                return;
            }

            val bleDevice = rxBleClient.getBleDevice(mac)
            if (isConnected(bleDevice!!)) {
                // Restarts the idle countdown from zero, so the timer counts from the last write.
                registQuite();
                val o = connectionMap.get(mac)
                // The shared observable replays the cached connection, so the write goes over the
                // existing link. take(1) ends only this subscriber after one write. The entry is
                // expected here. A device connected another way has none, so o!! throws and the
                // catch logs it.
                val disposable = o!!.flatMapSingle {
                    it.writeCharacteristic(CHARA_COMMAND_CUR, data)
                }.take(1).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            onWriteSuccess()
                        }, { onWriteFailure(it) })
                connectionDisposable.add(disposable)
            } else {
                loge("设备未连接")
                // When not connected and no attempt is underway, it connects, then sends the
                // password and this data. During a pending attempt the data is dropped.
                if (connectingMap.get(bleDevice.macAddress) == null) {

                    connectDevice(mac, data)
                }
            }
        } catch (exception: Exception) {
            loge(exception.toString())
        }
    }


    fun unRegistQuite() {

        if (dd != null) {
            if (!dd!!.isDisposed()) {
                dd!!.dispose()
            }
        }
    }
    fun getDd():Disposable?{
        return dd
    }
    fun setDd(disposable: Disposable?){
        dd=disposable;
    }
    /**
     * Each call disposes the running timer before starting a new one. interval emits 0 after the
     * first second, so tick 120 arrives about 121 seconds after the last call.
     */
    fun registQuite() {
        if (dd != null) {
            if (!dd!!.isDisposed) {
                dd!!.dispose()
            }
        }
        // disconnects everything after 120 idle seconds unless a setting is in progress
        dd = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { l ->
                    if (l.toInt() == 120) {
                        if (!isSetting) {
                            RxBleManager.disconnectAll()
                        }
                        // The timer stops itself after firing, so it runs at most once per
                        // registQuite call.
                        RxBleManager.unRegistQuite()

                    }

                }, Consumer { throwable ->
                })
    }

    /**
     * disConnect never removes keys from disConnectionMap, so iterating it here does not change
     * the map underneath the loop.
     */
    fun disconnectAll() {
        for ((key, _) in disConnectionMap) {
            disConnect(key);
        }
    }

    /**
     * Acts only on a connected device. The trigger subject stays in disConnectionMap, while the
     * connectionMap entry is removed.
     */
    fun disConnect(mac: String) {
        loge("sssss")
        val bleDevice = rxBleClient.getBleDevice(mac)

        if (isConnected(bleDevice!!)) {
            if (disConnectionMap.get(mac) != null) {
                disConnectionMap.get(mac)?.onNext(Unit)
            }
            if (connectionMap.get(mac) != null) {
                connectionMap.remove(mac)
            }
        }
    }

    /**
     * Last status value per MAC, filled by onNotificationReceived.
     */
    var dataStatus: HashMap<String, Int> = HashMap<String, Int>();

    /**
     * Disposing the composites ends every connect pipeline, which closes those connections, and
     * every state listener. disConnectionMap and testDisposable are left as they are.
     */
    fun release() {
        connectionDisposable.clear()
        dataStatus.clear()
        rxConnectionMap.clear()
        StatusDisposable.clear()
        connectionMap.clear()
        connectingMap.clear()
        connectionStatusMap.clear()
        unRegistQuite()
    }

    /**
     * Like connectDevice(mac, data) but without the 80 ms pauses, and on an existing connection it
     * writes the data instead of posting CONNECTED.
     */
    fun connectDeviceSendData(mac: String, data: ByteArray) {

        val bleDevice = rxBleClient.getBleDevice(mac)
        if (!isConnected(bleDevice!!)) {
            if (connectingMap.get(bleDevice.macAddress) != null) {
                return;
            }
            val bleDevice1 = rxBleClient.getBleDevice(mac)

            // Flow: connection, then notification setup, which emits one inner observable. On the
            // main thread the password and data are written, and that inner observable is
            // returned, so the subscriber receives notification bytes.
            val disposable = prepareConnectionObservable(bleDevice1!!).flatMap {
                rxConnectionMap.put(mac, it)
                Observable.just(it)
            }.flatMap {

                it.setupNotification(CHARA_STATUS_CUR)
            }.observeOn(AndroidSchedulers.mainThread()).flatMap {
                val dd = DataCommon.pass(PassUtils.getPass(""))

                // writeData finds the entry prepareConnectionObservable already put in
                // connectionMap, so both writes share this connection, with the password first.
                writeData(mac, dd)
                writeData(mac, data)
                it
            }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bytes -> onNotificationReceived(bytes, mac) }, {
                        onWriteFailure(it)
                        EventBus.getDefault().post(ConnectStatus(ConnectStatus.TIMEROUT, bleDevice))
                    })

            connectionDisposable.add(disposable)
        } else {
            writeData(mac, data)
        }
    }


    /**
     * The 80 ms delays put pauses between connecting, enabling notifications and the first writes.
     * On an existing connection it only posts CONNECTED and sends nothing.
     */
    fun connectDevice(mac: String, data: ByteArray) {

        val bleDevice = rxBleClient.getBleDevice(mac)
        if (!isConnected(bleDevice!!)) {
            if (connectingMap.get(bleDevice.macAddress) != null) {
                return;
            }
            val bleDevice1 = rxBleClient.getBleDevice(mac)

            val disposable = prepareConnectionObservable(bleDevice1!!).flatMap {
                rxConnectionMap.put(mac, it)
                Observable.just(it)
            }.delay(80, TimeUnit.MILLISECONDS).flatMap {

                it.setupNotification(CHARA_STATUS_CUR)
            }.delay(80, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .flatMap {
                        val dd = DataCommon.pass(PassUtils.getPass(""))

                        writeData(mac, dd)
                        writeData(mac, data)
                        it
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bytes -> onNotificationReceived(bytes, mac) }, {
                        onWriteFailure(it)
                        EventBus.getDefault().post(ConnectStatus(ConnectStatus.TIMEROUT, bleDevice))
                    })
            connectionDisposable.add(disposable)
        } else {
            EventBus.getDefault().post(ConnectStatus(ConnectStatus.CONNECTED, bleDevice))

        }


    }

    /**
     * Binding writes a new password from setNewpass, otherwise the normal password. The location
     * command follows either way.
     */
    fun connectDevice(mac: String, isBind: Boolean) {
        val bleDevice = rxBleClient.getBleDevice(mac)
        if (!isConnected(bleDevice!!)) {
            if (connectingMap.get(bleDevice.macAddress) != null) {
                return;
            }
            val bleDevice1 = rxBleClient.getBleDevice(mac)
            val disposable = prepareConnectionObservable(bleDevice1!!).flatMap {
                rxConnectionMap.put(mac, it)

                Observable.just(it)
            }.delay(80, TimeUnit.MILLISECONDS)
                    .flatMap { it.setupNotification(CHARA_STATUS_CUR) }
                    .delay(80, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .flatMap {
                        val dd = if (isBind) DataCommon.setNewpass(PassUtils.getPass("")) else DataCommon.pass(PassUtils.getPass(""))
                        writeData(mac, dd)
                        var data = DataCommon.getLocation()
                        writeData(mac, data)
                        // asks for the version at most every 12 hours
                        if (!isBind&&SPUtil.getInt(mac + "1") < 3&&System.currentTimeMillis() - SPUtil.getLong(
                                        mac
                                ) > 1000 * 60 * 60 * 12
                        ) {
                            // The timestamp is saved before the request goes out. If the last one
                            // was 11 hours ago, nothing is sent. After 13 hours the request is
                            // sent and the clock restarts.
                            SPUtil.putLong(mac, System.currentTimeMillis())
                            data = DataCommon.getSoltVersion()
                            writeData(mac, data)
                        }

                        it
                    }.observeOn(AndroidSchedulers.mainThread()).subscribe({ bytes -> onNotificationReceived(bytes, mac) }, {
                        onWriteFailure(it)
                        EventBus.getDefault().post(ConnectStatus(ConnectStatus.TIMEROUT, bleDevice))
                    })

            connectionDisposable.add(disposable)

        } else {
            EventBus.getDefault().post(ConnectStatus(ConnectStatus.CONNECTED, bleDevice))
        }

    }

    /**
     * Filled when the state listener sees CONNECTING and cleared on CONNECTED or DISCONNECTED. The
     * connect methods return early while a MAC is in it.
     */
    private val connectingMap = HashMap<String, RxBleDevice>()

    internal val rxConnectionMap = HashMap<String, RxBleConnection>()
    /**
     * Holds the connect and write subscriptions; clearing it in release ends them.
     */
    private val connectionDisposable = CompositeDisposable()
    private val StatusDisposable = CompositeDisposable()
    /**
     * Retries through RetryWithDelay(2, 1400), ends when the trigger fires, and shares one
     * physical connection with ReplayingShare, so late subscribers such as writeData get the last
     * connection without reconnecting. Each call replaces both map entries for the MAC.
     */
    private fun prepareConnectionObservable(bleDevice: RxBleDevice): Observable<RxBleConnection> {

        if (connectionStatusMap.get(bleDevice.macAddress) == null)
            registConnectStatus(bleDevice)
        val disconnectTrigger = PublishSubject.create<Unit>()

        val bleConnectionObservable = bleDevice.establishConnection(false)
                .retryWhen(RetryWithDelay(2, 1400))
                .takeUntil(disconnectTrigger)
                .compose(ReplayingShare.instance()) // 广播
        connectionMap.put(bleDevice.macAddress, bleConnectionObservable)
        disConnectionMap.put(bleDevice.macAddress, disconnectTrigger)
        return bleConnectionObservable
    }


    /**
     * State callbacks run on the main thread. Errors are only logged.
     */
    private fun registConnectStatus(bleDevice: RxBleDevice) {
        val prepareConnectStatus = prepareConnectStatuObservable(bleDevice)
        val sDisposable = prepareConnectStatus.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bytes -> onConnectionStateChange(bytes, bleDevice) }, {
                    loge(it.toString())
                })
        StatusDisposable.add(sDisposable)
    }

    private fun prepareConnectStatuObservable(bleDevice: RxBleDevice): Observable<RxBleConnection.RxBleConnectionState> {

        val bleConnectionObservable = bleDevice.observeConnectionStateChanges()
        connectionStatusMap.put(bleDevice.macAddress, bleConnectionObservable)
        return bleConnectionObservable
    }

    /**
     * On DISCONNECTED the connectionMap entry is removed, so the next writeData goes through
     * connectDevice.
     */
    internal fun onConnectionStateChange(newState: RxBleConnection.RxBleConnectionState, bleDevice: RxBleDevice) {
        loge("mac:" + bleDevice!!.macAddress + "status:" + newState)
        if (newState == RxBleConnection.RxBleConnectionState.CONNECTED) {

            if (connectingMap.get(bleDevice.macAddress) != null)
                connectingMap.remove(bleDevice.macAddress)
        } else if (newState == RxBleConnection.RxBleConnectionState.CONNECTING) {
            connectingMap.put(bleDevice.macAddress, bleDevice)

        } else if (newState == RxBleConnection.RxBleConnectionState.DISCONNECTING) {

        } else if (newState == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
            if (connectingMap.get(bleDevice.macAddress) != null)
                connectingMap.remove(bleDevice.macAddress)
            if (connectionMap.get(bleDevice.macAddress) != null) {
                connectionMap.remove(bleDevice.macAddress)
            }
        }
        // The posted code is newState.ordinal, and it is posted for every state, DISCONNECTING
        // included.
        EventBus.getDefault().post(ConnectStatus(newState.ordinal, bleDevice))
    }

    /**
     * Every notification is posted as NotifyData. A status value is only stored for known devices
     * whose type is below 2000.
     */
    internal fun onNotificationReceived(bytes: ByteArray, mac: String) {
        loge("mac:" + HexUtil.formatHexString(bytes))

        var device = DBUtils.getDeviceForMac(MyCache.user.userName, mac);
        if (device != null && device.deviceType.toInt() < 2000)
            // The size check of 9 guards the read of byte 8. The reply kind is read from byte 4.
            // For example, bytes 7 and 8 of 0x34 and 0x12 give 0x1234, which is 4660.
            if (bytes.size >= 9 && (bytes[4].toInt() and 0xff == 0xD2 || bytes[4].toInt() and 0xff == 0xda || bytes[4].toInt() and 0xff == 0xd1)) {
                // status value from bytes 7..8 (low byte first) of D2/DA/D1 replies
                val temp = (bytes[7].toInt() and 0xff) or (bytes[8].toInt() and 0xff shl 8)
                dataStatus.put(mac, temp)
            }


        EventBus.getDefault().post(NotifyData(mac, bytes))
    }

}
