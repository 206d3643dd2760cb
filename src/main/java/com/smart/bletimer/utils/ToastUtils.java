package com.smart.bletimer.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast; nothing is shown without a context.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
