// Stand-in for the Gizwits cloud SDK, written from the app's calls: the kind of user name (a phone number).
package com.gizwits.gizwifisdk.enumration;

public enum GizUserAccountType {
    GizUserPhone
}
