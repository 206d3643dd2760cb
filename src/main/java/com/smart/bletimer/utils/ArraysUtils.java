package com.smart.bletimer.utils;

/**
 * Byte array slices.
 */
public class ArraysUtils {

    /**
     * count bytes of src starting at begin.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }
}
