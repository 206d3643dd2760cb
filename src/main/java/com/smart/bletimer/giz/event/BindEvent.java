/*
 * Carries device-binding news from GizProtocol: type 0 with a did after safety registration, type
 * 1 when that fails, or type 2 with a discovered device list.
 */
package com.smart.bletimer.giz.event;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.List;

public class BindEvent {
    public static  final  int GIZ_REGIST_SUCCESS = 0;
    public static  final  int GIZ_REGIST_FAIL = 1;
    public static  final  int GIZ_DISCOVER_SUCCESS = 2;
    public String did;
    public int type;
    public List<GizWifiDevice> gizWifiDevices;

    public BindEvent(String did, int type) {
        this.did = did;
        this.type = type;
    }

    public BindEvent(int type) {
        this.type = type;
    }

    public BindEvent(List<GizWifiDevice> gizWifiDevices) {
          // Literal 2 is GIZ_DISCOVER_SUCCESS; did stays null here.
          this.type = 2;
          this.gizWifiDevices = gizWifiDevices;
    }
}
