/*
 * Event carrying a device mac and a type that is meant to be one of the nine CONNECT_ codes
 * numbered 1 to 9. location1, location2 and backType start at 0, and deviceType starts at a fixed
 * default string. Callers set these fields after construction when they need them.
 */
package com.smart.bletimer.event;

public class GroupListConnectEvent {
    public static final int CONNECT_ING = 1;
    public static final int CONNECT_START = 2;
    public static final int CONNECT_FINISH_All = 3;
    public static final int CONNECT_TimeOut = 4;
    public static final int CONNECT_SendedOrder = 5;
    public static final int CONNECT_FINISH_ONE = 6;
    public static final int CONNECT_BACKLOCATION = 7;
    public static final int CONNECT_BACKLOCATION_TDBU_Day = 8;
    public static final int CONNECT_BACKLOCATION_TDBU_Night = 9;
    public String mac;
    public int type;
    public String deviceType = "1048577";
    public int location1;
    public int location2;
    public int backType;

    public GroupListConnectEvent( String mac,int type) {
        this.mac = mac;
        this.type = type;
    }
}
