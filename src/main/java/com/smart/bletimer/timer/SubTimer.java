package com.smart.bletimer.timer;

/**
 * The payload kept as JSON in Timer.remark: target position(s) and the timer id on the device, or
 * for a scene timer a JSON map from device MAC (hex) to that device's timer id.
 */
public class SubTimer {
    public int pos;
    public int pos2;
    public String timerId;
}
