// Stand-in for the Gizwits cloud SDK, written from the app's calls: the result codes the app compares (numbers are this stand-in's own: the ordinal).
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS,
    GIZ_SDK_START_SUCCESS,
    GIZ_OPENAPI_USER_NOT_EXIST,
    GIZ_OPENAPI_USERNAME_PASSWORD_ERROR,
    GIZ_OPENAPI_CODE_INVALID,
    GIZ_OPENAPI_PHONE_UNAVALIABLE;

    public int getResult() {
        return ordinal();
    }
}
