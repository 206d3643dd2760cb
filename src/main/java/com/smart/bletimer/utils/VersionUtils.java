package com.smart.bletimer.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App version for display.
 */
public class VersionUtils {

    /**
     * versionName of this app, or "" when it cannot be read.
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
