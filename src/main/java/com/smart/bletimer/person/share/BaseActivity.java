/*
 * Small helpers for the share screens: binding a service by class, showing a short toast, and
 * checking whether the activity is going away.
 */
package com.smart.bletimer.person.share;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the hotspot share screens (not com.obrelor.mvp.base.BaseActivity).
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * BIND_AUTO_CREATE starts the service if it is not already running.
     */
    public void bindService(Class<?> serviceClass, ServiceConnection connection) {
        bindService(new Intent(this, serviceClass), connection, Context.BIND_AUTO_CREATE);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True while finishing or after onDestroy, so callers can skip UI work.
     */
    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }
}
