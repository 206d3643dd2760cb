/*
 * Goes through BFBleManager.connectSueccLists. For each device whose MAC is not yet in
 * isSysDataLists, it posts a time update after 400 ms and a timer-list request after 800 ms, then
 * records the MAC so later runs skip that device.
 */
package com.smart.bletimer.ble

object SysyeTimeRunnable:Runnable{
    override fun run() {
        for(bleDevice in BFBleManager.connectSueccLists){
            if(!BFBleManager.isSysDataLists.contains(bleDevice.mac)){
                BFBleManager.handler.postDelayed(SysyeTimeDeviceTimeRunnable(bleDevice),400)
                BFBleManager.handler.postDelayed(SysyeTimeTimerAllRunnable(bleDevice),800)
                BFBleManager.isSysDataLists.add(bleDevice.mac)
            }
        }
    }

}
