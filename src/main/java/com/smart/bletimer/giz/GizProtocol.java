/*
 * Connects the Gizwits cloud SDK to the app's EventBus. A single shared instance registers one
 * listener with the SDK. The public methods start the SDK, log in and register users, and each SDK
 * callback turns its error code into an event posted on the default EventBus. Callers get no
 * result from the calls themselves; they must subscribe to UserEvent, RegistEvent, ForgetEvent,
 * UnBindEvent, BindEvent or NotifyGizDeviceEvent.
 */
package com.smart.bletimer.giz;

import android.util.Log;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.smart.bletimer.APP;
import com.smart.bletimer.giz.event.BindEvent;
import com.smart.bletimer.giz.event.ForgetEvent;
import com.smart.bletimer.giz.event.NotifyGizDeviceEvent;
import com.smart.bletimer.giz.event.RegistEvent;
import com.smart.bletimer.giz.event.UnBindEvent;
import com.smart.bletimer.giz.event.UserEvent;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class GizProtocol {


    /**
     * Built eagerly when the class loads, so the constructor hooks the listener in before any
     * caller can reach initSDK.
     */
    private static final GizProtocol ourInstance = new GizProtocol();

    public static GizProtocol getInstance() {
        return ourInstance;
    }

    /**
     * Private, so getInstance is the only way in. Instance field initializers run before this
     * body, so mlListener is already built when it is handed to the SDK.
     */
    private GizProtocol() {
        GizWifiSDK.sharedInstance().setListener(mlListener);
    }


    /**
     * Reads APP's application context, so the app object must exist first. Start-up success does
     * not come back here; it reaches didNotifyEvent, which posts UserEvent type 0.
     */
    public void initSDK() {
        GizWifiSDK.sharedInstance().setLogLevel(GizLogPrintLevel.GizLogPrintNone);
        GizWifiSDK.sharedInstance().startWithAppInfo(APP.Companion.getApp().getApplicationContext(),
                GizParameter.getAppInfo(), GizParameter.getProductInfo(), GizCloudService.getInstance().getCloudServiceInfo(), false);

    }


    /**
     * The outcome arrives in didUserLogin and is posted as a UserEvent.
     */
    public void login(String user, String pass) {
        GizWifiSDK.sharedInstance().userLogin(user, pass);

    }



    /**
     * Registers by phone with the verification code; the outcome arrives in didRegisterUser as a
     * RegistEvent.
     */
    public void regist(String phone, String pass, String phoneCode) {
        GizWifiSDK.sharedInstance().registerUser(phone, pass, phoneCode, GizUserAccountType.GizUserPhone);

    }


    /**
     * One listener serves every SDK callback: each override calls super first, then maps the SDK
     * error code to an event.
     */
    GizWifiSDKListener mlListener = new GizWifiSDKListener() {
        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
            super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
            Log.e("didNotifyEvent", "didNotifyEvent: " + eventMessage);
            // Uses type 0, the same code as a successful login, but leaves uid and token null.
            if (eventID == GizWifiErrorCode.GIZ_SDK_START_SUCCESS) {
                EventBus.getDefault().post(new UserEvent(UserEvent.GIZ_SDK_SUCCESS));
            }

        }

        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
            super.didUserLogin(result, uid, token);
            Log.e("didUserLogin", "didUserLogin: " + result + "====uid====" + uid);
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                EventBus.getDefault().post(new UserEvent(UserEvent.GIZ_SDK_SUCCESS, uid, token));    //登录成功

            } else if (result == GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST) {
                EventBus.getDefault().post(new UserEvent(UserEvent.GIZ_LOGIN_USER_NOT_EXIST));  //用户不存在
            } else if (result == GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR) {
                EventBus.getDefault().post(new UserEvent(UserEvent.GIZ_LOGIN_USER_PASS_OR_USER_ERROR));  //用户名或密码错误
            } else {
                // Every other login failure becomes type 5, carrying the SDK's integer code in
                // result.
                EventBus.getDefault().post(new UserEvent(UserEvent.GIZ_SDK_FAIL, result.getResult()));   //失败
            }
        }

        @Override
        public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
            super.didRegisterUser(result, uid, token);
            // An invalid code maps to type 6 and an unavailable phone to type 3 with the SDK code.
            // Any other failure posts no RegistEvent.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                EventBus.getDefault().post(new RegistEvent(RegistEvent.GIZ_SDK_SUCCESS, uid, token));    //注册成功

            } else if (result == GizWifiErrorCode.GIZ_OPENAPI_CODE_INVALID) {
                EventBus.getDefault().post(new RegistEvent(RegistEvent.GIZ_REGIST_CODE_ERROR));  //验证码错误
            } else if (result == GizWifiErrorCode.GIZ_OPENAPI_PHONE_UNAVALIABLE) {
                EventBus.getDefault().post(new RegistEvent(RegistEvent.GIZ_REGIST_USER_HAS_EXIST, result.getResult()));  //用户已经存在
            }

        }

        @Override
        public void didUnbindDevice(GizWifiErrorCode result, String did) {
            super.didUnbindDevice(result, did);
            // Failed unbinds post nothing, so an UnBindEvent only ever follows success.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                EventBus.getDefault().post(new UnBindEvent());    //解绑成功

            }

        }

        @Override
        public void didChangeUserPassword(GizWifiErrorCode result) {
            super.didChangeUserPassword(result);
            Log.e("didChangeUserPassword", "didChangeUserPassword: " + result);
            // Numbers match ForgetEvent's constants: 0 for success, 6 for an invalid code, 1 plus
            // the SDK code for an unknown user. Other results post nothing.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                EventBus.getDefault().post(new ForgetEvent(0));    //找回成功

            } else if (result == GizWifiErrorCode.GIZ_OPENAPI_CODE_INVALID) {
                EventBus.getDefault().post(new ForgetEvent(6));  //验证码错误
            } else if (result == GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST) {
                EventBus.getDefault().post(new ForgetEvent(1, result.getResult()));  //用户不存在
            }

        }


        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            super.didDiscovered(result, deviceList);
            Log.e("didDiscovered", "didDiscovered: " + result.getResult());
            Log.e("didDiscovered", "didDiscovered: " + deviceList.toString());
            // Posted whatever result is. The same list goes out in both a BindEvent and a
            // NotifyGizDeviceEvent, each with type 2.
            EventBus.getDefault().post(new BindEvent(deviceList));
            EventBus.getDefault().post(new NotifyGizDeviceEvent(deviceList));

        }


        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            super.didBindDevice(result, did);
            // Only logs; no bind outcome is posted.
            Log.e("didBindDevice", "didBindDevice: " + result.getResult());


        }

        @Override
        public void didDeviceSafetyRegister(List<ConcurrentHashMap<String, String>> successDevices, List<ConcurrentHashMap<String, Object>> failedDevices) {
            super.didDeviceSafetyRegister(successDevices, failedDevices);
            Log.e("didDeviceSafetyRegister", "didDeviceSafetyRegister: ");
            // Only the first successful device is reported, by its "did" entry, as BindEvent type
            // 0. A null or empty list becomes type 1 regardless of failedDevices.
            if (successDevices != null && !successDevices.isEmpty()) {
                ConcurrentHashMap<String, String> map = successDevices.get(0);
                String did = map.get("did");
                String mac = map.get("mac");
                EventBus.getDefault().post(new BindEvent(did, BindEvent.GIZ_REGIST_SUCCESS));
            } else {
                EventBus.getDefault().post(new BindEvent(BindEvent.GIZ_REGIST_FAIL));
            }
        }
    };

}
