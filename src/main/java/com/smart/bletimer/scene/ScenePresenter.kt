/*
 * Turns a stored scene into Bluetooth position commands, one per device, and hands them to
 * BFBleManager. executeScene reads the scene's devices from the database. On a retry, it first
 * updates connection states in ShowConnectManager and gathers the devices to skip. It then posts a
 * GroupListConnectEvent. Each remaining device's deviceType range selects a DataCommon encoder,
 * and device ids and payloads are collected in two parallel lists for connectSceneList.
 */
package com.smart.bletimer.scene

import android.util.Log

import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.event.GroupListConnectEvent
import com.smart.bletimer.group.showConnectView.ShowConnectManager
import com.smart.bletimer.utils.DeviceTypeUtils

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class ScenePresenter(var sceneFragment: SceneFragment) {

    /**
     * Compared with the executed scene's id to decide whether disTrueAllConnectList runs first.
     */
    private var sceneId: String = ""

    /**
     * Maps the stored mode string to a control code: "0001" gives 1, "0010" gives 2, and "0011",
     * any other string or null gives 4.
     */
    private fun getControlMode(rawByMode: String?): Int {
        return if (rawByMode != null) {
            when (rawByMode) {
                "0001" -> {//停
                    1
                }
                "0010" -> {//关
                    2
                }
                "0011" -> {//开
                    4
                }
                else -> {
                    4

                }
            }
        } else {
            4
        }
    }

    fun getDeviceFromDB(id: String): Device? {
        // The id is parsed with toInt, so a non-numeric id throws NumberFormatException, and the
        // lookup is scoped to the cached user's name.
        return DBUtils.getDevice(MyCache.user.userName, id.toInt())
    }

    fun executeScene(scene: Scene, isRetry: Boolean) {
        // Clears the cancel flag before a new run.
        BFBleManager.isCancle = false
        val sceneDevices = DBUtils.getSceneDeviceList(scene.id)
        if (sceneDevices.size == 0) {//没有设备
            sceneFragment.showToast(
                sceneFragment.getContext(),
                R.string.scene_no_device
            )
            return
        }
        var repeatList = ArrayList<Device?>()
        if (isRetry) {
            Log.e("Controller: ", "Controller:移除前" + sceneDevices.size)
            // On retry, status 3 becomes 1, and status 6 becomes 4 if its MAC is still connected
            // or 1 otherwise. For any other status, the scene devices sharing that model's MAC go
            // into repeatList and are skipped below.
            for (model in ShowConnectManager.getInstance().connetLists) {
                Log.e("Controller: ", "Controller:状态" + model.showConnectType)
                if (model.showConnectType == 3) {
                    model.showConnectType = 1
                } else if (model.showConnectType == 6) {
                    var deviceMac = model.device.device_mac
                    if (BFBleManager.isConnected(deviceMac)) {
                        model.showConnectType = 4
                    } else {
                        model.showConnectType = 1
                    }
                } else {
                    // 收集与该连接对应的场景设备
                    for (index in sceneDevices.indices) {
                        val dId = sceneDevices[index].deviceId
                        val device = getDeviceFromDB(dId)
                        if (device != null)  {//如果数据库有设备
                            if (device.device_mac ==model.device.device_mac){
                                repeatList.add(device)
                            }
                        }
                    }
                }
            }
            Log.e("Controller: ", "Controller:移除后" + repeatList.size)
        }
        if (scene.id == sceneId) {
            BFBleManager.disTrueAllConnectList()
        }
        EventBus.getDefault().post(GroupListConnectEvent("", 2))
        // did and raw must stay index-aligned, because entry i of raw is the payload for entry i
        // of did.
        val did = ArrayList<String>()
        val raw = ArrayList<ByteArray>()
        for (i in sceneDevices.indices) {
            val dId = sceneDevices[i].deviceId
            val device = getDeviceFromDB(dId)
            // Set to false when the device's MAC matches a device in repeatList, so that device
            // gets no command on this retry.
            var noSame = true
            if (isRetry){
                for (model in repeatList) {
                    var mac = model!!.device_mac
                    if (mac == device?.device_mac) {
                        Log.e("executeScene: ", "移除: " + model.name)
                        noSame = false
                    }
                }
            }

            if (device != null && noSame) {
                did.add(device.did)
                // 按设备类型区间生成对应的位置数据
                if (device.deviceType.toInt() > 3000) {
                    raw.add(
                        DataCommon.getMoreRiandNightPosData(
                            sceneDevices[i].remark2.toInt() * 10 + 5,
                            sceneDevices[i].remark.toInt() * 10 + 5
                        )
                    )
                } else if (device.deviceType.toInt() > 2000) {
                    // Type 2999 sends 100 minus remark, so 30 becomes 70, while other types in the
                    // range send remark×10+5.
                    if (device.deviceType.toInt() == 2999) {
                        raw.add(
                            DataCommon.getMoreCollectPosData(
                                100 - sceneDevices[i].remark.toInt(),
                                getControlMode(sceneDevices[i].raw)
                            )
                        )
                    } else {
                        raw.add(
                            DataCommon.getMoreCollectPosData(
                                sceneDevices[i].remark.toInt() * 10 + 5,
                                getControlMode(sceneDevices[i].raw)
                            )
                        )
                    }

                } else {
                    // At 2000 or below, the raw remark is sent with the device's MAC. Devices that
                    // isTiaoGuangCutain accepts get no payload, so their did is removed to keep
                    // both lists aligned.
                    if (!DeviceTypeUtils.isTiaoGuangCutain(device.json.toInt())) {
                        raw.add(
                            DataCommon.getThousandthPosData(
                                sceneDevices[i].remark.toInt(),
                                device.device_mac
                            )
                        )
                    } else {
                        did.remove(device.did)
                    }
                }
            }
        }
        Log.e("executeScene: ", "Controller:移除:要重试的设备" + did.size)
        // The retry flag is passed through with the two parallel lists.
        BFBleManager.connectSceneList(did, raw, isRetry)
    }
}
