/*
 * Turns device-list actions into BLE commands and loads the user's bound devices from the cloud.
 * Each control method first checks that the device's MAC is among BFBleManager's scan results; if
 * it is not, the view shows a no-scan hint. Commands built by DataCommon pass through writeData,
 * which lets the view record the bytes before BFBleManager sends them. getDeviceList fetches bound
 * devices over HTTP, turns them into Device rows and replaces the user's stored rows with them; on
 * a parse or network failure it shows the stored list instead.
 */
package com.smart.bletimer.device

import com.clj.fastble.data.BleDevice
import com.clj.fastble.utils.HexUtil
import com.gizwits.gizwifisdk.api.GizWifiSDK
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smart.bletimer.MyCache
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.giz.GizHttpMethod
import com.smart.bletimer.giz.model.GizDevice
import com.smart.bletimer.utils.Base64Utils
import com.smart.bletimer.utils.MacUtils
import com.smart.fssmesh.giz.ApiView
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.IBasePresenter
import okhttp3.ResponseBody
import org.json.JSONObject

class DevicePresenter(view: DeviceContract.IDeviceView) : IBasePresenter<DeviceContract.IDeviceView>(), DeviceContract.IDevicePresenter {
    /**
     * Set once from the constructor argument and used for every callback below.
     */
    var IView: DeviceContract.IDeviceView = view


    /**
     * There are three outcomes: scanned and connected goes to ControlDevice; scanned but not
     * connected goes to ConnectControlDevice, so the view connects first; not scanned shows the
     * hint. position is passed through unchanged.
     */
    override fun Control(deviceBean: Device, position: Int) {
        val mac = deviceBean.device_mac
        if (hasScan(mac)) {
            if (hasConnect(mac)) {
                IView.ControlDevice(deviceBean, position)
            } else {
                IView.ConnectControlDevice(deviceBean, position)
            }
        } else {
            IView.showNoScanHint()
        }
    }

    private fun hasConnect(mac: String): Boolean {
        val hasConnect = BFBleManager.isConnected(mac)
        return hasConnect
    }

    /**
     * The progress value becomes a position command through DataCommon.getMorePosData; only the
     * scan check gates the write.
     */
    override fun Progress(deviceBean: Device, progress: Int, position: Int) {
        val mac = deviceBean.device_mac
        if (hasScan(mac)) {
            var data = DataCommon.getMorePosData(progress)
            writeData(mac, data)
        } else {
            IView.showNoScanHint()
        }
    }

    /**
     * up, pause and down share this shape and differ only in which fixed DataCommon command is
     * sent.
     */
    override fun up(deviceBean: Device, position: Int) {
        val mac = deviceBean.device_mac
        if (hasScan(mac)) {
            var data = DataCommon.getUpData()
            writeData(mac, data)
        } else {
            IView.showNoScanHint()
        }
    }

    override fun pause(deviceBean: Device, position: Int) {
        val mac = deviceBean.device_mac
        if (hasScan(mac)) {
            var data = DataCommon.getPauseData()
            writeData(mac, data)
        } else {
            IView.showNoScanHint()
        }
    }

    override fun down(deviceBean: Device, position: Int) {
        val mac = deviceBean.device_mac
        if (hasScan(mac)) {
            var data = DataCommon.getDownData()
            writeData(mac, data)
        } else {
            IView.showNoScanHint()
        }
    }

    fun hasScan(mac: String): Boolean {
        val hasScan = BFBleManager.hasScan(mac)
        return hasScan
    }

    /**
     * Reads BFBleManager.cacheScanDevice by MAC; a MAC with no entry yields null through the
     * nullable cast.
     */
    fun getHasScanDevice(mac: String): BleDevice? {
        val sca = BFBleManager.cacheScanDevice
        val ble = sca[mac] as BleDevice?
        return ble
    }

    /**
     * Order per write: the shared DataCommon.controlType is set to 4, then the view stores the
     * bytes and MAC under DeviceFragment.LIST, then BFBleManager sends them.
     */
    private fun writeData(mac: String, data: ByteArray) {
        if (DataCommon.controlType != 4) {
            DataCommon.controlType = 4
        }
        IView.setLastControlData(DeviceFragment.LIST, data, mac)
        BFBleManager.writeData(mac, data)

    }

    /**
     * Replaces rather than merges: every stored device of the current user is deleted, so any row
     * missing from devices is dropped.
     */
    override fun saveToDB(devices: ArrayList<Device>?) {
        var list = DBUtils.getDeviceList(MyCache.user.userName)
        DBUtils.delAllDevice(list)
        DBUtils.insertAllDevice(devices)
    }


    /**
     * The cast assumes DBUtils returns an ArrayList; any other List type throws
     * ClassCastException.
     */
    override fun getDeviceFromDB(): ArrayList<Device> {
        var list = DBUtils.getDeviceList(MyCache.user.userName)
        return list as ArrayList<Device>
    }


    override fun getDeviceList() {
        GizWifiSDK.sharedInstance().getBoundDevices(MyCache.user.uid, MyCache.user.token)

        // The refresh indicator goes on before the request; both the success and error lambdas
        // turn it off.
        IView.showRefreh(true)
        ApiView(IView.getRxActivity(), GizHttpMethod.getInstance().getBodyBindDevice(), { hMGizWifiBindDevicesResult: ResponseBody? ->
            val devices: ArrayList<Device> = ArrayList()
            try {
                // The "devices" field of the response JSON holds the array; a null body or a
                // missing key throws and falls to the catch.
                val jstring: String = JSONObject(hMGizWifiBindDevicesResult!!.string()).getString("devices")
                val gg: Gson = Gson()
                // The anonymous TypeToken keeps the generic type, so Gson builds GizDevice objects
                // rather than maps.
                var gizlist: List<GizDevice> = gg.fromJson(jstring, object : TypeToken<List<GizDevice>>() {}.type)
                gizlist.forEach {
                    val device: Device = Device()
                    device.userName = MyCache.user.userName
                    // The cloud MAC is a hex string; it is parsed to bytes, formatted by MacUtils
                    // and uppercased so stored MACs share one case.
                    device.device_mac = MacUtils.getBytesMac(HexUtil.hexStringToBytes(it.mac)).toUpperCase()
                    device.did = it.did
                    device.name = it.dev_alias
                    device.deviceType = it.product_key
                    // remark holds Base64 text; the decoded bytes become the json field through
                    // Kotlin's UTF-8 String constructor.
                    var bs: ByteArray = Base64Utils.decode(it.remark)
                    device.json = String(bs)
                    devices.add(device)
                }
                // The database is written only after every entry has converted, so a failure
                // mid-loop leaves stored rows untouched and the catch shows them.
                saveToDB(devices)
                IView.showRefreh(false)
                IView.showDeviceList(devices)
            } catch (e: Exception) {
                loge(e.toString())
                IView.showDeviceList(getDeviceFromDB())
            }
            IView.showRefreh(false)

        }, { s: Throwable ->
            loge(s.toString())
            // On a network error the stored list is shown, so the screen still fills offline.
            IView.showRefreh(false)
            IView.showDeviceList(getDeviceFromDB())
        })
    }

}
