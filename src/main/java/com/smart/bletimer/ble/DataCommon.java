/*
 * Builds the byte arrays that the app writes to a BLE timer device; the methods only assemble and
 * log frames, and sending happens elsewhere. Most builders pick a small command frame and return
 * it behind the shared prefix mBytes, by way of byteMerger. The opcode variant often depends on
 * the static controlType, so setType and any assignment to mBytes must happen before a builder is
 * called. Every builder returns a newly allocated array, and nothing is cached between calls. A
 * few frames, such as the 0XFF study/version/save frames and the password copies, are returned
 * without the prefix.
 */
package com.smart.bletimer.ble;

import android.util.Log;

import com.clj.fastble.utils.HexUtil;

import java.util.Calendar;

public class DataCommon {
    /**
     * Selects the opcode variant that the type-dependent builders use: 1, 2 and 3 pick their own
     * variant, and any other value, including the default 4, falls to the fourth branch. It is
     * public, static and mutable, so every builder reads whatever value was set last.
     */
    public static int controlType = 4;
    /**
     * Prefix prepended to nearly every frame by byteMerger. It starts empty, so until it is
     * assigned a frame is just its command bytes. It is read at call time, which means a frame
     * built before the assignment carries no prefix.
     */
    public static byte[] mBytes = new byte[0];
    public static byte[] bleBytes = new byte[]{};
    private static byte[] version = new byte[]{};
    private static byte[] startStudyRemote = new byte[]{};
    private static byte[] weiUpData = new byte[]{};

    /**
     * Concatenates bt1 then bt2 into a new array of length bt1.length + bt2.length, leaving both
     * inputs untouched. For example, a 2-byte prefix and the 3-byte {0XC1, 3, 1} give a 5-byte
     * frame whose prefix comes first. A null argument throws NullPointerException when its length
     * is read.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {

        byte[] bt3 = new byte[bt1.length + bt2.length];

        // Copies the prefix to index 0 first; bt2 then starts at bt1.length, so the two copies
        // never overlap.
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }


    private static byte[] weiDownData = new byte[]{};

    /**
     * Returns a new empty array with no mBytes prefix; clearPsw below does the same.
     */
    public static byte[] quiteSetting() {
        return new byte[]{};
    }

    public static byte[] clearPsw() {
        return new byte[]{};
    }

    private static byte[] timerId = new byte[]{};


    /**
     * Changes the variant used by every later call to the controlType-dependent builders. It has
     * no effect on overloads that take the type as an argument.
     */
    public static void setType(int type) {
        controlType = type;
    }

    /**
     * The mac argument is not read. The result is a new copy of mBytes alone, because merging with
     * an empty array adds nothing.
     */
    public static byte[] getTestDeviceData(String mac) {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        return bytes;
    }


    /**
     * Frame is mBytes followed by {opcode, 0X3, 0X1}. The opcode is 0XC1, 0XC2 or 0XC3 for
     * controlType 1 to 3, and 0XCF for anything else. With an empty prefix and controlType 2, the
     * result is C2 03 01.
     */
    public static byte[] getUpData() {


        byte[] bytes = new byte[]{};

        // The first assignment to bytes above is always replaced by one of these four branches, so
        // the empty initial value never reaches the merge.
        if (controlType == 1) {
            bytes = new byte[]{(byte) 0XC1, 0X3, 0X1};
        } else if (controlType == 2) {
            bytes = new byte[]{(byte) 0XC2, 0X3, 0X1};
        } else if (controlType == 3) {

            bytes = new byte[]{(byte) 0XC3, 0X3, 0X1};
        } else {

            bytes = new byte[]{(byte) 0XCF, 0X3, 0X1};
        }

        // The prefix goes in front, and the log shows the complete frame exactly as it is
        // returned.
        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Same layout as getUpData, but the opcodes are 0X11, 0X12, 0X13 and the fallback is 0X1F. For
     * example, controlType 3 gives 13 03 01 after the prefix.
     */
    public static byte[] getDownData() {

        byte[] bytes = new byte[]{};

        if (controlType == 1) {
            bytes = new byte[]{(byte) 0X11, 0X3, 0X1};
        } else if (controlType == 2) {
            bytes = new byte[]{(byte) 0X12, 0X3, 0X1};
        } else if (controlType == 3) {
            bytes = new byte[]{(byte) 0X13, 0X3, 0X1};
        } else {

            bytes = new byte[]{(byte) 0X1F, 0X3, 0X1};
        }


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * The parameter shadows the static controlType, so this overload ignores setType and branches
     * only on its argument. For example, getUpData(5) gives CF 03 01 after the prefix, whatever
     * controlType currently holds.
     */
    public static byte[] getUpData(int controlType) {


        Log.e("getUpData", "getUpData: " + controlType);
        byte[] bytes = new byte[]{};

        if (controlType == 1) {
            bytes = new byte[]{(byte) 0XC1, 0X3, 0X1};
        } else if (controlType == 2) {
            bytes = new byte[]{(byte) 0XC2, 0X3, 0X1};
        } else if (controlType == 3) {

            bytes = new byte[]{(byte) 0XC3, 0X3, 0X1};
        } else {

            bytes = new byte[]{(byte) 0XCF, 0X3, 0X1};
        }

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Parameterised twin of getDownData(): it uses the same 0X1x opcodes but branches on the
     * argument, not on the static field.
     */
    public static byte[] getDownData(int controlType) {

        byte[] bytes = new byte[]{};

        if (controlType == 1) {
            bytes = new byte[]{(byte) 0X11, 0X3, 0X1};
        } else if (controlType == 2) {
            bytes = new byte[]{(byte) 0X12, 0X3, 0X1};
        } else if (controlType == 3) {
            bytes = new byte[]{(byte) 0X13, 0X3, 0X1};
        } else {

            bytes = new byte[]{(byte) 0X1F, 0X3, 0X1};
        }

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Pause frame with opcodes 0X51 to 0X53, and 0X5F as the fallback, followed by 0X3 and 0X1.
     * These values fit in a signed byte, so no cast is needed.
     */
    public static byte[] getPauseData() {
        byte[] bytes = new byte[]{};

        if (controlType == 1) {
            bytes = new byte[]{0X51, 0X3, 0X1};
        } else if (controlType == 2) {
            bytes = new byte[]{0X52, 0X3, 0X1};
        } else if (controlType == 3) {

            bytes = new byte[]{0X53, 0X3, 0X1};
        } else {

            bytes = new byte[]{0X5F, 0X3, 0X1};
        }

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Like the other argument-free builders that merge an empty array, this returns a new copy of
     * mBytes with no command bytes appended.
     */
    public static byte[] getDemokaiData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getMidData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getDefaultData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getReverse1Data() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getReverse2Data() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Same three-byte shape as the up/down frames, using opcodes 0X81 to 0X83 or 0X8F.
     */
    public static byte[] getReverseData() {
        byte[] bytes = new byte[]{};

        if (controlType == 1) {
            bytes = new byte[]{(byte) 0X81, 0X3, 0X1};
        } else if (controlType == 2) {
            bytes = new byte[]{(byte) 0X82, 0X3, 0X1};
        } else if (controlType == 3) {

            bytes = new byte[]{(byte) 0X83, 0X3, 0X1};
        } else {

            bytes = new byte[]{(byte) 0X8F, 0X3, 0X1};
        }

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getClearChildControlData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }


    /**
     * Single-byte position frame {type, 0X3, pos}, where type is 0XB1 to 0XB3 or 0XBF taken from
     * controlType. The (byte) cast keeps only the low 8 bits, so pos 300 is sent as 0X2C; use
     * getMoreYesPosData when values above 255 must survive.
     */
    public static byte[] getMorePosData(int pos) {
        int type = 0;

        if (controlType == 1) {
            type = 0XB1;
        } else if (controlType == 2) {
            type = 0XB2;
        } else if (controlType == 3) {
            type = 0XB3;
        } else {

            type = 0XBF;
        }
        Log.e("getMoreYesPosData", "getMoreYesPosData: " + pos);
        byte[] bytes = new byte[]{(byte) type, 0X3, (byte) (pos)};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }


    /**
     * Two-byte position frame with the same B-series opcode. pos is capped at 1000, the single
     * value 5 becomes 0, and the result is written low byte first. Negative values are not
     * clamped, so -1 is sent as FF FF.
     */
    public static byte[] getMoreYesPosData(int pos) {
        int type = 0;

        if (controlType == 1) {
            type = 0XB1;
        } else if (controlType == 2) {
            type = 0XB2;
        } else if (controlType == 3) {
            type = 0XB3;
        } else {

            type = 0XBF;
        }
        // The cap happens before the 5 check, so a capped value can never become 0 here.
        if (pos > 1000) {
            pos = 1000;
        }
        if (pos == 5) {//0.5
            pos = 0;
        }
        // Little-endian split. For example, 300 is 0x012C, which gives low 0x2C and high 0x01, and
        // the cap of 1000 (0x03E8) gives E8 03.
        int low = (pos & 0xff);
        int high = (pos >> 8 & 0xff);
        Log.e("getMoreYesPosData", "getMoreYesPosData: " + pos);
        byte[] bytes = new byte[]{(byte) type, 0X3, (byte) (low), (byte) (high)};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }


    /**
     * Same encoding as getMoreYesPosData, except that the opcode comes from the type argument
     * rather than from controlType. The argument is reused: its value 1 to 3 is overwritten with
     * the opcode 0XB1 to 0XB3, and any other value becomes 0XBF.
     */
    public static byte[] getMoreCollectPosData(int pos, int type) {


        if (type == 1) {
            type = 0XB1;
        } else if (type == 2) {
            type = 0XB2;
        } else if (type == 3) {
            type = 0XB3;
        } else {

            type = 0XBF;
        }

        if (pos > 1000) {
            pos = 1000;
        }
        if (pos == 5) {//0.5
            pos = 0;
        }
        int low = (pos & 0xff);
        int high = (pos >> 8 & 0xff);
        Log.e("getMorePosData2", "getMorePosData: " + pos);
        byte[] bytes = new byte[]{(byte) type, 0X3, (byte) (low), (byte) (high)};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * The pos argument only appears in the log. The frame is a copy of mBytes with nothing
     * appended.
     */
    public static byte[] getMoreNightPosData(int pos) {
        Log.e("getMorePosData", "getMorePosData: " + pos);
        byte[] bytes = new byte[]{};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Always returns a new empty array and never adds the mBytes prefix. The logged hex string is
     * the hex of that empty array.
     */
    public static byte[] getMoreRiandNightPosData(int ri, int night) {
        if (ri > 1000) {
            ri = 1000;
        }
        if (ri == 5) {//0.5
            ri = 0;
        }
        if (night > 1000) {
            night = 1000;
        }
        if (night == 5) {//0.5
            night = 0;
        }
        int low = (night & 0xff);
        int high = (night >> 8 & 0xff);
        byte[] bytes = new byte[]{};
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes));


        return bytes;
    }

    public static byte[] getMoreRiPosData(int pos) {
        Log.e("getMorePosData", "getMorePosData: " + pos);
        byte[] bytes = new byte[]{};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getRiAndNightUpData() {
        byte[] bytes = new byte[]{};
        Log.e("getUpData", "getUpData: " + controlType);


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getRiAndNightDownData() {
        byte[] bytes = new byte[]{};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getRiAndNightPauseData() {
        byte[] bytes = new byte[]{};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Frame {0xF9, 0X3, pos} after the prefix, with no dependence on controlType. pos is cast to a
     * single byte, so only its low 8 bits are kept.
     */
    public static byte[] getMorePosVerticalData(int pos) {
        Log.e("getMorePosData", "getMorePosData: " + pos);
        byte[] bytes = new byte[]{(byte) 0xF9, 0X3, (byte) pos};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getVerticalShun() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getVerticalNi() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getLongPause() {
        byte[] bytes = new byte[]{};
        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Same shape as getMorePosVerticalData but with opcode 0xF8.
     */
    public static byte[] getMorePosXiangData(int pos) {
        Log.e("getMorePosData", "getMorePosData: " + pos);
        byte[] bytes = new byte[]{(byte) 0xF8, 0X3, (byte) pos};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getUpNightData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getDownNightData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getPauseNightData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * The first byte is 0x23 only for controlType 3; types 1, 2 and every other value all send
     * 0X21. The second byte is 1 when isDoublePress is true and 0 otherwise, and the third byte is
     * always 0X1.
     */
    public static byte[] getSettingData(boolean isDoublePress) {
        byte[] bytes = new byte[]{};


        if (controlType == 1) {
            bytes = new byte[]{(byte) 0X21, (byte) (isDoublePress ? 0X1 : 0), 0X1};
        } else if (controlType == 2) {
            bytes = new byte[]{(byte) 0X21, (byte) (isDoublePress ? 0X1 : 0), 0X1};
        } else if (controlType == 3) {

            bytes = new byte[]{(byte) 0x23, (byte) (isDoublePress ? 0X1 : 0), 0X1};
        } else {

            bytes = new byte[]{(byte) 0X21, (byte) (isDoublePress ? 0X1 : 0), 0X1};
        }
        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Same as getSettingData(boolean), but 0X80 is added to the second byte, so it becomes 0X81
     * for true and 0X80 for false.
     */
    public static byte[] getSetting222Data(boolean isDoublePress) {
        byte[] bytes = new byte[]{};


        if (controlType == 1) {
            // The addition happens in int and is then cast, so 0X81 is stored as the signed byte
            // -127. The bit pattern on the wire is still 0x81.
            bytes = new byte[]{(byte) 0X21, (byte) ((isDoublePress ? 0X1 : 0) + 0X80), 0X1};
        } else if (controlType == 2) {
            bytes = new byte[]{(byte) 0X21, (byte) ((isDoublePress ? 0X1 : 0) + 0X80), 0X1};
        } else if (controlType == 3) {

            bytes = new byte[]{(byte) 0x23, (byte) ((isDoublePress ? 0X1 : 0) + 0X80), 0X1};
        } else {

            bytes = new byte[]{(byte) 0X21, (byte) ((isDoublePress ? 0X1 : 0) + 0X80), 0X1};
        }
        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Variant whose second byte is fixed at 0X3 instead of the double-press flag; the opcode rule
     * is the same 0x23 for type 3 and 0X21 otherwise.
     */
    public static byte[] getSettingData() {
        byte[] bytes = new byte[]{};


        if (controlType == 1) {
            bytes = new byte[]{(byte) 0X21, 0X3, 0X1};
        } else if (controlType == 2) {
            bytes = new byte[]{(byte) 0X21, 0X3, 0X1};
        } else if (controlType == 3) {

            bytes = new byte[]{(byte) 0x23, 0X3, 0X1};
        } else {

            bytes = new byte[]{(byte) 0X21, 0X3, 0X1};
        }
        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Opcode 0x43 for controlType 3 and 0X41 for everything else, followed by 0X3 and 0X1.
     */
    public static byte[] getSetinngYesData() {
        byte[] bytes = new byte[]{};
        if (controlType == 1) {
            bytes = new byte[]{(byte) 0X41, 0X3, 0X1};
        } else if (controlType == 2) {
            bytes = new byte[]{(byte) 0X41, 0X3, 0X1};
        } else if (controlType == 3) {

            bytes = new byte[]{(byte) 0x43, 0X3, 0X1};
        } else {

            bytes = new byte[]{(byte) 0X41, 0X3, 0X1};
        }
        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }


    public static byte[] getNightReverseData() {
        byte[] bytes = new byte[]{};
        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getStartStudyRemote() {
        byte[] bytes = new byte[]{};
        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getStudyData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Seven-byte frame that is not prefixed with mBytes. It starts with 0XFF, then carries wind,
     * type and typ in that order, each truncated to one byte, and ends with the fixed tail 0X42,
     * 0X3, 0X1.
     */
    public static byte[] getStudyRemote(int typ, int wind, int type) {


        byte[] bytes = new byte[]{};
        ///遥控器
        bytes = new byte[]{(byte) 0XFF, (byte) wind, (byte) type, (byte) typ, 0X42, 0X3, 0X1};

        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * The speed value itself is the first command byte, and only its low 8 bits are kept. For
     * example, 256 becomes 0x00 and 257 becomes 0x01.
     */
    public static byte[] getSpeed(int speed) {
        byte[] bytes = new byte[]{};
        bytes = new byte[]{(byte) speed, 0X3, 0X1};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getLocation() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Appends the single byte 0X4 to the prefix; getTimerAll below does the same with 0X5.
     */
    public static byte[] getTimerId() {
        byte[] bytes = new byte[]{0X4};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getTimerAll() {
        byte[] bytes = new byte[]{0X5};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Fixed seven-byte frame sent without the mBytes prefix. vison, getSoltVersion and getSaveData
     * build similar fixed 0XFF frames of six bytes.
     */
    public static byte[] getSettingContextData() {
        byte[] bytes = new byte[]{};

        bytes = new byte[]{(byte) 0XFF, 1, 1, 1, 1, 1, 1};

        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getXiangLongDomnContextData() {
        byte[] bytes = new byte[]{};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getXiangLongUpContextData() {
        byte[] bytes = new byte[]{};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getXiangDomnContextData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getXiangUpContextData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }


    /**
     * Frame {0XF7, 0X3, angle} after the prefix. Angles above 255 or below 0 wrap to their low
     * byte.
     */
    public static byte[] getAngle(int angle) {
        byte[] bytes = new byte[]{};

        bytes = new byte[]{(byte) 0XF7, 0X3, (byte) angle};

        bytes = byteMerger(mBytes, bytes);

        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getSJWeiUpData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;

    }

    public static byte[] getSJWeiDownData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getWeiDownData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getWeiUpData() {
        byte[] bytes = new byte[]{};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }


    /**
     * Returns a new copy of data with no mBytes prefix, because the merge starts with an empty
     * array. pass does the same. A null data throws NullPointerException.
     */
    public static byte[] setNewpass(byte[] data) {
        byte[] bytes = byteMerger(new byte[]{}, data);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] pass(byte[] data) {
        byte[] bytes = byteMerger(new byte[]{}, data);

        Log.e("getUpPassData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Returns an empty, unprefixed array; only the log call follows.
     */
    public static byte[] reset() {
        byte[] bytes = new byte[]{};

        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] vison() {
        byte[] bytes = new byte[]{};
        bytes = new byte[]{(byte) 0XFF, 6, 6, 6, 6, 6};
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }


    public static byte[] getSoltVersion() {
        byte[] bytes = new byte[]{};
        bytes = new byte[]{(byte) 0XFF, 7, 7, 7, 7, 7};
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getSaveData() {
        byte[] bytes = new byte[]{};
        bytes = new byte[]{(byte) 0XFF, 8, 8, 8, 8, 8};
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] enableElect(boolean enableElect) {
        byte[] bytes = new byte[]{};

        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getSunElect() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }


    /**
     * Calendar.getInstance uses the default time zone and locale, so the frame carries the phone's
     * local clock. The layout is 0X2, 0X0, then year, month, day, hour, minute and second, one
     * byte each.
     */
    public static byte[] updateDeviceTime() {
        Calendar c = Calendar.getInstance();


        // The year is sent as its offset from 2000, so 2000 + n becomes n. Calendar.MONTH counts
        // from 0, so adding 1 gives 1 for January through 12 for December.
        byte[] bytes = new byte[]{
                (byte) 0X2,
                (byte) 0X0,
                (byte) (c.get(Calendar.YEAR) - 2000),
                (byte) (c.get(Calendar.MONTH) + 1),
                (byte) (c.get(Calendar.DAY_OF_MONTH)),
                (byte) (c.get(Calendar.HOUR_OF_DAY)),
                (byte) (c.get(Calendar.MINUTE)),
                (byte) (c.get(Calendar.SECOND))
        };
        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Eleven-byte timer frame after the prefix. Every int argument is truncated to one byte, and
     * the control byte is 0XA2 when price is 0 and 0XB2 otherwise.
     */
    public static byte[] setDaiShuTimer(int location, int number, int hour, int miane,
                                        int price, int riandnight, int rangle, int type) {

        // Byte order is msgtype, location, number, ctrl, rangle, price, hour, minute, 0,
        // riandnight, type. The receiver depends on these positions, so they cannot be reordered.
        byte[] bytes = new byte[]{
                0X3,//msgtype
                (byte) (location),
                (byte) number,
                (byte) (price == 0 ? 0XA2 : 0XB2),//ctrl byte
                (byte) rangle,
                (byte) price,
                (byte) hour,
                (byte) miane,
                (byte) 0X0,
                (byte) riandnight,
                (byte) type
        };
        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;

    }


    public static byte[] testData() {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] delTimer(int id) {
        byte[] bytes = new byte[]{};


        bytes = byteMerger(mBytes, bytes);
        Log.e("getUpData", "getUpData: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    public static byte[] getDimmintiaoGuangAngle(String mac, int angle) {
        byte[] bytes = new byte[]{(byte) 0XF9, 4, (byte) (angle)};
        return byteMerger(mBytes, bytes);
    }

    /**
     * Scales pos by 10 and adds 5 before encoding, so a percentage-style input becomes
     * thousandths. For example, pos 50 gives 505 (0x01F9), sent as F9 01; pos 0 gives 5, which is
     * then forced to 0; pos 100 gives 1005, which is capped to 1000 (E8 03). The opcode is chosen
     * from controlType as in getMorePosData.
     */
    public static byte[] getThousandthPosData(int pos, String deviceType) {
        int type = 0;

        if (controlType == 1) {
            type = 0XB1;
        } else if (controlType == 2) {
            type = 0XB2;
        } else if (controlType == 3) {
            type = 0XB3;
        } else {
            type = 0XBF;
        }
        // The scaling runs before the cap and the 5 check, so those checks apply to the scaled
        // value and not to the raw input.
        pos = pos * 10;
        pos += 5;
        if (pos > 1000) {
            pos = 1000;
        }
        if (pos == 5) {//0.5
            pos = 0;
        }
        int low = (pos & 0xff);
        int high = (pos >> 8 & 0xff);
        byte[] bytes = new byte[]{(byte) type, 0X3, (byte) (low), (byte) (high)};

        return byteMerger(mBytes, bytes);
    }

    /**
     * Eleven-byte roller timer frame. The control byte is 0xA2 when isYuyue is true and 0x22
     * otherwise, and price is scaled by 10, offset by 5, and sent as a little-endian pair in the
     * last two bytes.
     */
    public static byte[] setRollerTimer(int location, int number, int hour, int miane, int riandnight, int price, boolean isYuyue) {

        byte ctrl = (byte) (isYuyue ? 0xA2 : 0x22);
        byte[] bytes = new byte[]{};


        byte[] bytes2 = new byte[]{};


        // For example, price 30 becomes 305 = 0x0131, sent as 31 01. Price 0 becomes 5, and the
        // check below turns that into 0.
        price = price * 10;
        price += 5;
        // Unlike most builders here, the 5 check runs before the cap. The order makes no
        // difference to the result, because the capped value 1000 is never 5.
        if (price == 5) {//0.5
            price = 0;
        }
        if (price > 1000) {
            price = 1000;
        }
        int low = (price & 0xff);
        int high = (price >> 8 & 0xff);
        // Layout is msgtype, location, number, ctrl, 0x0, riandnight, hour, minute, 0, then the
        // price low and high bytes. riandnight sits at index 5 here, not at the end as in
        // setTimer.
        bytes2 = new byte[]{
                0X3,//msgtype
                (byte) (location),
                (byte) number,
                ctrl,
                (byte) 0x0,
                (byte) riandnight,
                (byte) hour,
                (byte) miane,
                0X0,
                (byte) low,
                (byte) high,//price
        };

        bytes = byteMerger(mBytes, bytes2);
        return bytes;
    }

    /**
     * Rebuilds the roller frame for an existing timer. The location byte is fixed at 0x02 and id
     * takes the place of number, and progress is scaled like price in setRollerTimer.
     */
    public static byte[] updateRollerTimer(int id, int hour, int miane, int riandnight, int progress, int isYuyue) {

        // isYuyue 0 maps to 0x22 and 1 maps to 0xA2. Any other value is passed through unchanged
        // as the control byte and then truncated to 8 bits.
        int ctrl = isYuyue;
        if (ctrl == 0) {
            ctrl = 0x22;
        } else if (ctrl == 1) {
            ctrl = 0xA2;
        }
        // For example, progress 12 becomes 125 (0x7D, 0x00), and progress 100 becomes 1005, which
        // is capped to 1000.
        progress = progress * 10;
        progress += 5;
        if (progress == 5) {//0.5
            progress = 0;
        }
        if (progress > 1000) {
            progress = 1000;
        }
        int low = (progress & 0xff);
        int high = (progress >> 8 & 0xff);
        byte[] bytes = new byte[]{
                0X3,//msgtype
                (byte) (0x02),
                (byte) id,
                (byte) ctrl, //ctrl byte
                (byte) 0x0,//sub_ctrl byte
                (byte) riandnight,
                (byte) hour,
                (byte) miane,
                0X0,
                (byte) low,
                (byte) high,
        };

        return byteMerger(mBytes, bytes);

    }

    /**
     * The control byte is 0xA2 when price is 0 and 0xB2 otherwise. Here riandnight is used as
     * given, in thousandths, without the ×10+5 scaling that setB50Timer applies.
     */
    public static byte[] setTimer(int location, int number, int hour, int miane,
                                  int price, int riandnight, int rangle, boolean isB50) {

        byte ctrl = (byte) (price == 0 ? 0xA2 : 0xB2);
        Log.e("setTimer", "setTimer: " + number);
        byte[] bytes = new byte[]{};
        byte[] bytes2 = new byte[]{};
        // Every value of 5 or less becomes 0, including negative values and 1 to 4, so only values
        // from 6 to 1000 reach the device unchanged.
        if (riandnight <= 5) {//0.5
            riandnight = 0;
        }

        if (riandnight > 1000) {
            riandnight = 1000;
        }


        int low = (riandnight & 0xff);
        int high = (riandnight >> 8 & 0xff);

        // When location is 1, only the three header bytes 0X3, 1, number are sent. That is the
        // same layout deleteDeviceTimer produces for timer id number.
        if (location == 1) {

            bytes2 = new byte[]{
                    0X3,//msgtype
                    (byte) (location),
                    (byte) number
            };
            bytes = byteMerger(mBytes, bytes2);
            Log.e("getUpData", "" + HexUtil.formatHexString(bytes, true));
            return bytes;
        } else {

            // Full eleven-byte frame: msgtype, location, number, ctrl, rangle, price, hour,
            // minute, 0, then riandnight as low and high bytes.
            bytes2 = new byte[]{
                    0X3,//msgtype
                    (byte) (location),
                    (byte) number,
                    ctrl, //ctrl byte
                    (byte) rangle,
                    (byte) price,
                    (byte) hour,
                    (byte) miane,
                    0X0,
                    (byte) low,
                    (byte) high,
            };
            bytes = byteMerger(mBytes, bytes2);
            Log.e("getUpData", "" + HexUtil.formatHexString(bytes, true));
            return bytes;
        }
    }

    /**
     * Thirteen-byte frame that carries two little-endian values, day (riandnight) and night, each
     * set to 0 at or below 5 and capped at 1000. The control byte is 0xA2 when enable is true and
     * 0x22 otherwise.
     */
    public static byte[] setDayAndRiTimer(int location, int number, int hour, int miane,
                                          int price, int riandnight, int night, boolean enable) {

        byte ctrl = (byte) (enable ? 0xA2 : 0x22);
        byte[] bytes2 = new byte[]{};
        if (riandnight <= 5) {//0.5
            riandnight = 0;
        }

        if (riandnight > 1000) {
            riandnight = 1000;
        }
        if (night <= 5) {//0.5
            night = 0;
        }

        if (night > 1000) {
            night = 1000;
        }
        // For example, riandnight 600 (0x0258) gives 58 02, and night 1500 is capped to 1000 and
        // gives E8 03.
        int low = (riandnight & 0xff);
        int high = (riandnight >> 8 & 0xff);
        int lowNight = (night & 0xff);
        int highNight = (night >> 8 & 0xff);
        bytes2 = new byte[]{
                0X3,//msgtype
                (byte) (location),
                (byte) number,
                ctrl, //ctrl byte
                0x0,
                (byte) price,
                (byte) hour,
                (byte) miane,
                0X0,
                (byte) low,
                (byte) high,//day
                (byte) lowNight,
                (byte) highNight,//night
        };
        byte[] bytes = byteMerger(mBytes, bytes2);
        Log.e("setDayAndRiTimer", "setDayAndRiTimer: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Update form of setDayAndRiTimer with location fixed at 0x2 and id as the timer number.
     * progress and night are the two 16-bit values, while riandnight goes raw into the single byte
     * at index 5.
     */
    public static byte[] updateDayAndRiTimer(int id, int hour, int miane,
                                             int riandnight, int progress, int isYe, int night) {

        // isYe 0 maps to 0x22 and 1 maps to 0xA2; any other integer is used directly as the
        // control byte.
        int ctrl = isYe;
        if (ctrl == 0) {
            ctrl = 0x22;
        } else if (ctrl == 1) {
            ctrl = 0xA2;
        }
        // Same clamping as setDayAndRiTimer: values at or below 5 become 0 and values above 1000
        // become 1000. No ×10 scaling is applied here.
        if (progress <= 5) {//0.5
            progress = 0;
        }

        if (progress > 1000) {
            progress = 1000;
        }
        if (night <= 5) {//0.5
            night = 0;
        }

        if (night > 1000) {
            night = 1000;
        }
        int low = (progress & 0xff);
        int high = (progress >> 8 & 0xff);
        int lowNight = (night & 0xff);
        int highNight = (night >> 8 & 0xff);

        byte[] bytes = new byte[]{
                0X3,//msgtype
                (byte) (0x2),
                (byte) id,
                (byte) ctrl, //ctrl byte
                0x0,
                (byte) riandnight,
                (byte) hour,
                (byte) miane,
                0X0,
                (byte) low,
                (byte) high,//day
                (byte) lowNight,
                (byte) highNight,//night
        };

        return byteMerger(mBytes, bytes);

    }

    /**
     * Twelve-byte frame that ends with rangle. riandnight is scaled to progress = riandnight × 10
     * + 5, so 20 gives 205, sent as CD 00, and 0 is sent as 0. The control byte comes from enable,
     * as in setDayAndRiTimer.
     */
    public static byte[] setB50Timer(int location, int number, int hour, int miane,
                                     int price, int riandnight, int rangle, boolean enable) {

        byte ctrl = (byte) (enable ? 0xA2 : 0x22);

        Log.e("", "" + number + "，location==" + riandnight + "，rangle==" + rangle);
        byte[] bytes = new byte[]{};
        byte[] bytes2 = new byte[]{};
        int progress = riandnight * 10;
        progress += 5;
        // Testing riandnight == 0 is equivalent to testing progress == 5 for int input. Negative
        // inputs are not zeroed and encode as two's-complement bytes.
        if (riandnight == 0) {
            progress = 0;
        }

        if (progress > 1000) {
            progress = 1000;
        }
        int low = (progress & 0xff);
        int high = (progress >> 8 & 0xff);

        // Byte 5 carries price, not the scaled value. The scaled progress occupies bytes 9 and 10,
        // and rangle follows at index 11.
        bytes2 = new byte[]{
                0X3,//msgtype
                (byte) (location),
                (byte) number,
                ctrl, //ctrl byte
                0x0,
                (byte) price,
                (byte) hour,
                (byte) miane,
                0X0,
                (byte) low,
                (byte) high,
                (byte) rangle,

        };
        bytes = byteMerger(mBytes, bytes2);
        Log.e("", "" + HexUtil.formatHexString(bytes, true));
        return bytes;
    }

    /**
     * Update form of setB50Timer. Location is fixed at 0x2 and id names the timer; angle is
     * written twice, at index 4 and at the final index 11, and riandnight fills index 5.
     */
    public static byte[] updateB50Timer(int id, int hour, int miane,
                                        int riandnight, int progress, int angle, int isYe) {

        int ctrl = isYe;
        if (ctrl == 0) {
            ctrl = 0x22;
        } else if (ctrl == 1) {
            ctrl = 0xA2;
        }
        // For example, progress 7 gives 75 (0x4B, 0x00). 0 gives 5, which is turned into 0, and
        // 100 or more is capped to 1000.
        progress = progress * 10;
        progress += 5;
        if (progress == 5) {//0.5
            progress = 0;
        }

        if (progress > 1000) {
            progress = 1000;
        }

        int low = (progress & 0xff);
        int high = (progress >> 8 & 0xff);
        byte[] bytes = new byte[]{
                0X3,//msgtype
                (byte) (0x2),
                (byte) id,
                (byte) ctrl, //ctrl byte
                (byte) angle,
                (byte) riandnight,
                (byte) hour,
                (byte) miane,
                0X0,
                (byte) low,
                (byte) high,
                (byte) angle,

        };

        return byteMerger(mBytes, bytes);

    }


    /**
     * Three-byte command after the prefix: msgtype 0X3, sub-type 0x01, and the timer id truncated
     * to one byte. Ids above 255 wrap, so 256 is sent as 0.
     */
    public static byte[] deleteDeviceTimer(int timerId) {

        byte[] bytes2 = new byte[]{
                0X3,//msgtype
                (byte) 0x01,
                (byte) timerId,
        };

        byte[] bytes = byteMerger(mBytes, bytes2);
        Log.e("deleteDeviceTimer", "deleteDeviceTimer: " + HexUtil.formatHexString(bytes, true));
        return bytes;
    }
}
