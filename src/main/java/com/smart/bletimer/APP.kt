/*
 * Sets up process-wide state once. It styles dialogs, configures the fastble BleManager (a
 * connection cap chosen by device model, retries, timeouts, scan rules, then init), creates a
 * main-thread handler for BFBleManager, adds a DFU notification channel, and creates the shared
 * RxBleClient with verbose logging. It also installs a global RxJava error handler. A lifecycle
 * callback records each resumed activity in currentActivity. Once the stored "isFirstBlue" flag is
 * false and MacUtils.isAndroid12() holds, that callback asks for the scan permission or for
 * Bluetooth to be turned on. Companion fields are valid only after onCreate has run.
 */
package com.smart.bletimer

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.multidex.MultiDex
import com.clj.fastble.BleManager
import com.clj.fastble.scan.BleScanRuleConfig
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.util.InputInfo
import com.polidea.rxandroidble2.LogOptions
import com.polidea.rxandroidble2.RxBleClient
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.AppDataBase
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.MacUtils
import com.smart.bletimer.utils.SPUtil
import com.smart.fssmesh.utils.loge
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.plugins.RxJavaPlugins
import no.nordicsemi.android.dfu.DfuServiceInitiator

class APP : Application() {

    /**
     * Maximum simultaneous connections given to BleManager; recomputed in onCreate before it is
     * passed on.
     */
    private var maxNum = 7
    // Set once the enable request has been shown; cleared when Bluetooth is found on.
    private var blueEnableRequested = false
    override fun onCreate() {
        super.onCreate()

        // Assigned first so that code reached from the rest of onCreate can read APP.app; before
        // this it is null.
        app = this
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS
        DialogSettings.theme = DialogSettings.THEME.LIGHT
        DialogSettings.tipTheme = DialogSettings.THEME.LIGHT
        DialogSettings.inputInfo = InputInfo().setMAX_LENGTH(20)
        DialogSettings.defaultCancelButtonText = "Cancel"
        DialogSettings.init()
        BleManager.getInstance().enableBluetooth()
        // Two listed models get caps of 3 and 4; any other model matches neither branch, so maxNum
        // stays 7.
        maxNum = if (Build.MODEL == "MAR-AL00") {
            3
        } else {
            if (Build.MODEL == "JMM-AL10") {
                4
            } else {
                7
            }
        }
        // Failed connects are retried 3 times, 3000 ms apart, and each operation times out after
        // 5000 ms.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(3, 3000)
                .setMaxConnectCount(maxNum)
                .operateTimeout = 5000
        // Each scan stops after 10000 ms, and connections are made directly rather than by
        // auto-connect.
        val scanRuleConfig = BleScanRuleConfig.Builder()
                .setAutoConnect(false)
                .setScanTimeOut(10000)
                .build()

        BleManager.getInstance()
                .initScanRule(scanRuleConfig)
        BleManager.getInstance().init(this)

        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // work posted through BFBleManager.handler runs on the UI thread.
        BFBleManager.handler = Handler()
        // Notification channels exist only from API 26, so the DFU channel is created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(this)
        }
        // The setter is private, so only APP can assign this; reading rxBleClient before this line
        // throws UninitializedPropertyAccessException.
        rxBleClient = RxBleClient.create(this)

        // Log level INFO, full MAC addresses and UUIDs
        RxBleClient.updateLogOptions(LogOptions.Builder()
                .setLogLevel(4)
                .setMacAddressLogSetting(2)
                .setUuidsLogSetting(2)
                .setShouldLogAttributeValues(true)
                .build()
        )
        setRxJavaErrorHandler()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

                loge("registerActivityLifecycleCallbacks", "onActivityCreated: onActivityCreated")
            }

            override fun onActivityStarted(activity: Activity) {
                loge("registerActivityLifecycleCallbacks", "onActivityCreated: onActivityStarted")

            }

            override fun onActivityResumed(activity: Activity) {
                loge("registerActivityLifecycleCallbacks", "onActivityCreated: onActivityResumed")
                currentActivity = activity
                // The flag defaults to true, so no prompt is shown on resume until something
                // stores false.
                val isFirstBlue = SPUtil.getBoolean("isFirstBlue", true)
                loge("registerActivityLifecycleCallbacks", "onActivityCreated: onActivityResumed====$isFirstBlue")
                if (!isFirstBlue) {
                    // When scan permission is missing, the OK button opens this app's system
                    // details page so the user can grant it there.
                    if (MacUtils.isAndroid12() && ContextCompat.checkSelfPermission(
                                    activity,
                                    Manifest.permission.BLUETOOTH_SCAN
                            ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Every resumed activity must be an AppCompatActivity here, or this cast
                        // throws ClassCastException.
                        DialogUtils.showMessageDialog(
                                activity as AppCompatActivity, getString(R.string.open_ble), getString(R.string.open_ble_msg), getString(R.string.confirm1), object : OnDialogListener {
                            override fun onOkClick() {
                                val intent = Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + packageName)
                                )
                                // Request code 1 is shared with the enable request below; the
                                // result goes to that activity and is not handled here.
                                activity.startActivityForResult(intent, 1)
                            }

                            override fun onCancelClick() {
                            }

                        })
                    }
                    // This is the opposite test to the one above, so at most one of the two
                    // branches runs per resume.
                    if (MacUtils.isAndroid12() && ContextCompat.checkSelfPermission(
                                    activity,
                                    Manifest.permission.BLUETOOTH_SCAN
                            ) == PackageManager.PERMISSION_GRANTED
                    ) {

                        // Example: on the first resume with Bluetooth off, the flag is set and the
                        // system enable prompt opens. Later resumes, including the one when that
                        // prompt closes, skip the prompt until Bluetooth is seen on, and that
                        // clears the flag.
                        val isOPen = BleManager.getInstance().isBlueEnable
                        if (isOPen) {
                            blueEnableRequested = false
                        } else if (!blueEnableRequested) {
                            blueEnableRequested = true
                            activity.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),1)
                        }                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {
                loge("registerActivityLifecycleCallbacks", "onActivityCreated: onActivityPaused")
            }

            override fun onActivityStopped(activity: Activity) {
                loge("registerActivityLifecycleCallbacks", "onActivityCreated: onActivityStopped")

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }

        })

    }

    /**
     * Logs RxJava errors that reach the global handler instead of letting them crash the app.
     */
    private fun setRxJavaErrorHandler() {
        // Replaces RxJava's global handler for the whole process; a null message is concatenated
        // as "null".
        RxJavaPlugins.setErrorHandler { throwable ->
            throwable.printStackTrace()
            Log.e(
                "MyApplication",
                "MyApplication setRxJavaErrorHandler " + throwable.message
            )
        }
    }

    /**
     * Each read calls AppDataBase.getInstance(this); this property keeps no reference of its own.
     */
    val database: AppDataBase
        get() = AppDataBase.getInstance(this)

    /**
     * This runs before onCreate, so the secondary dex files are installed before onCreate's setup
     * loads classes from them.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)

    }


    companion object {
        var otaZipUrl: String? = null
        var soltVersion = 1
        var app: APP? = null

        lateinit var rxBleClient: RxBleClient
            private set
        /**
         * Overwritten on every resume, so it refers to the most recently resumed activity.
         */
        var currentActivity: Activity? = null

    }
}
