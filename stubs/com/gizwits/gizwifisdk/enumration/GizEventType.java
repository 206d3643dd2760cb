// Stand-in for the Gizwits cloud SDK, written from the app's calls: the source kind of a didNotifyEvent.
package com.gizwits.gizwifisdk.enumration;

public enum GizEventType {
    GizEventSDK
}
