package com.smart.bletimer.control.setting.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class NotificationActivity extends Activity {
    /**
     * Opened from the DFU notification; forwards its extras to DfuActivity when no other activity
     * of the app is open, then closes itself.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreat1111111e", "onCreate: ");

        // isTaskRoot is true when no other activity of this task is open, so DfuActivity is
        // started with the notification's extras.
        if (isTaskRoot()) { //re-open the application when was never opened
            final Intent parentIntent = new Intent(this, DfuActivity.class);
            parentIntent.putExtras(getIntent().getExtras());
            startActivity(parentIntent);
        }
        // Runs in both branches, so this activity never stays on screen.
        finish();
    }
}
