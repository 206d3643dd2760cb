/*
 * Downloads a firmware zip from the address held in APP into the cache directory, then hands it to
 * the Nordic DFU library's service for the device in MyCache.curDevice and mirrors the service's
 * progress in a label and a progress bar. The OkHttp callback runs on a background thread, so each
 * UI step is posted with runOnUiThread. isUpdating is shared by the download, the progress
 * listener and the back-button check, and it is saved across recreation so a forced update keeps
 * blocking back.
 */
package com.smart.bletimer.control.setting.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.smart.bletimer.APP;
import com.smart.bletimer.MyCache;
import com.smart.bletimer.R;
import com.smart.bletimer.db.entity.Device;

import java.io.File;
import java.io.IOException;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Firmware update of the current device: downloads the zip named by APP.otaZipUrl, then runs it
 * through DfuService and shows the progress.
 */
public class DfuActivity extends AppCompatActivity {

    private static final String CURRENT_VERSION = "currentVersion";
    private static final String IS_FORCE = "isForce";

    /**
     * isForce is set for a mandatory update: back is ignored until it has ended.
     */
    public static void start(Activity activity, int currentVersion, boolean isForce) {
        Intent starter = new Intent(activity, DfuActivity.class);
        starter.putExtra(CURRENT_VERSION, currentVersion);
        starter.putExtra(IS_FORCE, isForce);
        activity.startActivity(starter);
    }

    TextView dfuText;
    ProgressBar dfuProgress;
    boolean isForce;
    boolean isUpdating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dfu);
        dfuText = findViewById(R.id.dfu_text);
        dfuProgress = findViewById(R.id.dfu_progress);
        // Defaults to false, so a launch without the extra never blocks back.
        isForce = getIntent().getBooleanExtra(IS_FORCE, false);
        // Registered before any download starts so progress from the update begun below, or one
        // already running, reaches this screen; it is paired with the unregister in onDestroy.
        DfuServiceListenerHelper.registerProgressListener(this, progressListener);
        // Opened again from the DFU notification (NotificationActivity forwards the service's
        // extras, not ours): the update is already running, so only its progress is shown.
        if (savedInstanceState != null) {
            isUpdating = savedInstanceState.getBoolean("isUpdating");
        } else if (getIntent().hasExtra(IS_FORCE)) {
            isUpdating = true;
            download();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isUpdating", isUpdating);
    }

    private void download() {
        final File zip = new File(getCacheDir(), "dfu.zip");
        Request request = new Request.Builder().url(APP.Companion.getOtaZipUrl()).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("DfuActivity", "download: " + e);
                runOnUiThread(() -> showFail());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An HTTP error status such as 404 counts as a failure; the response is closed
                // here because the try block below, whose finally would close it, is never entered
                // on this path.
                if (!response.isSuccessful()) {
                    response.close();
                    runOnUiThread(() -> showFail());
                    return;
                }
                try {
                    BufferedSink sink = Okio.buffer(Okio.sink(zip));
                    // The inner finally closes the file sink even when writing fails, and the
                    // outer finally closes the response on both success and error.
                    try {
                        sink.writeAll(response.body().source());
                    } finally {
                        sink.close();
                    }
                } catch (IOException e) {
                    Log.e("DfuActivity", "download: " + e);
                    runOnUiThread(() -> showFail());
                    return;
                } finally {
                    response.close();
                }
                // Reached only when the whole body has been written without an IOException; the
                // DFU start is posted to the UI thread like the failure paths.
                runOnUiThread(() -> startDfu(zip.getPath()));
            }
        });
    }

    private void startDfu(String zipPath) {
        // Reads the shared current device when the download ends, so the device selected at that
        // moment, not at launch, is updated; a null curDevice would throw a NullPointerException
        // here.
        Device device = MyCache.curDevice;
        new DfuServiceInitiator(device.device_mac)
                .setDeviceName(device.name)
                .setKeepBond(false)
                .setZip(zipPath)
                .start(this, DfuService.class);
    }

    private void showFail() {
        // Clearing isUpdating lets back leave even a forced update once it has failed.
        isUpdating = false;
        dfuText.setText(R.string.fail);
    }

    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            dfuProgress.setProgress(percent);
            dfuText.setText(percent + "%");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            isUpdating = false;
            dfuProgress.setProgress(100);
            dfuText.setText(R.string.success);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            showFail();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.e("DfuActivity", "onError: " + message);
            showFail();
        }
    };

    @Override
    public void onBackPressed() {
        // Back is ignored only while a forced update is in progress; an optional update, or a
        // forced one that has ended or failed, closes normally.
        if (isForce && isUpdating) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
    }
}
