/*
 * Handles the result of writing one group-control command to one device. A successful write is
 * only logged. On failure the command is re-sent through BFBleManager.groupWrite on the shared
 * handler, and failure counts per MAC are kept in BFBleManager.writeFieldCache. A resend needs
 * three things: the MAC is still in BFBleManager.macList, the error code is not 100, and the
 * command either matches the latest entry in BFBleManager.sendOrderMap for that MAC or equals
 * DataCommon.getLocation().
 */
package com.smart.bletimer.ble

import android.util.Log
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.smart.bletimer.MyCache
import com.smart.bletimer.db.DBUtils
import com.smart.fssmesh.utils.loge

class GroupWriteCallback(private val bleDevice:BleDevice,private val data:ByteArray):BleWriteCallback(){
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        // The stored device is looked up only to put its name in the log.
        var myDevice= DBUtils.getDeviceForMac(MyCache.user.userName,bleDevice.mac)
        Log.e("群控---写数据--成功---设备===",myDevice.name+"------指令=="+ HexUtil.formatHexString(data,true))
    }

    override fun onWriteFailure(exception: BleException?) {
        val mDevice = DBUtils.getDeviceForMac(MyCache.user.userName, bleDevice.mac)
        if (mDevice != null) {
            var count = 1
            if (BFBleManager.writeFieldCache.containsKey(mDevice.device_mac)) {
                // For stored counts up to 5, a qualifying resend is posted after 300 ms for counts
                // 1 to 3 and after 800 ms for counts 4 to 5. The count rises whether or not a
                // resend was posted. Once it reaches 6 it is no longer increased, and later
                // failures are only logged.
                count = BFBleManager.writeFieldCache[mDevice.device_mac]!!
                if (count <= 5) {
                    if (BFBleManager.macList.contains(bleDevice.mac)) {
                        // exception is asserted non-null, and failures with code 100 are never
                        // re-sent.
                        if (exception!!.code != 100) { //错误码不是100时才重新发送
                            // data.toString() yields the array's type-and-hash string, not its
                            // bytes. So this test matches on the string form of the map entry,
                            // while the location command is matched by content.
                            if (BFBleManager.sendOrderMap[bleDevice.mac].toString().equals(data.toString()) //判断本次发送是不是最新的发送，只有最新的发送才进行重复发送
                                || data.contentEquals(DataCommon.getLocation())
                            ) {
                                if (count > 3) {
                                    BFBleManager.handler.postDelayed(Runnable { BFBleManager.groupWrite(bleDevice, data) }, 800)
                                } else {
                                    BFBleManager.handler.postDelayed(Runnable { BFBleManager.groupWrite(bleDevice, data) }, 300)
                                }
                            }
                        }
                    }
                    count += 1
                    BFBleManager.writeFieldCache.put(mDevice.device_mac, count)
                }
                loge("群控---写数据--失败---设备===", mDevice.name + "-----指令==" + HexUtil.formatHexString(data, true) + "，失败次数====" + count + "，原因==" + exception)
            } else {
                // On the first failure for this MAC, a qualifying resend is posted after 300 ms.
                // The count starts at 1 even if no resend was posted.
                if (BFBleManager.macList.contains(bleDevice.mac)) {
                    if (exception!!.code != 100) { //错误码不是100时才重新发送
                        if (BFBleManager.sendOrderMap[bleDevice.mac].toString().equals(data.toString()) //判断本次发送是不是最新的发送，只有最新的发送才进行重复发送
                            || data.contentEquals(DataCommon.getLocation())
                        ) {
                            BFBleManager.handler.postDelayed(Runnable {
                                BFBleManager.groupWrite(bleDevice, data)
                            }, 300)
                        }
                    }
                }
                BFBleManager.writeFieldCache.put(mDevice.device_mac, count)
            }
        }
    }

}
