package com.smart.bletimer.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Haptic pulse, e.g. when a list drag starts.
 */
public class TipHelp {

    public static void Vibrate(Context context, long millis) {
        if (context == null) return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(millis);
    }
}
