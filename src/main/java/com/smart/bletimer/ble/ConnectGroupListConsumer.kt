/*
 * Starts a group connection run when an RxJava stream emits a Number. Any BLE scan in progress is
 * stopped, and the shared BFBleManager lists, flags and caches are reset. The given payloads and
 * macs are then installed, and each mac with its payload is handed to connectGroupForDevice.
 */
package com.smart.bletimer.ble

import com.clj.fastble.BleManager
import com.clj.fastble.data.BleScanState
import com.smart.bletimer.group.GroupPresenter
import com.smart.fssmesh.utils.loge
import io.reactivex.functions.Consumer
import java.util.ArrayList

/**
 * 连接组
 */
internal class ConnectGroupListConsumer<T>(
    private val data: ArrayList<ByteArray>,
    private val macList: ArrayList<String>,
    private val isRetry: Boolean,
    private val controllerType: GroupPresenter.CONTROLTYPE
) :
    Consumer<T> {

    @Throws(Exception::class)
    override fun accept(o: T) {
        // A value that is not a Number throws ClassCastException here.
        invoke((o as Number).toInt())
    }

    fun invoke(i: Int) {
        if (BleManager.getInstance().scanSate == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan()
        }
        loge("connectSueccLists", "maxConnectCount==" + BleManager.getInstance().maxConnectCount)
        // The reset has to finish before the loop starts any connection, so a new run never counts
        // entries left over from the previous one.
        BFBleManager.connectSueccLists.clear()
        BFBleManager.connectFiledLists.clear()
        BFBleManager.macList.clear()
        BFBleManager.dataList.clear()
        BFBleManager.isCancle = false
        BFBleManager.sendOrderMap.clear()
        BFBleManager.TDBUSendCache.clear()
        BFBleManager.bookReadFieldCache.clear()
        BFBleManager.writeFieldCache.clear()

        BFBleManager.dataList = data
        BFBleManager.macList = macList
        // Macs and payloads are paired by index, so data needs at least as many entries as
        // macList, or get throws IndexOutOfBoundsException. A repeated mac overwrites its
        // sendOrderMap entry but is still connected twice.
        for (i in macList.indices) {
            BFBleManager.sendOrderMap.put(macList.get(i), data.get(i))
            BFBleManager.connectGroupForDevice(macList.get(i), data.get(i), isRetry, controllerType)
        }
    }


}
