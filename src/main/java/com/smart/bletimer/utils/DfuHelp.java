/*
 * Holds the numeric product ids as hex int constants, plus a debug flag. DeviceTypeUtils imports
 * the ids statically and uses them to build its scan and capability lists and to choose control
 * screens.
 */
package com.smart.bletimer.utils;

public class DfuHelp {

    /**
     * This is a static final constant, so classes that read it use the value they were built with,
     * and changing it needs a rebuild of those readers.
     */
    public static final boolean ISDEBUG = false;

    /**
     * The literals are hexadecimal, so type100001 is 1048577 in decimal, not 100001. Each name
     * repeats its hex digits, and ids are matched by plain int equality in DeviceTypeUtils, so two
     * constants with the same value could not be told apart.
     */
    public static final int type100001 = 0x100001;
    public static final int type100002 = 0x100002;
    public static final int type100004 = 0x100004;//双轨帘
    public static final int type100005 = 0x100005;//开合帘
    public static final int type100008 = 0x100008;//调光百叶
    public static final int type100014 = 0x100014;
    public static final int type100015 = 0x100015;
    public static final int type100016 = 0x100016;
    public static final int type100018 = 0x100018;
    public static final int type100019 = 0x100019;
    public static final int type100020 = 0x100020;
    public static final int type100021 = 0x100021;
    public static final int type100022 = 0x100022;
    public static final int type100023 = 0x100023;
    public static final int type100026 = 0x100026;
    public static final int type100027 = 0x100027;
    public static final int type100028 = 0x100028;
    public static final int type100033 = 0x100033;
    public static final int type100034 = 0x100034;
    public static final int type102505 = 0x102505;

    public static final int type1004 = 0x1004; //双轨帘

    public static final int type122301 = 0x122301;
    public static final int type122302 = 0x122302;
    public static final int type122303 = 0x122303;
    public static final int type122401 = 0x122401;
    public static final int type122402 = 0x122402;
    public static final int type122403 = 0x122403;
    public static final int type122404 = 0x122404;
    public static final int type122501 = 0x122501;//卷帘
    public static final int type122502 = 0x122502;//卷帘
    public static final int type122505 = 0x122505;//卷帘
    public static final int type122506 = 0x122506;//卷帘
    public static final int type122507 = 0x122507;//卷帘
    public static final int type122508 = 0x122508;//卷帘
    public static final int type122509 = 0x122509;
    /**
     * The hex digits go past 9, so type12250A to type12250F come after type122509 and before
     * type122511 in numeric order.
     */
    public static final int type12250A = 0x12250A;
    public static final int type12250B = 0x12250B;
    public static final int type12250C = 0x12250C;
    public static final int type12250D = 0x12250D;
    public static final int type12250E = 0x12250E;
    public static final int type12250F = 0x12250F;
    public static final int type122511 = 0x122511;

    /**
     * The same suffix pattern as the 0x1225 group, but in the 0x1235 family. type123504 is also in
     * the scan allow-list.
     */
    public static final int type123501 = 0x123501;
    public static final int type123503 = 0x123503;
    public static final int type123504 = 0x123504;//sbus

    /**
     * Both dual-track ids are in isDayAndLeightCurtain, and type124802 is also in both speed
     * lists.
     */
    public static final int type124801 = 0x124801;//双轨帘
    public static final int type124802 = 0x124802;//双轨帘


}
