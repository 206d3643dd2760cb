package com.smart.bletimer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.bletimer.APP;

/**
 * App settings in one SharedPreferences file, reached through the application context, so it
 * needs no init call. Missing keys read as "", 0 or the given default.
 */
public class SPUtil {
    private static final String NAME = "bletimer";

    private static SharedPreferences sp() {
        return APP.Companion.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /**
     * The rotation angle saved with putInt("Rotate" + mac, angle).
     */
    public static int getRotateInt(String key) {
        return getInt(key);
    }
}
