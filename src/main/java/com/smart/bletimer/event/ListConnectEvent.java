/*
 * Event holding one int status. Its three constants use the values 1 to 3.
 */
package com.smart.bletimer.event;

public class ListConnectEvent {
    public static final int CONNECT_ING=1;
    public static final int CONNECT_START=2;
    public static final int CONNECT_FINISH=3;
    public int type;

    public ListConnectEvent( int type) {
        this.type = type;
    }
}
