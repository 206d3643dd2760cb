/*
 * Event carrying a mac and one or two int positions. With the two-argument constructor, pos2 stays
 * 0.
 */
package com.smart.bletimer.event;

public class ViewPosEvent {
    public String mac;
    public int pos1;
    public int pos2;

    public ViewPosEvent(String mac, int pos1) {
        this.mac = mac;
        this.pos1 = pos1;
    }

    public ViewPosEvent(String mac, int pos1, int pos2) {
        this.mac = mac;
        this.pos1 = pos1;
        this.pos2 = pos2;
    }
}
