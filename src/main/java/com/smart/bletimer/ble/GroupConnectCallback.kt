/*
 * One instance serves each device in a group operation and shares state on BFBleManager: macList,
 * connectSueccLists, connectFiledLists and isCancle. A successful device in macList is recorded
 * and gets the password at once. Unless isCancle is set, it also gets data at 350 ms and a
 * location write at 650 ms. A GroupListConnectEvent is then posted and checkConnectFinsh is
 * called. A failing listed device goes to connectFiledLists.
 */
package com.smart.bletimer.ble

import android.bluetooth.BluetoothGatt
import android.util.Log
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.smart.bletimer.MyCache
import com.smart.bletimer.event.GroupListConnectEvent
import com.smart.bletimer.group.GroupPresenter
import com.smart.bletimer.utils.PassUtils
import com.smart.fssmesh.utils.loge
import org.greenrobot.eventbus.EventBus

/**
 * 群控操作：连接  写密码
 */

class GroupConnectCallback(private val controllerType: GroupPresenter.CONTROLTYPE, private val data: ByteArray, private val mac: String): BleGattCallback() {

    override fun onStartConnect() {
        loge("群控--开始连接设备")

    }

    override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
        gatt.close()
        Log.e("onDisConnected", "onDisConnected: ${isActiveDisConnected}~~~${device.mac}" )
    }

    override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt?, status: Int) {
        Log.e("群控--连接设备成功", "mac==${bleDevice.mac}")
        //开启消息接收
        BFBleManager.groupAndSceneNotificationBack(bleDevice)
        // The device is cached only if no entry exists, so any device already stored for that mac
        // is kept.
        if (BFBleManager.cacheScanDevice[bleDevice.mac]==null) {
            BFBleManager.cacheScanDevice.put(bleDevice.mac, bleDevice)
        }
        //校验此设备是否为选备设备
        if (BFBleManager.macList.contains(bleDevice.mac)) {
        } else {
            // A device not in macList stops here: notifications and caching have already happened,
            // but it is neither counted nor written to.
            return
        }
        BFBleManager.connectSueccLists.add(bleDevice)
        //写密码
        BFBleManager.groupWrite(bleDevice, DataCommon.pass(PassUtils.getPass(MyCache.user.uid)))
        // When isCancle is set, the writes are skipped, but the device still counts as succeeded
        // and the event and finish check still run.
        if (!BFBleManager.isCancle){
            when(controllerType){
                GroupPresenter.CONTROLTYPE.PAUSE ->{
                    BFBleManager.handler.postDelayed({
                        BFBleManager.groupWrite(bleDevice,data)//暂停
                    }, 350)
                    BFBleManager.handler.postDelayed({
                        BFBleManager.groupWrite(bleDevice, DataCommon.getLocation())//写地点
                    }, 650)
                }
                else ->{
                    //设置状态、地点
                    BFBleManager. handler.postDelayed({
                        BFBleManager.groupWrite(bleDevice,data)
                    }, 350)
                    BFBleManager. handler.postDelayed({
                        BFBleManager.groupWrite(bleDevice, DataCommon.getLocation())
                    }, 650)
                }
            }
        }
        // The event uses the constructor's mac, not bleDevice.mac.
        EventBus.getDefault().post(GroupListConnectEvent(mac,6))
        BFBleManager.checkConnectFinsh()
    }

    override fun onConnectFail(bleDevice: BleDevice, exception: BleException?) {
        Log.e("群控--连接设备失败", "onConnectFail: $exception，name==${bleDevice.mac}")
        //校验此设备是否为选备设备
        if (BFBleManager.macList.contains(bleDevice.mac)) {
        } else {
            return
        }
        EventBus.getDefault().post(GroupListConnectEvent(mac,4))
        BFBleManager.connectFiledLists.add(bleDevice)
        // When every listed mac has either succeeded or failed, sysyeTime runs from here; for
        // example, 2 successes plus 1 failure with 3 entries in macList.
        if (BFBleManager.connectSueccLists.size+BFBleManager.connectFiledLists.size==BFBleManager.macList.size){
            //发同步时间
            BFBleManager.sysyeTime()
        }
    }
}
