// Stand-in for the Gizwits cloud SDK, written from the app's calls: a local sign-in service answering on the main thread through the listener.
// Users are kept in the app's SharedPreferences file "gizwifisdk_users" (phone -> uid:password), so they survive a restart.
// No SMS is sent: requestSendPhoneSMSCode issues a 6-digit code per phone, read it with GizWifiSDK.sharedInstance().lastSmsCode(phone)
// (it is also logged under the tag "GizWifiSDK" unless the log level is GizLogPrintNone). A code is used up by a successful registerUser/resetPassword.
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiSDK {

    private static final GizWifiSDK INSTANCE = new GizWifiSDK();

    private final SecureRandom random = new SecureRandom();
    private final ConcurrentHashMap<String, String> smsCodes = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> deviceIds = new ConcurrentHashMap<>();
    private GizWifiSDKListener listener;
    private GizLogPrintLevel logLevel;

    public static GizWifiSDK sharedInstance() {
        return INSTANCE;
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    public void setLogLevel(GizLogPrintLevel level) {
        logLevel = level;
    }

    public void startWithAppInfo(Context context, ConcurrentHashMap<String, String> appInfo, List<ConcurrentHashMap<String, String>> productInfo,
                                 ConcurrentHashMap<String, String> cloudServiceInfo, boolean autoSetDeviceDomain) {
        answer(l -> l.didNotifyEvent(GizEventType.GizEventSDK, this, GizWifiErrorCode.GIZ_SDK_START_SUCCESS, "started"));
    }

    public void requestSendPhoneSMSCode(String appSecret, String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        if (logLevel != GizLogPrintLevel.GizLogPrintNone) {
            Log.i("GizWifiSDK", "SMS code for " + phone + ": " + code);
        }
    }

    /** The code last issued for phone and not yet used, or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public void registerUser(String user, String password, String code, GizUserAccountType accountType) {
        if (users().contains(user)) {
            answer(l -> l.didRegisterUser(GizWifiErrorCode.GIZ_OPENAPI_PHONE_UNAVALIABLE, null, null));
        } else if (!smsCodes.remove(user, code)) {
            answer(l -> l.didRegisterUser(GizWifiErrorCode.GIZ_OPENAPI_CODE_INVALID, null, null));
        } else {
            String uid = newId();
            users().edit().putString(user, uid + ":" + password).apply();
            answer(l -> l.didRegisterUser(GizWifiErrorCode.GIZ_SDK_SUCCESS, uid, newId()));
        }
    }

    public void userLogin(String user, String password) {
        String[] entry = userEntry(user);
        if (entry == null) {
            answer(l -> l.didUserLogin(GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST, null, null));
        } else if (!entry[1].equals(password)) {
            answer(l -> l.didUserLogin(GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR, null, null));
        } else {
            answer(l -> l.didUserLogin(GizWifiErrorCode.GIZ_SDK_SUCCESS, entry[0], newId()));
        }
    }

    /** Answers through didChangeUserPassword. */
    public void resetPassword(String user, String code, String newPassword, GizUserAccountType accountType) {
        String[] entry = userEntry(user);
        if (entry == null) {
            answer(l -> l.didChangeUserPassword(GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST));
        } else if (!smsCodes.remove(user, code)) {
            answer(l -> l.didChangeUserPassword(GizWifiErrorCode.GIZ_OPENAPI_CODE_INVALID));
        } else {
            users().edit().putString(user, entry[0] + ":" + newPassword).apply();
            answer(l -> l.didChangeUserPassword(GizWifiErrorCode.GIZ_SDK_SUCCESS));
        }
    }

    /** No call the app makes binds a device to a user, so the bound list is empty. */
    public void getBoundDevices(String uid, String token) {
        answer(l -> l.didDiscovered(GizWifiErrorCode.GIZ_SDK_SUCCESS, new ArrayList<GizWifiDevice>()));
    }

    /** Registers each device by its "mac" under productKey; a device keeps its did when registered again. */
    public void deviceSafetyRegister(GizWifiDevice gateway, String productKey, List<ConcurrentHashMap<String, String>> devicesInfo) {
        List<ConcurrentHashMap<String, String>> success = new ArrayList<>();
        List<ConcurrentHashMap<String, Object>> failed = new ArrayList<>();
        for (ConcurrentHashMap<String, String> info : devicesInfo) {
            String mac = info.get("mac");
            if (productKey == null || mac == null) {
                failed.add(new ConcurrentHashMap<String, Object>(info));
                continue;
            }
            ConcurrentHashMap<String, String> device = new ConcurrentHashMap<>();
            device.put("did", deviceIds.computeIfAbsent(productKey + "/" + mac, k -> newId()));
            device.put("mac", mac);
            success.add(device);
        }
        answer(l -> l.didDeviceSafetyRegister(success, failed));
    }

    private String[] userEntry(String user) {
        String entry = users().getString(user, null);
        return entry == null ? null : entry.split(":", 2);
    }

    private SharedPreferences users() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("gizwifisdk_users", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private interface Answer {
        void to(GizWifiSDKListener listener);
    }

    private void answer(Answer answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                answer.to(listener);
            }
        });
    }
}
