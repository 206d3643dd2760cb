package com.smart.bletimer.utils;

/**
 * Location fix from LocationUtils.
 */
public interface MyLocationListener {
    void location(double longitude, double latitude);
}
