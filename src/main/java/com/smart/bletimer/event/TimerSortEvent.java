/*
 * Event carrying a single boolean flag, isSort, set by its constructor.
 */
package com.smart.bletimer.event;

public class TimerSortEvent {
    public boolean isSort;

    public TimerSortEvent(boolean isSort) {
        this.isSort = isSort;
    }
}
