/*
 * Empty event with no fields, so only its class carries meaning.
 */
package com.smart.bletimer.event;

public class TimerEvent {
}
