/*
 * Pairs a byte-array payload, stored by reference, with an int type code.
 */
package com.smart.bletimer.event;

public class ControlEvent {
    public byte[] data;
    public int type;

    public ControlEvent(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }
}
