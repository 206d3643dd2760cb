/*
 * Runs the startup gate. After a two-second delay it requests the runtime permissions listed in
 * PermissionUtils, then requires the GPS location provider to be on, then routes to the login or
 * index screen. Routing depends on whether DBUtils has a user under the stored "userName" and on
 * the "autoLogin" preference. Where MacUtils.isAndroid12() holds, it first requests the three
 * Bluetooth permissions, with request code 1002 leading to login and 1001 to index. The
 * "isFirstBlue" preference is set true on creation and false just before either screen starts, and
 * returning from any settings screen re-enters the chain through onActivityResult.
 */
package com.smart.bletimer

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.User
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.login.LoginActivity
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.MacUtils
import com.smart.bletimer.utils.PermissionUtils
import com.smart.bletimer.utils.SPUtil
import com.smart.bletimer.utils.ToastUtils
import com.smart.fssmesh.utils.loge
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Extends RxAppCompatActivity so that bindUntilEvent can tie the startup timer to this activity's
 * lifecycle.
 */
class SplashActivity : RxAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the delay starts and cleared only on the branches that start LoginActivity or
        // IndexActivity, so it stays true while the permission and GPS steps are still pending.
        SPUtil.putBoolean("isFirstBlue",true)
        setContentView(R.layout.activity_splash)
        // The timer emits once after 2000 ms. bindUntilEvent(DESTROY) disposes it if the activity
        // is destroyed first, so no permission request runs on a dead activity.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .compose<Long>(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<Long?> {
                    override fun accept(aLong: Long?) {
                        // The success path begins with the permission request, and every later
                        // step is reached only from its result.
                        requestPermission()
                    }
                }, object : Consumer<Throwable> {
                    // On a timer error the permission and GPS steps are skipped and routing runs
                    // directly, with the error message shown as a toast.
                    override fun accept(throwable: Throwable) {
                        getInfo()
                        ToastUtils.showToast(this@SplashActivity, throwable.message)
                    }
                }
            )
    }

    // True when the Bluetooth scan permission has not been granted yet
    private fun checkBlueIsOpen(): Boolean {
        return  ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
    }


    private fun requestPermission() {
        // Copies PermissionUtils.permissions into an ArrayList, the list form passed to
        // PermissionX.permissions.
        val perList: ArrayList<String> = ArrayList()
        for (permission in PermissionUtils.permissions) {
            perList.add(permission)
        }
        // explainReasonBeforeRequest makes PermissionX call onExplainRequestReason with
        // beforeRequest true before the system prompt, and with beforeRequest false after a
        // denial.
        PermissionX.init(this).permissions(perList)
            .explainReasonBeforeRequest()
            .onExplainRequestReason(object : ExplainReasonCallbackWithBeforeParam {
                override fun onExplainReason(
                    scope: ExplainScope,
                    deniedList: List<String>,
                    beforeRequest: Boolean
                ) {
                    // Before the first prompt, the combined location and storage explanation is
                    // shown for the whole list.
                    if (beforeRequest) {
                        scope.showRequestReasonDialog(
                            deniedList,
                            getString(R.string.locationinfo) + getString(R.string.storageinfo),
                            getString(
                                R.string.confirm1
                            )
                        )
                    } else {
                        loge(deniedList.size.toString())
                        // With exactly four entries still denied, both explanations are shown
                        // together; otherwise one dialog shows the text of the first storage or
                        // location entry.
                        if (deniedList.size == 4) {
                            scope.showRequestReasonDialog(
                                deniedList,
                                getString(R.string.locationinfo) + getString(R.string.storageinfo),
                                getString(
                                    R.string.confirm1
                                )
                            )
                        } else {
                            // The first storage or location entry decides the text. If the list
                            // holds neither kind, the loop shows no dialog.
                            for (value in deniedList) {
                                if (value == Manifest.permission.WRITE_EXTERNAL_STORAGE || value == Manifest.permission.READ_EXTERNAL_STORAGE) {
                                    scope.showRequestReasonDialog(
                                        deniedList, getString(
                                            R.string.storageinfo
                                        ), getString(R.string.confirm1)
                                    )
                                    break
                                } else if (value == Manifest.permission.ACCESS_FINE_LOCATION || value == Manifest.permission.ACCESS_COARSE_LOCATION) {
                                    scope.showRequestReasonDialog(
                                        deniedList, getString(
                                            R.string.locationinfo
                                        ), getString(R.string.confirm1)
                                    )
                                    break
                                }
                            }
                        }
                    }
                }
            })
            .onForwardToSettings(object : ForwardToSettingsCallback {
                override fun onForwardToSettings(
                    scope: ForwardScope,
                    deniedList: List<String>
                ) {
                    // Used when PermissionX reports permissions that can only be granted in system
                    // settings. The storage text wins if any storage entry is among them, and the
                    // location text is used otherwise.
                    val storageDenied = deniedList.any { it == Manifest.permission.WRITE_EXTERNAL_STORAGE || it == Manifest.permission.READ_EXTERNAL_STORAGE }
                    scope.showForwardToSettingsDialog(
                        deniedList,
                        if (storageDenied) getString(R.string.denied_storage) + getString(R.string.storageinfo) else getString(R.string.locationinfo),
                        getString(
                            R.string.setting
                        ), getString(R.string.cancel)
                    )
                }
            }).request(object : RequestCallback {
                override fun onResult(
                    allGranted: Boolean,
                    grantedList: List<String>,
                    deniedList: List<String>
                ) {
                    // Only a full grant moves on to the GPS check. Any remaining denial closes the
                    // splash.
                    if (allGranted) {
                        requestMyPermissions()
                    } else {
                        finish()
                    }
                }
            })

    }

    /**
     * Runs for every request code, including the location settings screen and the app details
     * screen (code 1). Returning from either re-checks GPS and then routes again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        requestMyPermissions()
    }

    /**
     * Checks only the GPS provider, so a device with network location alone still counts as off
     * here.
     */
    private fun checkGPSIsOpen(): Boolean {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Routing happens only while GPS is on. Otherwise the user is asked to turn it on, and the
     * check repeats after returning from settings.
     */
    private fun requestMyPermissions() {
        if (checkGPSIsOpen()) {
            getInfo()
        } else {
            openUserGps()
        }
    }


    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must either leave the
     * app or open location settings.
     */
    private fun openUserGps() {
        AlertDialog.Builder(this)
            .setMessage(R.string.locationinfo)
            .setNegativeButton(R.string.cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        finish()
                    }
                }).setPositiveButton(R.string.setting, object : DialogInterface.OnClickListener {
                // The result arrives in onActivityResult, which calls requestMyPermissions again.
                // If GPS is still off, this dialog appears again.
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(
                        intent, PermissionUtils.GPS_REQUEST_CODE
                    )
                }
            })
            .setCancelable(false)
            .show()
    }


    /**
     * Chooses between login and index. A missing user, or autoLogin being false or absent, leads
     * to login.
     */
    private fun getInfo() {
        val userName = SPUtil.getString("userName")
        val user: User? = queryUser(userName)
        if (user == null || !SPUtil.getBoolean("autoLogin", false)) {
            loge("nouser")
            // Where MacUtils.isAndroid12() holds, the Bluetooth grants must come first. The
            // request code tells onRequestPermissionsResult which screen to open afterwards.
            if (MacUtils.isAndroid12()){
                // checkBlueIsOpen tests only BLUETOOTH_SCAN, so advertise and connect are not
                // checked before the screen opens when scan is already granted.
                if (checkBlueIsOpen()) {
                    val PERMISSIONS = arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT
                    )
                    // Code 1002 marks the login path.
                    ActivityCompat.requestPermissions(
                        this,
                        PERMISSIONS,
                        1002
                    )
                }else{
                    SPUtil.putBoolean("isFirstBlue",false)
                    LoginActivity.start(this)
                    finish()
                }
            }else{
                SPUtil.putBoolean("isFirstBlue",false)
                LoginActivity.start(this)
                finish()
            }
        } else {
            // Stores the found user in MyCache before the index screen is opened.
            MyCache.user = user

            Log.e("didNotifyEvent", "didNotifyEvent: " + user.userName)

            if (MacUtils.isAndroid12()){
                if (checkBlueIsOpen()) {
                    val PERMISSIONS = arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT
                    )
                    // Code 1001 marks the index path.
                    ActivityCompat.requestPermissions(
                        this,
                        PERMISSIONS,
                        1001
                    )
                } else {
                    SPUtil.putBoolean("isFirstBlue",false)
                    IndexActivity.start(this)
                    finish()
                }
            }else{
                SPUtil.putBoolean("isFirstBlue",false)
                IndexActivity.start(this)
                finish()
            }
        }
    }

    /**
     * A null result means DBUtils has no user for this name, which sends getInfo down the login
     * path.
     */
    private fun queryUser(userName: String): User? {
        return DBUtils.getUser(userName)
    }

    /**
     * Handles only codes 1001 and 1002. Any other code falls through both checks and does nothing
     * here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1001){
            // A value of 0 is PackageManager.PERMISSION_GRANTED, so every Bluetooth permission
            // must be granted. Because all() is true on an empty array, an empty result also
            // counts as granted.
            if (grantResults.all{it == 0}){
                SPUtil.putBoolean("isFirstBlue",false)
                IndexActivity.start(this)
                finish()
            } else {
                // On denial the splash stays open and the dialog offers the app details settings
                // page.
                DialogUtils.showMessageDialog(
                    this,
                    getString(R.string.open_ble),
                    getString(R.string.open_ble_msg),
                    getString(R.string.confirm1),
                    object : OnDialogListener {
                        override fun onOkClick() {
                            val intent = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:$packageName")
                            )
                            // Code 1 matches neither branch here. The return is handled by
                            // onActivityResult, which re-runs the GPS check and getInfo, and
                            // getInfo asks again if scan is still denied.
                            startActivityForResult(intent, 1)
                        }

                        // Cancelling leaves the splash on screen with no further step started.
                        override fun onCancelClick() {
                        }
                    })
            }
        }
        if (requestCode == 1002){
            // Same rule as 1001, but a full grant leads to login instead of the index screen.
            if (grantResults.all{it == 0}) {
                SPUtil.putBoolean("isFirstBlue",false)
                LoginActivity.start(this)
                finish()
            }else {
                DialogUtils.showMessageDialog(
                    this,
                    getString(R.string.open_ble),
                    getString(R.string.open_ble_msg),
                    getString(R.string.confirm1),
                    object : OnDialogListener {
                        override fun onOkClick() {
                            val intent = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:$packageName")
                            )
                            // As in the 1001 branch, returning from app settings re-enters the
                            // chain through onActivityResult.
                            startActivityForResult(intent, 1)
                        }

                        override fun onCancelClick() {
                        }
                    })
            }
        }
    }

}
