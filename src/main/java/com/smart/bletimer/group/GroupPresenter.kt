/*
 * Turns one room-level command (up, down, pause or move to a position) into one BLE payload per
 * device in the room. It then hands the MAC list and the payload list, matched by index, to
 * BFBleManager.connectGroupList. Controller loads the room's devices from the database. On a retry
 * it also reconciles them with the shared connection-view list, and it builds each payload through
 * initData. The field postion remembers the last list position that was commanded. Moving to a
 * different position first drops all connections and then delays the send by one or two seconds,
 * depending on the phone model.
 */
package com.smart.bletimer.group

import android.os.Build
import android.os.Handler
import android.util.Log
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.event.GroupListConnectEvent
import com.smart.bletimer.group.device.GroupDeviceActivity
import com.smart.bletimer.group.showConnectView.ShowConnectManager
import org.greenrobot.eventbus.EventBus

class GroupPresenter(var groupFragment: GroupFragment) {
    /**
     * Last position passed to Controller. It starts at 0, so a first call for position 0 sends at
     * once without the disconnect-and-delay path.
     */
    private var postion: Int = 0

    fun getRoomList() = DBUtils.getRoomList(MyCache.user.userName)

    /**
     * 获取设备列表
     */
    private fun getDeviceForGroup(group: Group): MutableList<Device> {
        val searchDeviceList = DBUtils.getDeviceListForRoom(MyCache.user.userName, group.id)
        return searchDeviceList
    }

    fun control(group: Group, position: Int) {
        // 进入设备控制列表
        GroupDeviceActivity.start(groupFragment.context, group.id)
    }

    /**
     *PAUSE      暂停
     * POSTION     位置控制
     */
    public fun Controller(group: Group, controllerType: CONTROLTYPE, position: Int, progress: Int, isRetry: Boolean) {
        BFBleManager.isCancle = false
        val searchDeviceList = getDeviceForGroup(group)
        // 判断是否有设备
        if (searchDeviceList?.size == 0) {
            groupFragment.showToast(groupFragment.context, R.string.group_no_device)
            return
        }
        if (isRetry) {
            Log.e("Controller: ", "Controller:移除前" + searchDeviceList.size)
            // On retry, each entry of the shared connection list is checked. State 3 is reset to
            // 1. State 6 becomes 4 if that MAC is still connected, otherwise 1. Devices in both of
            // these states stay in the send list, while any other state removes the matching
            // device from this send. For example, entries in states 3, 6 and 4 leave only the
            // first two devices to be sent again.
            val connetLists = ShowConnectManager.getInstance().connetLists
            for (bleModel in connetLists) {
                Log.e("Controller: ", "Controller:状态" + bleModel.showConnectType)
                when {
                    bleModel.showConnectType == 3 -> {
                        bleModel.showConnectType = 1
                    }
                    bleModel.showConnectType == 6 -> {
                        bleModel.showConnectType =
                            if (BFBleManager.isConnected(bleModel.device.device_mac)) 4 else 1
                    }
                    else -> {
                        // The placeholder Device is only removed when a MAC matched. If several
                        // devices share the MAC, only the last match is removed.
                        var isContain: Boolean = false
                        var delindex: Device = Device()
                        searchDeviceList.forEach {
                            if (it.device_mac == bleModel.device.device_mac) {
                                isContain = true
                                delindex = it
                            }
                        }
                        if (isContain) {
                            searchDeviceList.remove(delindex)
                        }
                    }
                }
            }
            Log.e("Controller: ", "Controller:移除后" + searchDeviceList.size)
        }
        // Posted on every path before any connect starts, whether the send happens now or after a
        // delay.
        EventBus.getDefault().post(GroupListConnectEvent("", 2))
        // 连接
        if (position != postion) {
            // Switching to another position drops every current connection before reconnecting.
            // The wait is 2000 ms on the two listed models and 1000 ms on all others, run on the
            // calling thread's Looper.
            BFBleManager.disTrueAllConnectList()
            postion = position
            if (Build.MODEL == "MAR-AL00" || Build.MODEL == "JMM-AL10") {
                Handler().postDelayed({
                    // deviceMacs and datas are filled in step, so index i of each list belongs to
                    // the same device.
                    val deviceMacs: ArrayList<String> = ArrayList()
                    val datas: ArrayList<ByteArray> = ArrayList()
                    searchDeviceList?.forEach {
                        deviceMacs.add(it.device_mac)
                        initData(controllerType, it, datas, progress)
                    }
                    BFBleManager.connectGroupList(deviceMacs, datas, isRetry, controllerType)
                }, 2000)
            } else {
                Handler().postDelayed({
                    val deviceMacs: ArrayList<String> = ArrayList()
                    val datas: ArrayList<ByteArray> = ArrayList()
                    searchDeviceList?.forEach {
                        deviceMacs.add(it.device_mac)
                        initData(controllerType, it, datas, progress)
                    }
                    BFBleManager.connectGroupList(deviceMacs, datas, isRetry, controllerType)
                }, 1000)
            }
        } else {
            // Same position as last time: the send happens at once without disconnecting.
            postion = position
            val deviceMacs: ArrayList<String> = ArrayList()
            val datas: ArrayList<ByteArray> = ArrayList()
            searchDeviceList?.forEach {
                deviceMacs.add(it.device_mac)
                initData(controllerType, it, datas, progress)
            }
            BFBleManager.connectGroupList(deviceMacs, datas, isRetry, controllerType)
        }
    }

    /**
     * 设置不同数据
     */
    private fun initData(type: CONTROLTYPE, it: Device, datas: ArrayList<ByteArray>, progress: Int) {
        // The payload is chosen from deviceType thresholds. Above 3000 uses the RiAndNight
        // builders. For up and down, the 2001–3000 branch and the lowest branch call the same
        // builder. For position, above 3000 maps progress p to p*10+5 and passes it twice (40
        // gives 405). 2001–3000 passes progress unchanged, and 2000 or below uses the thousandth
        // builder, which also takes the MAC.
        when (type) {
            CONTROLTYPE.UP -> {
                if (it.deviceType.toInt() > 3000) {
                    datas.add(DataCommon.getRiAndNightUpData())
                } else if (it.deviceType.toInt() > 2000) {
                    datas.add(DataCommon.getUpData())
                } else {
                    datas.add(DataCommon.getUpData())
                }
            }
            CONTROLTYPE.PAUSE -> {
                if (it.deviceType.toInt() > 3000) {
                    datas.add(DataCommon.getRiAndNightPauseData())
                } else {
                    datas.add(DataCommon.getPauseData())
                }
            }
            CONTROLTYPE.DOWN -> {
                if (it.deviceType.toInt() > 3000) {
                    datas.add(DataCommon.getRiAndNightDownData())
                } else if (it.deviceType.toInt() > 2000) {
                    datas.add(DataCommon.getDownData())
                } else {
                    datas.add(DataCommon.getDownData())
                }
            }
            CONTROLTYPE.POSTION -> {
                if (it.deviceType.toInt() > 3000) {
                    val pos = progress * 10 + 5
                    datas.add(DataCommon.getMoreRiandNightPosData(pos, pos))
                } else if (it.deviceType.toInt() > 2000) {
                    datas.add(DataCommon.getMorePosData(progress))
                } else {
                    datas.add(DataCommon.getThousandthPosData(progress, it.device_mac))
                }
            }
            // Adds no payload for this device.
            CONTROLTYPE.POSTION_SCENE -> {}
        }
    }

    /**
     * Command kinds accepted by Controller; POSTION and POSTION_SCENE keep this spelling
     * throughout.
     */
    enum class CONTROLTYPE { UP, DOWN, PAUSE, POSTION, POSTION_SCENE }

}
