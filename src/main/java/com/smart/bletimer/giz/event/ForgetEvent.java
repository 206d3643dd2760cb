/*
 * Reports a password change outcome from GizProtocol. It uses type 0 for success, 6 for an invalid
 * code, and 1 with the SDK's code in result for an unknown user.
 */
package com.smart.bletimer.giz.event;

public class ForgetEvent {
    public static final int GIZ_SDK_SUCCESS = 0;  //SDK 认证成功
    public static final int GIZ_LOGIN_USER_NOT_EXIST = 1;     //用户不存在
    public static final int GIZ_LOGIN_USER_PASS_OR_USER_ERROR = 2;     //用户名或密码错误
    public static final int GIZ_REGIST_USER_HAS_EXIST = 3;     //用户已经存在
    public static final int GIZ_REGIST_USER_FIND_PASS_USER_NOT_EXIST = 4;     //找回密码时，用户不存在
    public static final int GIZ_SDK_FAIL = 5;     //其他
    public static final int GIZ_REGIST_CODE_ERROR = 6;     //验证码错误！

    public int type ;
    /**
     * Stays 0 unless the (int, int) constructor sets it; uid and token stay null outside the
     * three-argument constructor.
     */
    public int result;
    public String token;
    public String uid;


    public ForgetEvent(int type) {
        this.type = type;
    }

    public ForgetEvent(int type, String uid, String token) {
        this.type = type;
        this.uid = uid;
        this.token = token;
    }


    public ForgetEvent(int type, int result) {
        this.type = type;
        this.result = result;
    }
}
