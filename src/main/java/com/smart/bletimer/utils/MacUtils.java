package com.smart.bletimer.utils;

import android.os.Build;

/**
 * MAC text and bytes, and the Android 12 check for the Bluetooth runtime permissions.
 */
public class MacUtils {

    /**
     * "0A:1B:2C:3D:4E:5F" becomes the six bytes 0x0A..0x5F.
     */
    public static byte[] getMacBytes(String macStr) {
        byte[] mac = new byte[6];
        String[] macAddressParts = macStr.split(":");
        for (int i = 0; i < macAddressParts.length; i++) {
            mac[i] = (byte) Integer.parseInt(macAddressParts[i], 16);
        }
        return mac;
    }

    /**
     * The bytes as colon-separated lower-case hex, e.g. "0a:1b:2c:3d:4e:5f".
     */
    public static String getBytesMac(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(':');
            sb.append(String.format("%02x", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Android 12 (API 31) and later need BLUETOOTH_SCAN/CONNECT at run time.
     */
    public static boolean isAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
