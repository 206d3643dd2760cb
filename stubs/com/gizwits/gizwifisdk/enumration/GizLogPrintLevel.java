// Stand-in for the Gizwits cloud SDK, written from the app's calls: how much the SDK logs.
package com.gizwits.gizwifisdk.enumration;

public enum GizLogPrintLevel {
    GizLogPrintNone
}
