/*
 * Keeps a single eagerly built instance, reached through getInstance, that carries a public
 * picPath string.
 */
package com.smart.bletimer.weight;

public class TakePhotoManager {

    public String picPath;

    private static TakePhotoManager mInstance = new TakePhotoManager();

    private TakePhotoManager() {

    }

    public static TakePhotoManager getInstance() {
        return mInstance;
    }
}
