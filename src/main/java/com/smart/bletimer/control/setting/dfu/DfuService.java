/*
 * Nordic DFU service subclass that sends taps on the update notification to NotificationActivity
 * and returns true from isDebug, so the library runs in debug mode.
 */
package com.smart.bletimer.control.setting.dfu;

import android.app.Activity;
import android.util.Log;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * 蓝牙升级服务
 */
public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        Log.e("getNotificationTarget", "getNotificationTarget: ");
        return NotificationActivity.class;
    }

    @Override
    protected boolean isDebug() {
        return true;
    }
}
