/*
 * Empty marker event that GizProtocol posts after a successful device unbind.
 */
package com.smart.bletimer.giz.event;

public class UnBindEvent {
}
