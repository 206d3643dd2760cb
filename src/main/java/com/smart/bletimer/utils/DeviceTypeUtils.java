/*
 * Maps advertised model-name strings and numeric product ids to the values the app uses for
 * scanning, device setup and display. Scan code takes its allow-lists from scanFilterDevice and
 * scanFilterPid, and the speed and no-study lists are membership tables that callers test
 * themselves. During setup, getChooseDevicesType builds the chooser entries for a model name, and
 * getDeviceType turns a model name plus an index into a type code using the same groups of names.
 * That code then drives getDeviceIcon, while getViewFragment picks a control screen from the code
 * and the product id. Scene and room images are looked up by resource name at run time.
 */
package com.smart.bletimer.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.smart.bletimer.APP;
import com.smart.bletimer.R;
import com.smart.bletimer.fragment.ViewB50GFragment;
import com.smart.bletimer.fragment.ViewCur01Fragment;
import com.smart.bletimer.fragment.ViewCur02Fragment;
import com.smart.bletimer.fragment.ViewCur03Fragment;
import com.smart.bletimer.fragment.ViewRol01Fragment;
import com.smart.bletimer.fragment.ViewTdbuFragment;
import com.smart.bletimer.javabean.DeviceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import static com.smart.bletimer.utils.DfuHelp.*;

public class DeviceTypeUtils {
    /**
     * Model names are compared with String.equals, so a match must be exact and case-sensitive.
     */
    public final static String HD0100 = "HD0100";
    public final static String HD0101 = "HD0101";
    public final static String HD0300 = "HD0300";
    public final static String BO8888 = "BO8888";
    public final static String HD1200 = "HD1200"; //蜂窝
    public final static String CELLULAR01 = "CELLULAR01"; //蜂窝
    public final static String CELLULAR02 = "CELLULAR02";
    public final static String CELLULAR23 = "CELLULAR23";
    public final static String CELLULAR24 = "CELLULAR24";
    public final static String CELLULAR24Q = "CELLULAR24Q";
    public final static String ROLLER01 = "ROLLER01";   //卷帘
    public final static String ROLLER16 = "ROLLER16";   //卷帘
    public final static String ROLLER25 = "ROLLER25";   //卷帘
    public final static String ROLLER25S = "ROLLER25S";   //卷帘
    public final static String ROLLER25Q = "ROLLER25Q";   //卷帘
    public final static String ROLLER25G = "ROLLER25G";   //卷帘
    public final static String ROLLER22 = "ROLLER22";   //卷帘
    public final static String ROLLER35 = "ROLLER35";   //卷帘
    public final static String ROLLER35Q = "ROLLER35Q";   //卷帘
    public final static String ROLLER25AS = "ROLLER25AS";   //卷帘
    public final static String TDBU01 = "TDBU01";        //昼夜帘
    public final static String TDBU02 = "TDBU02";       //昼夜帘
    public final static String TDBU24 = "TDBU24";       //昼夜帘
    public final static String TDBU24Q = "TDBU24Q";       //昼夜帘
    public final static String CURTAIN01 = "CURTAIN01";  //开合帘
    public final static String BFWX = "BFWX";
    public final static String WOOD01 = "WOOD01";
    public final static String WOOD50 = "WOOD50";
    public final static String BFMH = "BFMH";
    public final static String VERTICAL01 = "VERTICAL01";
    public final static String VENETIAN23 = "VENETIAN23";  //调光百叶


    public final static int V52832 = 52832;
    public final static int V52810 = 52810;

    /**
     * Curtain type codes. The number is read straight from the result field, because this enum has
     * no getter. getDeviceIcon switches on the same values written as literals, so changing a
     * number here means changing its case there too.
     */
    public enum DEVICETYPE2 implements Serializable {
        CURTAIN(2001), CURTAIN1(2002), CURTAIN2(2003);
        int result;

        DEVICETYPE2(int result){
            this.result=result;
        }

    }

    /**
     * Shade type codes 1001 to 1009. The result numbers, not the ordinals, are what getDeviceType
     * returns and what getDeviceIcon and getViewFragment compare against.
     */
    public enum DEVICETYPE1 implements Serializable {
        ROLLER_SHADE(1001), ZEBRA_SHADE(1002), ROMAN_SHADE(1003), HONEYCOMB_SHADE(1004),
        AWNING(1005), SHANGRI_LA_SHADE(1006), HORIZONTAL_BLINDS(1007), HORIZONTAL_TILTING(1008),Odysee_SHADE(1009);

        int result;

        public int getResult() {
            return result;
        }

        DEVICETYPE1(int result){
            this.result=result;
        }
    }

    /**
     * One-value day-and-night code 3001. getDeviceType returns it for the TDBU names and for
     * roller-family position 9.
     */
    public enum DEVICETYPE3 implements Serializable {
        DAYANDNIGHT(3001);
        int result;

        DEVICETYPE3(int result){
            this.result=result;
        }
    }

    public enum DEVICETYPE4 implements Serializable {
        /**
         * Returned for BFMH and VERTICAL01. getDeviceIcon gives it the same btn_1 icon as CURTAIN
         * (2001).
         */
        BFMH(2999);
        int result;

        DEVICETYPE4(int result){
            this.result=result;
        }
    }

    /**
     * Builds a new list on every call, so a caller may change it freely. It holds every model-name
     * constant above except BFMH.
     */
    public static ArrayList<String> scanFilterDevice(){
        ArrayList<String> list = new ArrayList<>();
        list.add(ROLLER01);
        list.add(ROLLER16);
        list.add(ROLLER22);
        list.add(ROLLER25);
        list.add(ROLLER25S);

        list.add(ROLLER25Q);
        list.add(ROLLER25G);
        list.add(ROLLER25AS);
        list.add(ROLLER35);
        list.add(ROLLER35Q);
        list.add(TDBU01);
        list.add(TDBU02);
        list.add(TDBU24);
        list.add(TDBU24Q);
        list.add(CELLULAR01);
        list.add(CELLULAR02);
        list.add(CELLULAR23);
        list.add(CELLULAR24);
        list.add(CELLULAR24Q);
        list.add(HD1200);
        list.add(HD0100);
        list.add(WOOD01);
        list.add(WOOD50);
        list.add(VENETIAN23);
        list.add(CURTAIN01);
        list.add(BO8888);
        list.add(BFWX);
        list.add(VERTICAL01);
        list.add(HD0101);
        list.add(HD0300);
        return list;
    }

    /**
     * Product-id allow-list. The values are the hex constants from DfuHelp, brought in by the
     * static import. A List<Integer> compares entries with equals, so contains matches ids by
     * value, not by boxed identity.
     */
    public static ArrayList<Integer> scanFilterPid(){
        ArrayList<Integer> list = new ArrayList<>();
        list.add(type100001);
        list.add(type100002);
        list.add(type100004);
        list.add(type102505);
        list.add(type100028);
        list.add(type100033);
        list.add(type100034);
        list.add(type122301);
        list.add(type122302);
        list.add(type122303);

        list.add(type122401);
        list.add(type122402);
        list.add(type122403);
        list.add(type122404);

        list.add(type122501);//卷帘
        list.add(type122502);
        list.add(type122505);
        list.add(type122506);
        list.add(type122507);
        list.add(type122508);
        list.add(type122509);
        list.add(type12250A);
        list.add(type12250B);
        list.add(type12250C);

        list.add(type123501);
        list.add(type123503);
        list.add(type123504);    //sbus
        list.add(type124801);  //双轨
        list.add(type124802);  //双轨
        list.add(type12250D);
        list.add(type12250E);
        list.add(type12250F);
        list.add(type122511);
        return list;
    }

    /**
     * Another freshly built product-id list. Two of its ids are used elsewhere too: type100022 is
     * in isSpeedDevice, and type100026 is the id that isDinminDevice accepts.
     */
    public static ArrayList<Integer> FilterLType(){
        ArrayList<Integer> list = new ArrayList<>();
        list.add(type100014);
        list.add(type100015);
        list.add(type100019);
        list.add(type100022);

        list.add(type100026);
        list.add(type100027);

        return list;
    }


    // 没学习码的设备
    public static ArrayList<Integer> isNoStudyAndRemoteDevice() {
        // Despite the is prefix, this returns the id list rather than a boolean, so the caller
        // does the membership check.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(type100014);
        list.add(type100015);
        list.add(type100016);
        return list;
    }

    // 速度设备
    public static ArrayList<Integer> isSpeedDevice() {
        // Every id in isSpeedHighAndLowDevice and isSpeed3GradDevice is also in this list.
        // type100018 and type100022 are here but in neither of those two.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(type100018);
        list.add(type100022);
        list.add(type122402);

        list.add(type122508);
        list.add(type122404);
        list.add(type12250B);
        list.add(type124802);
        list.add(type12250C);
        list.add(type12250F);
        return list;
    }
    // 速度高低档设备
    public static ArrayList<Integer> isSpeedHighAndLowDevice() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(type122402);
        list.add(type122404);
        list.add(type124802);
        list.add(type12250C);
        return list;
    }

// 速度3档设备
    public static ArrayList<Integer> isSpeed3GradDevice() {
        // This list and the two-level list share no id, so a product id falls into at most one of
        // the two speed-level groups.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(type122508);
        list.add(type12250B);
        list.add(type12250F);
        return list;
    }



    /**
     * Returns chooser entries, each pairing a label string resource with an icon drawable. A null
     * name and any unmatched name both give the single roller entry. Example: CELLULAR23 gives
     * honeycomb, R.string.tiaoguang, roman and Odysee. getDeviceType turns indices 0 to 3 of that
     * list into 1004, 1007, 1003 and 1009, and getDeviceIcon maps those back to btn_7, btn_13,
     * btn_6 and btn_15, the same icons as listed here.
     */
    public static ArrayList<DeviceType> getChooseDevicesType(String type) {
        ArrayList<DeviceType> deviceTypes = new ArrayList<>();
        if (type == null) {
            deviceTypes.add(new DeviceType(R.string.roller, R.drawable.btn_4));
            return deviceTypes;
        }
        // The literal "BFwifi" has no constant of its own. It is matched together with CURTAIN01
        // here and in getDeviceType.
        if (type.equals(CURTAIN01) || type.equals("BFwifi")) {
            DeviceType deviceType1 = new DeviceType(R.string.curtain, R.drawable.btn_1);
            DeviceType deviceType2 = new DeviceType(R.string.curtain, R.drawable.btn_2);
            DeviceType deviceType3 = new DeviceType(R.string.curtain, R.drawable.btn_3);
            deviceTypes.add(deviceType1);
            deviceTypes.add(deviceType2);
            deviceTypes.add(deviceType3);
        } else if (type.equals(BO8888) || type.equals(HD0100)||type.equals(HD0101)||type.equals(ROLLER01)||type.equals(ROLLER25)||type.equals(ROLLER25Q)||type.equals(ROLLER25G)||type.equals(ROLLER16)||type.equals(ROLLER22)||type.equals(ROLLER25S)
                ||type.equals(ROLLER35)||type.equals(ROLLER35Q)||type.equals(ROLLER25AS)) {
            // For roller-family names, getDeviceType maps indices 0, 1 and 2 to 1001, 1003 and
            // 1006. getDeviceIcon maps those to btn_4, btn_6 and btn_11, matching the three icons
            // here.
            DeviceType deviceType1 = new DeviceType(R.string.roller, R.drawable.btn_4);
            DeviceType deviceType2 = new DeviceType(R.string.roman, R.drawable.btn_6);
            DeviceType deviceType3 = new DeviceType(R.string.xiang, R.drawable.btn_11);
            deviceTypes.add(deviceType1);
            deviceTypes.add(deviceType2);
            deviceTypes.add(deviceType3);

        } else if (type.equals(TDBU01)||type.equals(TDBU02)||type.equals(TDBU24)||type.equals(TDBU24Q)) {
            // Only one entry, because getDeviceType gives every TDBU name 3001 whatever the
            // position.
            DeviceType deviceType1 = new DeviceType(R.string.day_night, R.drawable.btn_12);
            deviceTypes.add(deviceType1);
        } else if (type.equals(CELLULAR01) || type.equals(HD1200)) {
            DeviceType deviceType1 = new DeviceType(R.string.honeycomb, R.drawable.btn_7);
            deviceTypes.add(deviceType1);
        } else if (type.equals(BFMH) || type.equals(VERTICAL01)) {
            DeviceType deviceType1 = new DeviceType(R.string.bfmh, R.drawable.btn_1);
            deviceTypes.add(deviceType1);
        } else if (type.equals(WOOD01) || type.equals(WOOD50)||type.equals(VENETIAN23)) {
            DeviceType deviceType1 = new DeviceType(R.string.tiaoguang2, R.drawable.btn_14);
            deviceTypes.add(deviceType1);
        } else if (type.equals(CELLULAR02)||type.equals(CELLULAR23)||type.equals(CELLULAR24)||type.equals(CELLULAR24Q)){
            DeviceType deviceType1 = new DeviceType(R.string.honeycomb, R.drawable.btn_7);
            DeviceType deviceType2 = new DeviceType(R.string.tiaoguang, R.drawable.btn_13);
            DeviceType deviceType3 = new DeviceType(R.string.roman, R.drawable.btn_6);
            DeviceType deviceType4 = new DeviceType(R.string.Odysee, R.drawable.btn_15);
            deviceTypes.add(deviceType1);
            deviceTypes.add(deviceType2);
            deviceTypes.add(deviceType3);
            deviceTypes.add(deviceType4);
        } else if (type.equals(BFWX)){
            // This is the largest menu. getDeviceType maps indices 0 to 6 to 1001, 1002, 1003,
            // 1006, 2001, 2002 and 2003, in this order.
            DeviceType deviceType1 = new DeviceType(R.string.roller, R.drawable.btn_4);
            DeviceType deviceType2 = new DeviceType(R.string.zebra, R.drawable.btn_5);
            DeviceType deviceType3 = new DeviceType(R.string.roman, R.drawable.btn_6);
            DeviceType deviceType4 = new DeviceType(R.string.xiang, R.drawable.btn_11);
            DeviceType deviceType5 = new DeviceType(R.string.curtain, R.drawable.btn_1);
            DeviceType deviceType6 = new DeviceType(R.string.curtain, R.drawable.btn_2);
            DeviceType deviceType7 = new DeviceType(R.string.curtain, R.drawable.btn_3);
            deviceTypes.add(deviceType1);
            deviceTypes.add(deviceType2);
            deviceTypes.add(deviceType3);
            deviceTypes.add(deviceType4);
            deviceTypes.add(deviceType5);
            deviceTypes.add(deviceType6);
            deviceTypes.add(deviceType7);
        } else {
            DeviceType deviceType1 = new DeviceType(R.string.roller, R.drawable.btn_4);
            deviceTypes.add(deviceType1);
        }
        return deviceTypes;
    }

    /**
     * Turns a name plus a chooser index into a type code. Returns 0 when the name matches no
     * branch, or when the position has no case.
     */
    public static int getDeviceType(String type, int position) {
        int devicetype = 0;
        // type must not be null, since equals is called on it directly. Example: ROLLER25 with
        // position 4 returns 1005 (AWNING), and TDBU24 returns 3001 for any position.
        if (type.equals(CURTAIN01) || type.equals("BFwifi")) {
            if (position == 0) {
                devicetype = DEVICETYPE2.CURTAIN.result;
            } else if (position == 1) {
                devicetype = DEVICETYPE2.CURTAIN1.result;
            } else if (position == 2) {
                devicetype = DEVICETYPE2.CURTAIN2.result;
            }
        } else if (type.equals(BO8888)|| type.equals(HD0100)||type.equals(HD0101)||type.equals(ROLLER01)||type.equals(ROLLER25)||type.equals(ROLLER25Q)||type.equals(ROLLER25G)||type.equals(ROLLER16)||type.equals(ROLLER22)||type.equals(ROLLER25S)
                ||type.equals(ROLLER35)||type.equals(ROLLER35Q)||type.equals(ROLLER25AS)) {
            // Positions 2, 3 and 5 all give 1006. Positions 8 and 9 return the curtain code 2001
            // and the day-night code 3001.
            if (position == 0) {
                devicetype = DEVICETYPE1.ROLLER_SHADE.getResult();
            } else if (position == 1) {
                devicetype = DEVICETYPE1.ROMAN_SHADE.getResult();
            } else if (position == 2) {
                devicetype = DEVICETYPE1.SHANGRI_LA_SHADE.getResult();
            } else if (position == 3) {
                devicetype = DEVICETYPE1.SHANGRI_LA_SHADE.getResult();
            } else if (position == 4) {
                devicetype = DEVICETYPE1.AWNING.getResult();
            } else if (position == 5) {
                devicetype = DEVICETYPE1.SHANGRI_LA_SHADE.getResult();
            } else if (position == 6) {
                devicetype = DEVICETYPE1.HORIZONTAL_BLINDS.getResult();
            } else if (position == 7) {
                devicetype = DEVICETYPE1.HORIZONTAL_TILTING.getResult();
            } else if (position == 8) {
                devicetype = DEVICETYPE2.CURTAIN.result;
            } else if (position == 9) {
                devicetype = DEVICETYPE3.DAYANDNIGHT.result;
            }
        } else if (type.equals(TDBU01)||type.equals(TDBU02)||type.equals(TDBU24)||type.equals(TDBU24Q)) {
            // In single-code groups like this one, position is ignored.
            devicetype = DEVICETYPE3.DAYANDNIGHT.result;
        } else if (type.equals(HD1200) || type.equals(CELLULAR01)) {
            devicetype = DEVICETYPE1.HONEYCOMB_SHADE.getResult();
        } else if (type.equals(BFMH) || type.equals(VERTICAL01)) {
            devicetype = DEVICETYPE4.BFMH.result;
        } else if (type.equals(WOOD01) || type.equals(WOOD50) || type.equals(VENETIAN23)) {
            devicetype = DEVICETYPE1.HORIZONTAL_TILTING.getResult();
        } else if (type.equals(CELLULAR02)||type.equals(CELLULAR23)||type.equals(CELLULAR24)||type.equals(CELLULAR24Q)){
            // The order 0 to 3 here follows the four CELLULAR entries built by
            // getChooseDevicesType.
            if (position == 0){
                devicetype = DEVICETYPE1.HONEYCOMB_SHADE.getResult();
            }else if(position == 1){
                devicetype = DEVICETYPE1.HORIZONTAL_BLINDS.getResult();
            }else if(position == 2){
                devicetype = DEVICETYPE1.ROMAN_SHADE.getResult();
            }else if(position == 3){
                devicetype = DEVICETYPE1.Odysee_SHADE.getResult();
            }
        }else if (type.equals(BFWX)){
            if (position == 0){
                devicetype = DEVICETYPE1.ROLLER_SHADE.getResult();
            }else if(position == 1){
                devicetype = DEVICETYPE1.ZEBRA_SHADE.getResult();
            }else if(position == 2){
                devicetype = DEVICETYPE1.ROMAN_SHADE.getResult();
            }else if(position == 3){
                devicetype = DEVICETYPE1.SHANGRI_LA_SHADE.getResult();
            }else if(position == 4){
                devicetype = DEVICETYPE2.CURTAIN.result;
            }else if(position == 5){
                devicetype = DEVICETYPE2.CURTAIN1.result;
            }else if(position == 6){
                devicetype = DEVICETYPE2.CURTAIN2.result;
            }
        }
        return devicetype;
    }



    /**
     * Picks the control screen. With factoryType type100005, only codes 2001 to 2003 get a curtain
     * screen: 2001 opens ViewCur01Fragment, 2002 opens ViewCur03Fragment and 2003 opens
     * ViewCur02Fragment. Any other code with that id falls through to the roller screen. For every
     * other product id, the id alone decides: day-and-night ids open ViewTdbuFragment, type100008
     * and type100026 open ViewB50GFragment, and all remaining ids open ViewRol01Fragment. Only the
     * Tdbu and B50G screens receive newTime.
     */
    public static Fragment getViewFragment(int typeDevcite, int factoryType, int id, int newTime) {
        if (factoryType == type100005) {
            if (typeDevcite == DEVICETYPE2.CURTAIN.result) {
                return ViewCur01Fragment.Companion.newInstance(id);
            } else if (typeDevcite == DEVICETYPE2.CURTAIN1.result) {
                return ViewCur03Fragment.Companion.newInstance(id);
            } else if (typeDevcite == DEVICETYPE2.CURTAIN2.result) {
                return ViewCur02Fragment.Companion.newInstance(id);
            }
        } else {
            // The checks run in this order, and the first check that matches decides the screen.
            if (isDayAndLeightCurtain(factoryType)) {
                return ViewTdbuFragment.Companion.newInstance(id, newTime);
            } else if (isTiaoGuangCutain(factoryType)) {
                return ViewB50GFragment.Companion.newInstance(id, newTime);
            } else if (isDinminDevice(factoryType)) {
                if (isDinminDevice30(factoryType)) {
                    return ViewB50GFragment.Companion.newInstance(id, newTime);
                } else {
                    return ViewB50GFragment.Companion.newInstance(id, newTime);
                }
            }
        }

        return ViewRol01Fragment.Companion.newInstance(id);
    }

    /**
     * Looks up 18 mipmap ids by name, scene_00 to scene_17. getIdentifier returns 0 for a name
     * with no resource, so a missing image leaves 0 in its slot and list indices stay equal to
     * scene numbers.
     */
    public static ArrayList<Integer> getSceneImg(Context context) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < 18; i++) {

            // Locale.ROOT keeps the digits ASCII under any device locale, so the name matches the
            // resource file. %02d pads one digit, so 7 becomes scene_07.
            String imgNmae = String.format(Locale.ROOT, "scene_%02d", i);
            int image = context.getResources().getIdentifier(imgNmae, "mipmap", context.getPackageName());
            list.add(image);
        }
        return list;
    }


    /**
     * Single-image form, using the application instance from APP instead of a passed Context.
     * There is no range check: an index with no resource returns 0, and 123 formats as scene_123
     * because %02d only sets a minimum width.
     */
    public static Integer getSceneImg(int i) {
        APP app = APP.Companion.getApp();
        String imgNmae = String.format(Locale.ROOT, "scene_%02d", i);
        int image = app.getResources().getIdentifier(imgNmae, "mipmap", app.getPackageName());
        return image;
    }


    /**
     * Room icons are numbered from 1 and are drawables, not mipmaps. List index 0 holds room_01
     * and index 17 holds room_18.
     */
    public static ArrayList<Integer> getRoomIcons(Context context) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 1; i < 19; i++) {
            String imgNmae = String.format(Locale.ROOT, "room_%02d", i);
            int image = context.getResources().getIdentifier(imgNmae, "drawable", context.getPackageName());
            list.add(image);
        }
        return list;
    }


    /**
     * Rebuilds the whole 18-entry list on every call. An index of 18 or more falls back to the
     * first icon. A negative index passes the size test and makes get throw
     * IndexOutOfBoundsException.
     */
    public static int getRoomIcon(Context context, int index) {
        ArrayList<Integer> roomIcons = getRoomIcons(context);
        if (roomIcons.size() > index) {
            return roomIcons.get(index);
        }
        return roomIcons.get(0);

    }


    /**
     * Takes a type code from getDeviceType, whatever the parameter name suggests. Any unmatched
     * value, including the 0 that getDeviceType returns on no match, gets btn_4, the icon the
     * chooser pairs with R.string.roller.
     */
    public static int getDeviceIcon(int factoryType) {
        switch (factoryType) {
            case 2999: // DEVICETYPE4.BFMH
            case 2001: // DEVICETYPE2.CURTAIN
                return R.drawable.btn_1;
            case 2002: // DEVICETYPE2.CURTAIN1
                return R.drawable.btn_2;
            case 2003: // DEVICETYPE2.CURTAIN2
                return R.drawable.btn_3;
            case 1001: // DEVICETYPE1.ROLLER_SHADE
                return R.drawable.btn_4;
            case 1002: // DEVICETYPE1.ZEBRA_SHADE
                return R.drawable.btn_5;
            case 1003: // DEVICETYPE1.ROMAN_SHADE
                return R.drawable.btn_6;
            case 1004: // DEVICETYPE1.HONEYCOMB_SHADE
                return R.drawable.btn_7;
            case 1005: // DEVICETYPE1.AWNING
                return R.drawable.btn_10;
            case 1009: // DEVICETYPE1.Odysee_SHADE
                return R.drawable.btn_15;
            case 1006: // DEVICETYPE1.SHANGRI_LA_SHADE
                return R.drawable.btn_11;
            case 1007: // DEVICETYPE1.HORIZONTAL_BLINDS
                return R.drawable.btn_13;
            case 1008: // DEVICETYPE1.HORIZONTAL_TILTING
                return R.drawable.btn_14;
            case 3001: // DEVICETYPE3.DAYANDNIGHT
                return R.drawable.btn_12;
        }

        return R.drawable.btn_4;

    }

    /**
     * Besides three DfuHelp ids, this also accepts the plain int literal 4100. getViewFragment
     * tests it first among its product-id checks.
     */
    public static boolean isDayAndLeightCurtain(int pId) {
        if (pId == 4100 || pId == type100004 || pId == type124801 || pId == type124802) {
            return true;
        }
        return false;
    }

    /**
     * 调光百叶窗
     */
    public static boolean isTiaoGuangCutain(int pId) {
        if (pId == type100008) {
            return true;
        }
        return false;
    }

    /**
     * Accepts only type100026, which getViewFragment sends to ViewB50GFragment.
     */
    public static boolean isDinminDevice(int pId) {
        if (pId == type100026) {
            return true;
        }
        return false;
    }

    public static boolean isDinminDevice30(int pId) {
        if (pId == type100026) {
            return true;
        }
        return false;
    }


}
