/*
 * Same shape as BindEvent and posted alongside it with each discovered device list, so subscribers
 * of this class get discovery updates separately.
 */
package com.smart.bletimer.giz.event;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.List;

public class NotifyGizDeviceEvent  {
    public static  final  int GIZ_REGIST_SUCCESS = 0;
    public static  final  int GIZ_REGIST_FAIL = 1;
    public static  final  int GIZ_DISCOVER_SUCCESS = 2;
    public String did;
    public int type;
    public List<GizWifiDevice> gizWifiDevices;

    /**
     * GizProtocol builds this only through the list constructor, so type is 2 in practice.
     */
    public NotifyGizDeviceEvent(String did, int type) {
        this.did = did;
        this.type = type;
    }

    public NotifyGizDeviceEvent(int type) {
        this.type = type;
    }

    public NotifyGizDeviceEvent(List<GizWifiDevice> gizWifiDevices) {
          this.type = 2;
          this.gizWifiDevices = gizWifiDevices;
    }
}
