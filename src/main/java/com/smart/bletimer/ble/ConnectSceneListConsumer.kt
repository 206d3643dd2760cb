/*
 * Starts a scene connection run for each emitted Int. It stops any active scan and resets the
 * shared BFBleManager lists, flags and caches. It then installs the given payloads and macs and
 * calls connectSceneForDevice for each mac. SceneGattCallback compares connectSueccLists plus
 * connectFiledLists with macList, so the reset has to happen before any connection starts.
 */
package com.smart.bletimer.ble

import com.clj.fastble.BleManager
import com.clj.fastble.data.BleScanState
import io.reactivex.functions.Consumer
import java.util.ArrayList

/**
 * 连接场景
 */
internal class ConnectSceneListConsumer(
    private val data: ArrayList<ByteArray>,
    private val macList: ArrayList<String>,
    private val isRetry: Boolean
) :
    Consumer<Int> {

    @Throws(Exception::class)
    override fun accept(integer: Int) {
        if (BleManager.getInstance().scanSate == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan()
        }
        BFBleManager.connectSueccLists.clear()
        BFBleManager.connectFiledLists.clear()
        BFBleManager.dataList.clear()
        BFBleManager.macList.clear()
        BFBleManager.dataList = BFBleManager.dataList
        BFBleManager.isCancle = false
        BFBleManager.sendOrderMap.clear()
        BFBleManager.TDBUSendCache.clear()
        BFBleManager.bookReadFieldCache.clear()
        BFBleManager.writeFieldCache.clear()

        BFBleManager.dataList = data
        BFBleManager.macList = macList
        // Pairing is by index, so data must be at least as long as macList.
        for (i in macList.indices) {
            BFBleManager.sendOrderMap.put(macList.get(i), data.get(i))
            BFBleManager.connectSceneForDevice(macList.get(i), data.get(i), isRetry)
        }

    }


}
