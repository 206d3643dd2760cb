/*
 * Forwards error messages to Log.e under the caller's tag.
 */
package com.smart.bletimer.person.share.common;

import android.util.Log;

public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
