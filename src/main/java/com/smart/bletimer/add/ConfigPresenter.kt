/*
 * Sets up a BLE timer device and then registers it with the Gizwits cloud. connectBle connects by
 * MAC and, once connected, runs a chain of delayed handler posts: it enables notifications, asks
 * for the version, writes a password built from the user's uid, and then reports success to the
 * view. Notification frames update the shared version field, which bindToNet reads to pick a
 * product key. connectDevice is set on connection and then used by writeData, notification and
 * release.
 */
package com.smart.bletimer.add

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
import com.smart.bletimer.MyCache
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.BLEAgreement
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.giz.GizParameter
import com.smart.bletimer.utils.MacUtils
import com.smart.bletimer.utils.PassUtils
import com.smart.fssmesh.utils.loge
import com.smart.fssmesh.utils.logw
import com.obrelor.mvp.base.IBasePresenter
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus

class ConfigPresenter(var IView: ConfigContract.IConfigView, var handler: Handler) : IBasePresenter<ConfigContract.IConfigView>(), ConfigContract.IConfigPresenter {
    /**
     * Stays null until onConnectSuccess runs, and writeData and notification pass it to BleManager
     * as it is.
     */
    var connectDevice: BleDevice?= null
    
    /**
     * Keeps this default until a 176 reply arrives, so calling bindToNet before that reply picks
     * the product key for "HM-01".
     */
    var version = "HM-01"

    /**
     * Stops only the status notification, and only if a connection was made; it does not
     * disconnect the device.
     */
    override fun release() {
        if (connectDevice != null) {
            BleManager.getInstance().stopNotify(
                connectDevice, BLEAgreement.CHARA_SERVERS_CUR.toString(), BLEAgreement.CHARA_STATUS_CUR.toString()
            )
        }
    }


    /**
     * The device answers with a 210 frame, and notification turns that frame into limitSuccess.
     */
    override fun limitSetting() {
        val settingData: ByteArray = DataCommon.getSettingData()
        writeData(settingData)
    }

    override fun connectBle(mac: String) {
        BleManager.getInstance().connect(mac, object : BleGattCallback() {
            override fun onStartConnect() {

            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                Log.e("onConnectFail", "onConnectFail: $exception")
                IView.setBleFail()
            }

            override fun onConnectSuccess(
                bleDevice: BleDevice,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                Log.e("onConnectSuccess", "onConnectSuccess: " + bleDevice.mac)
                BFBleManager.unRegistQuite()
                connectDevice = bleDevice
                // Delays add up from the moment of connection: notify at 500 ms, the version
                // request at 800 ms, and the password at 1800 ms. Notify is enabled before the
                // version request so the 176 reply can be received.
                handler!!.postDelayed({
                    handler!!.postDelayed({
                        notification(bleDevice)
                        handler!!.postDelayed({
                            writeData(DataCommon.vison())
                            handler!!.postDelayed({
                                writeData(
                                    DataCommon.setNewpass(
                                        PassUtils.getPass(
                                            MyCache.user!!.uid
                                        )
                                    )
                                )
                                // Runs right after the password write is queued, without waiting
                                // for its write callback, so the view hears of success even if
                                // that write later fails.
                                IView.setBleSuccess(bleDevice)
                            }, 1000)
                        }, 300)
                    }, 300)
                }, 200)

            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                device: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                device?.let {
                    Log.e(
                        "onDisConnected",
                        "onDisConnected: " + isActiveDisConnected + "~~~" + device!!.mac
                    )
                }
            }
        })
    }

    private fun notification(bleDevice: BleDevice?) {
        // Subscribes on connectDevice, not on the bleDevice argument, so a device must already be
        // connected.
        BleManager.getInstance().notify(
            connectDevice,
            BLEAgreement.CHARA_SERVERS_CUR.toString(),
            BLEAgreement.CHARA_STATUS_CUR.toString(),
            object : BleNotifyCallback() {
                override fun onNotifySuccess() {

                }

                override fun onNotifyFailure(exception: BleException?) {

                }

                override fun onCharacteristicChanged(data: ByteArray) {
                    Log.e(
                        "onCharacteristicChanged",
                        "onCharacteristicChanged: " + HexUtil.formatHexString(data, true)
                    )
                    // Byte 4 holds the frame type. For type 176, every byte from index 5 to the
                    // end is decoded as the version string, so a 10-byte frame gives a 5-character
                    // version.
                    if (data[4].toUByte().toInt() == 176) {
                        val su = ByteArray(data.size - 5)
                        System.arraycopy(data, 5, su, 0, data.size - 5)
                        version = String(su)
                        Log.e("onCharacteristicChanged", "onCharacteristicChanged: $version")
                    }
                    if (data[4].toUByte().toInt() == 210) {
                        // Keeps only the bit with value 2 of byte 5, so i is either 0 or 2. For
                        // example, a byte 5 of 0x03 gives 2 and 0x01 gives 0.
                        val i: Int = data[5].toUByte().toInt() and 2
                        Log.e("onCharacteristicChanged", "onCharacteristicChanged: $i")
                        // Posts the result as a plain Int, so any subscriber that accepts Int
                        // events receives it.
                        EventBus.getDefault().post(i)
                        if (i == 2) IView.limitSuccess()
                    }
                }
            })
    }

    /**
     * Writes to the command characteristic, and the result is only logged, with no retry and
     * nothing reported to the view.
     */
    fun writeData(data: ByteArray) {

        BleManager.getInstance().write(
            connectDevice,
            BLEAgreement.CHARA_SERVERS_CUR.toString(),
            BLEAgreement.CHARA_COMMAND_CUR.toString(),
            data,
            object : BleWriteCallback() {
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                    loge("success")
                }

                override fun onWriteFailure(exception: BleException?) {
                    logw("falil$exception")
                }
            },
        )
    }

    private fun saveToDB(mac: String) {
        val device = Device()
        device.device_mac = mac
        // nextInt(255) returns a value from 0 to 254.
        device.meshID = Random.Default.nextInt(255)
        device.userName = MyCache.user!!.userName
        DBUtils.insertDevice(device)
    }

    /**
     * Builds a list with a single map holding a random meshID from 0 to 254, the MAC as a hex
     * string, and the alias. It then registers that list under the product key chosen from
     * version.
     */
    override fun bindToNet(mac: String, name: String) {
        val map: ConcurrentHashMap<String?, String?> = ConcurrentHashMap()
        map["meshID"] = Random.nextInt(255).toString()
        map["mac"] = HexUtil.formatHexString(MacUtils.getMacBytes(mac))
        map["alias"] = name
        val arrayList = kotlin.collections.ArrayList<ConcurrentHashMap<String?, String?>>()
        arrayList.add(map)
        val pk = GizParameter.DevicePKHelper.getPK(version)
        Log.e("regitstByPid", "regitstByPid: mac__$mac")
        GizWifiSDK.sharedInstance().deviceSafetyRegister(null, pk, arrayList)
    }

}
