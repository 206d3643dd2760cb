/*
 * Decodes the resource to a Bitmap, compresses it as PNG into memory and returns the bytes as
 * single-line Base64.
 */
package com.smart.bletimer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Image resources as Base64 text.
 */
public class PhotoUtils {

    /**
     * The bitmap resource resId as PNG, Base64-encoded.
     */
    public static String resIdToBase64(Context context, int resId) {
        // resId must name a bitmap resource; decodeResource returns null for others.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
