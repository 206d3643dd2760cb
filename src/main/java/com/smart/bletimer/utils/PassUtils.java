package com.smart.bletimer.utils;

import java.nio.charset.StandardCharsets;

/**
 * Password bytes for the pass/setNewpass frames, taken from the user id (no id gives no bytes).
 */
public class PassUtils {

    public static byte[] getPass(String uid) {
        if (uid == null) return new byte[0];
        return uid.getBytes(StandardCharsets.UTF_8);
    }
}
