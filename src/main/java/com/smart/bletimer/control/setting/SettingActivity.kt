/*
 * Shows and drives the settings screen for the device held in MyCache.curDevice. Each row tap
 * becomes a dialog, another screen or a BLE command sent through writeData. Device replies arrive
 * as NotifyData events while the screen is resumed, and initNotifyData parses them to finish the
 * version check, the limit setting and the light-sensor toggle. The version check is a chain: a
 * tap starts a timeout timer and asks the device for its version, the reply feeds updateVersion,
 * and the fetched update info picks either DfuActivity or a no-new-version dialog. Reset sends a
 * password command, then a reset command, then deletes the device's local records.
 */
package com.smart.bletimer.control.setting

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View

import butterknife.OnClick

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.util.BaseDialog
import com.smart.bletimer.APP
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.call.OtaCall
import com.smart.bletimer.control.setting.dfu.DfuActivity
import com.smart.bletimer.control.setting.fav.CollectActivity
import com.smart.bletimer.control.setting.limit.LimitSettingActivity
import com.smart.bletimer.control.setting.limit.LitmitActivity
import com.smart.bletimer.control.setting.limit.SettingRiLightContentActivity
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Fav
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.javabean.OtaBean
import com.smart.bletimer.remote.RemoteListActivity
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.FileUtils
import com.smart.bletimer.utils.PassUtils
import com.smart.bletimer.utils.SPUtil
import com.smart.bletimer.utils.ToastUtils
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseActivity
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_setting.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingActivity : BaseActivity() {
    override fun initEvent() {

    }

    /**
     * Set from MyCache.curDevice in initData and again in onResume, so a change made on another
     * screen is picked up on return; every command and database call here targets this device.
     */
    lateinit var device: Device

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initData() {
        BaseDialog.unload()
        // initData reads device.json as an integer type code, while the reverse, limit and icon
        // logic reads device.deviceType instead.
        device = MyCache.curDevice

        nameTx.text = device.name

        // Restores the speed label that the speed menus saved under the MAC followed by "Speed",
        // so the row shows the last choice without asking the device.
        speedTx.text = SPUtil.getString("${device.device_mac}Speed")

        // Integer.parseInt throws on null, so a missing json falls back to type code 1 before the
        // parses below.
        if (device.json == null) {
            device.json = "1"
        }
        if (DeviceTypeUtils.isNoStudyAndRemoteDevice().contains(Integer.parseInt(device.json))) {
            listStudy.visibility = View.GONE
            listDelRemote.visibility = View.GONE
        }

        if (DeviceTypeUtils.isSpeedDevice().contains(Integer.parseInt(device.json))) {
            listSpeed.visibility = View.VISIBLE
        }

        listSUn.visibility = View.GONE

        // Only for this type code is a status request posted through the row's handler, 300 ms
        // later; the reply is handled in the 0x19 branch of initNotifyData.
        if (Integer.parseInt(device.json) == 1048577) {
            //光耦  读取状态
            listSUn.postDelayed({

                writeData(DataCommon.getSunElect())
            }, 300)
        } else {//隐藏光耦
            listSUn.visibility = View.GONE

        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            val intent = Intent(context, SettingActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * Built lazily on first access, so no presenter exists until something reads this property.
     */
    val settingPrester: SettingPresenter by lazy {
        getPresenter()
    }

    override fun onResume() {
        super.onResume()
        // Registration is paired with the unregister in onPause, so NotifyData events reach this
        // screen only while it is in the foreground.
        EventBus.getDefault().register(this)
        device = MyCache.curDevice
        // The icon comes from deviceType, not json, and is refreshed on every resume because the
        // type can change elsewhere, for example on DeviceTypeActivity.
        curtype.setImageResource(DeviceTypeUtils.getDeviceIcon(Integer.parseInt(device.deviceType)))

    }

    override fun onPause() {
        super.onPause()
        // Stops any pending version-check timeout so it cannot fire a toast after the screen has
        // left the foreground.
        unRegistQuite()
        EventBus.getDefault().unregister(this)
    }

    private fun getPresenter(): SettingPresenter {
        return SettingPresenter(this)
    }

    override fun initView() {
        getPresenter()
    }

    @OnClick(
        R.id.list_devicetype1,
        R.id.listDeviceName,
        R.id.quite,
        R.id.myCollect,
        R.id.resetTx,
        R.id.listStudy,
        R.id.listDelRemote,
        R.id.listSUn,
        R.id.listSpeed,
        R.id.listLimit,
        R.id.listReverse,
        R.id.listMore,
        2131231235
    )
    /**
     * Routes row taps to their handlers; ids listed in the annotation but absent from the when
     * below do nothing.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.listMore -> {
                // The timer starts before the request is written, so a device that never answers
                // still clears the loading dialog once the timeout fires.
                registUpdate()
                val updateVersion = getString(R.string.update_version)
                showLoading(updateVersion)
                writeData(DataCommon.getSoltVersion())
            }
            R.id.listReverse -> {
                showReverseDialog()
            }

            R.id.listDelRemote -> {
                showDelRemoteDialog()
            }
            R.id.listDeviceName -> {
                showEditNameDialog()
            }

            R.id.listSpeed -> {
                showSpeedDialog()
            }

            R.id.listStudy -> {
                showStudyDialog()
            }
            R.id.list_devicetype1 -> {
                DeviceTypeActivity.start(this, device.device_mac)
            }
            R.id.listLimit -> {
                showLimitDialog()
            }

            R.id.listSUn -> {//开关光敏

                // Sends the opposite of the cached state, then sets the label to the new state
                // before flipping isEnable. For example, with isEnable false the command enables
                // the sensor, the label reads on, and isEnable becomes true. A later 0x19
                // notification can overwrite both.
                val data = DataCommon.enableElect(!isEnable)
                writeData(data)
                sunTx.text = if (isEnable) getString(R.string.off) else getString(R.string.on)
                isEnable = !isEnable

            }
            R.id.myCollect -> {
                CollectActivity.start(this)
            }
            R.id.resetTx -> {
                showResetDialog()
            }
            R.id.quite -> {
                finish()
            }
        }
    }

    /**
     * Handle of the single version-check timeout timer; it is shared by registUpdate,
     * unRegistQuite and the update callbacks, which all dispose it.
     */
    var dd: Disposable? = null

    /**
     * Disposes the timeout timer if one is live; calling it when no timer exists, or when the
     * timer is already disposed, does nothing.
     */
    fun unRegistQuite() {
        if (dd != null) {

            if (!dd!!.isDisposed) {
                dd!!.dispose()
            }
        }
    }


    /**
     * Disposes any earlier timer first, so repeated taps never leave two timeouts running.
     */
    fun registUpdate() {
        if (dd != null) {

            if (!dd!!.isDisposed) {
                dd!!.dispose()
            }
        }
        // Ticks once per second on the main thread and also ends on the PAUSE lifecycle event, so
        // the timer cannot outlive the visible screen.
        Observable.interval(1000, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(ActivityEvent.PAUSE))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    dd = d
                }

                override fun onNext(t: Long) {

                    // Ticks count from 0, so tick 10 arrives about 11 seconds after subscribing;
                    // at that point loading is hidden, a network warning is shown and the timer is
                    // disposed.
                    if (t.toInt() == 10) {
                        hideLoading()
                        showWarningToast(this@SettingActivity, getString(R.string.net_work))
                        unRegistQuite()
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    var otaBean: OtaBean? = null
    /**
     * Declared lateinit but never assigned in this class.
     */
    lateinit var path: String
    /**
     * Saves the reported version under the device MAC, then fetches update info for the product
     * id. Both callbacks cancel the timeout and hide loading, so whichever finishes first ends the
     * wait.
     */
    private fun updateVersion(pid: Int, version: Int) {
        SPUtil.putInt(device.device_mac, version)
        FileUtils.loadUpdateInfo(pid, version, object : OtaCall {
            override fun start() {

            }

            override fun ok(bean: OtaBean?) {
                Log.e("OTA", "Success: ")
                unRegistQuite()
                hideLoading()
                loadVersionSuccess(bean)
            }

            override fun error() {
                Log.e("OTA", "error: ")
                unRegistQuite()
                hideLoading()
                // Wrapped in runOnUiThread so the toast is shown on the UI thread whatever thread
                // the callback arrives on.
                runOnUiThread {
                    showWarningToast(this@SettingActivity, getString(R.string.net_work))
                }

            }
        })
    }

    /**
     * Publishes the fetched version and download URL on APP for the update screen. It starts
     * DfuActivity only when the device's reported version is strictly lower. For example, device 5
     * against remote 6 opens the update screen, while 6 against 6 shows the no-new-version dialog.
     */
    internal fun loadVersionSuccess(bean: OtaBean?) {
        runOnUiThread {
            bean.toString().loge()
            APP.soltVersion = bean!!.version
            APP.otaZipUrl = bean.url
            if (currentVersion < APP.soltVersion) {
                showInfoToast(this@SettingActivity, R.string.find_new_version)
                DfuActivity.start(this@SettingActivity, currentVersion,false)

            } else {
                showNewVersionDialog()
            }

        }
    }

    /**
     * Firmware version from the last 0xB1 reply; it stays 0 until the device answers.
     */
    var currentVersion = 0

    /**
     * Set only when a limit-setting command is sent for types 2000 to 2999, so a 0xD2 reply counts
     * as a limit confirmation only while that request is pending.
     */
    private var isLimiting = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {

        initNotifyData(notifyData.data)
    }

    /**
     * Cached light-sensor state, updated from 0x19 replies and flipped locally on each tap of the
     * sensor row.
     */
    var isEnable = false

    /**
     * Every check reads byte 4 as a command code, so a packet shorter than the indexes used here
     * would throw an index error.
     */
    private fun initNotifyData(value: ByteArray) {

        if ((value[4].toInt() and 0xff) == 0xB1) {
            // For a 0xB1 reply, byte 9 is the version and bytes 5 to 7 form a 24-bit product id.
            // Byte 5 is not masked before the shift, so a negative byte sign-extends, but the
            // final 0xffffff mask removes the extra bits. For example, bytes 0x81, 0x02, 0x03 give
            // 0x810203.
            currentVersion = value[9].toInt()
            updateVersion(
                ((value[5].toInt() shl 16) or ((value[6].toInt() and 0xff) shl 8) or (value[7].toInt() and 0xff)) and 0xffffff,
                currentVersion
            )
        }

        val deviceType = Integer.parseInt(device.deviceType)
        // Confirms a pending limit setting only for types 1001 to 2999 whose 0xD2 reply has bit
        // 0x02 set in byte 5; any other 0xD2 reply leaves the loading dialog up.
        if (deviceType in 1001..2999 && isLimiting && (value[4].toInt() and 0xff) == 0xd2
            && (value[5].toInt() and 0x02) == 2
        ) {
            hideLoading()
            isLimiting = false
            showSuccessToast(this, R.string.limit_setting_success)
        }


        if ((value[4].toInt() and 0xff) == 0x19) {
            // Bit 0x04 of byte 5 carries the sensor state, so 0x06 reads as on and 0x02 as off.
            if ((value[5].toInt() and 0xff and 0x04) == 4) {
                //打开光耦
                isEnable = true
                sunTx.text = getString(R.string.on)
            } else {
                //关闭光耦
                isEnable = false
                sunTx.text = getString(R.string.off)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun showReverseDialog() {
        // Types above 3000 get the top-bar or bottom-bar menu directly; type exactly 3000 and
        // below goes through the confirmation dialog.
        val parseInt = Integer.parseInt(device.deviceType)
        if (parseInt > 3000) {
            showReverseBottomMenu()
            return
        }
        DialogUtils.showSelectDialog(
            this,
            getString(R.string.reservesetting),
            "", getString(R.string.ok),
            getString(R.string.cancel), object : OnDialogListener {
                override fun onOkClick() {
                    // Only type 2999 gets a second menu choosing between two reverse commands;
                    // every other type sends the first reverse command at once.
                    if (Integer.parseInt(device.deviceType) == 2999) {
                        showReverseBottomMenuOFMH()
                    } else {
                        writeData(DataCommon.getReverse1Data())
                    }
                }

                override fun onCancelClick() {
                }
            })
    }

    private fun showReverseBottomMenuOFMH() {
        val data = ArrayList<String>()
        data.add(getString(R.string.kaihe))
        data.add(getString(R.string.tiaoguang))
        DialogUtils.showBottomMenu(this, data, object : OnMenuItemClickListener {
            override fun onClick(text: String, index: Int) {
                if (index == 0) {
                    writeData(DataCommon.getReverse1Data())
                } else {
                    writeData(DataCommon.getReverse2Data())

                }
            }
        })
    }

    /**
     * Asks for confirmation, then sends the clear command; nothing here waits for or checks a
     * reply.
     */
    private fun showDelRemoteDialog() {
        DialogUtils.showSelectDialog(
            this,
            getString(R.string.delremote),
            getString(R.string.delremote_yes), getString(R.string.ok),
            getString(R.string.cancel), object : OnDialogListener {
                override fun onOkClick() {
                    writeData(DataCommon.getClearChildControlData())
                    showNormalToast(this@SettingActivity, R.string.clear_remote_ing)

                }

                override fun onCancelClick() {

                }
            })

    }

    private fun showNewVersionDialog() {
        DialogUtils.showMessageDialog(
            this,
            getString(R.string.update_version),
            getString(R.string.new_version), getString(R.string.ok),
            object : OnDialogListener {
                override fun onOkClick() {

                }

                override fun onCancelClick() {

                }
            })
    }

    private fun showSpeedDialog() {

        // Three-speed types map High, Middle and Low to 0xF2, 0xF3 and 0xF4. Two-speed types map
        // Low to 0xF3 or to 0xF4, depending on the DayAndLeight check. The menu label is shown and
        // saved whether or not the command reaches the device.
        if (DeviceTypeUtils.isSpeed3GradDevice().contains(Integer.parseInt(device.json))) {
            //三档设备
            val data = ArrayList<String>()
            data.add(getString(R.string.SwitchSpeed_High))
            data.add(getString(R.string.SwitchSpeed_Middle))
            data.add(getString(R.string.SwitchSpeed_Low))
            var speed = 0

            DialogUtils.showBottomMenu(this, data, object : OnMenuItemClickListener {
                override fun onClick(text: String, index: Int) {
                    when (index) {
                        0 -> {
                            //高档位
                            speed = 0xF2
                        }
                        1 -> {
                            speed = 0xF3
                        }
                        else -> {
                            speed = 0xF4
                        }
                    }
                    speedTx.text = text
                    writeData(DataCommon.getSpeed(speed))
                    SPUtil.putString("${device.device_mac}Speed", text)
                }

            })
        } else if (DeviceTypeUtils.isSpeedHighAndLowDevice().contains(Integer.parseInt(device.json))
        ) {
            // Same two-item menu as the branch below; only the code sent for Low differs, 0xF3
            // here and 0xF4 there.
            if (DeviceTypeUtils.isDayAndLeightCurtain(Integer.parseInt(device.json))) {
                //有DayAndLeight属性 类型的
                var data = ArrayList<String>()
                data.add(getString(R.string.SwitchSpeed_High))
                data.add(getString(R.string.SwitchSpeed_Low))
                var speed = 0

                DialogUtils.showBottomMenu(this, data, object : OnMenuItemClickListener {
                    override fun onClick(text: String, index: Int) {
                        when (index) {
                            0 -> {
                                //高档位
                                speed = 0xF2
                            }
                            1 -> {
                                //弱风风
                                speed = 0xF3
                            }
                            else -> {
                                speed = 0xF2
                            }
                        }
                        speedTx.text = text
                        //双档设备
                        writeData(DataCommon.getSpeed(speed))
                        SPUtil.putString("${device.device_mac}Speed", text)
                    }

                })

            } else {
                //无DayAndLeight属性的
                var data = ArrayList<String>()
                data.add(getString(R.string.SwitchSpeed_High))
                data.add(getString(R.string.SwitchSpeed_Low))
                var speed = 0

                DialogUtils.showBottomMenu(this, data, object : OnMenuItemClickListener {
                    override fun onClick(text: String, index: Int) {
                        when (index) {
                            0 -> {
                                //高档位
                                speed = 0xF2
                            }
                            1 -> {
                                //弱风风
                                speed = 0xF4
                            }
                            else -> {
                                speed = 0xF2
                            }
                        }
                        //双档设备
                        speedTx.text = text
                        writeData(DataCommon.getSpeed(speed))
                        SPUtil.putString("${device.device_mac}Speed", text)
                    }

                })
            }

        }
    }

    private fun showStudyDialog() {
        var data = ArrayList<String>()
        data.add(getString(R.string.study_1))
        // These four type codes get only the first option, so index 1 and the remote list cannot
        // be chosen for them.
        if (Integer.parseInt(device.json) == 1048608
            || Integer.parseInt(device.json) == 1048609
            || Integer.parseInt(device.json) == 1048611
            || Integer.parseInt(device.json) == 1048610
        ) {
            //这些类型不显示遥控列表
        } else {
            data.add(getString(R.string.study_2))
        }

        DialogUtils.showBottomMenu(this, data, object : OnMenuItemClickListener {
            override fun onClick(text: String, index: Int) {
                when (index) {
                    0 -> {
                        writeData(DataCommon.getStartStudyRemote())

                    }
                    1 -> {
                        RemoteListActivity.start(this@SettingActivity, true)
                    }
                }
            }

        })

    }


    private fun showReverseBottomMenu() {
        var data = ArrayList<String>()
        data.add(getString(R.string.top_bar))
        data.add(getString(R.string.bottom_bar))
        DialogUtils.showBottomMenu(this, data, object : OnMenuItemClickListener {
            override fun onClick(text: String, index: Int) {
                if (index == 0) {
                    writeData(DataCommon.getReverse1Data())
                } else {
                    writeData(DataCommon.getNightReverseData())

                }
            }
        })
    }


    private fun showLimitDialog() {
        DialogUtils.showSelectDialog(
            this,
            getString(R.string.limit_setting),
            getString(R.string.limit_setting_yes), getString(R.string.ok),
            getString(R.string.cancel), object : OnDialogListener {
                override fun onOkClick() {
                    // Routing depends on deviceType. Below 2000, types in FilterLType get an
                    // up/down menu and the others open LimitSettingActivity. Types 2000 to 2999
                    // send the setting command and wait for a 0xD2 reply. Types 3000 and above
                    // open SettingRiLightContentActivity.
                    if (Integer.parseInt(device.deviceType) < 2000) {

                        if (DeviceTypeUtils.FilterLType().contains(Integer.parseInt(device.json))) {

                            showLitmitBottomDialog()
                        } else {
                            LimitSettingActivity.start(this@SettingActivity,false)
                        }

                    } else if (Integer.parseInt(device.deviceType) < 3000) {

                        isLimiting = true

                        writeData(DataCommon.getSettingData())

                        showLoading(getString(R.string.limit_setting_ing))

                        showNormalToast(this@SettingActivity, R.string.limit_setting_ing)

                    } else {

                        SettingRiLightContentActivity.start(this@SettingActivity, false)

                    }

                }

                override fun onCancelClick() {

                }
            })

    }


    private fun showLitmitBottomDialog() {
        var data = ArrayList<String>()
        data.add(getString(R.string.litmit_up))
        data.add(getString(R.string.litmit_down))
        DialogUtils.showBottomMenu(this, data, object : OnMenuItemClickListener {
            override fun onClick(text: String, index: Int) {
                // Both choices open the same screen for this MAC; only the last flag differs,
                // false for the first item and true for the second.
                if (index == 0) {
                    LitmitActivity.start(this@SettingActivity, device.device_mac,false,false)
                } else {
                    LitmitActivity.start(this@SettingActivity, device.device_mac,false,true)
                }
            }

        })

    }

    private fun showEditNameDialog() {
        val edit_device_name = getString(R.string.edit_device_name)
        DialogUtils.showInputDialog(
            this,
            edit_device_name, nameTx.text.toString(),
            getString(R.string.setting),
            getString(R.string.cancel), object :
                OnInputDialogButtonClickListener {
                override fun onClick(
                    dialog: BaseDialog,
                    v: View,
                    inputText: String
                ): Boolean {

                    // The rules are checked in order. An empty name warns and keeps the dialog
                    // open. An unchanged name just closes it. A name already used by another
                    // stored device warns and keeps it open. Otherwise the cache, the local
                    // object, the label and the database are all updated before the dialog closes.
                    if (TextUtils.isEmpty(inputText)) {
                        showWarningToast(this@SettingActivity, R.string.name_not_null)
                    } else if (device.name != inputText) {
                        if (DBUtils.getDeviceFromName(inputText) != null) {
                            showWarningToast(
                                this@SettingActivity,
                                getString(R.string.device_name_exist)
                            )
                        } else {
                            MyCache.curDevice.name = inputText
                            device.name = inputText
                            nameTx.text = inputText
                            DBUtils.updateDevice(device)
                            dialog.doDismiss()
                        }

                    } else {
                        dialog.doDismiss()
                    }
                    return false
                }
            })
    }

    /**
     * When the device is not connected, this starts a connection and shows a toast, and the given
     * command is not resent by this method.
     */
    fun writeData(data: ByteArray) {
        if (BFBleManager.isConnected(device.device_mac)) {
            BFBleManager.writeData(device.device_mac, data)
        } else {
            BFBleManager.connect(device.device_mac)
            ToastUtils.showToast(this, getString(R.string.connecting))
        }
    }

    private fun showResetDialog() {
        DialogUtils.showSelectDialog(
            this,
            getString(R.string.reset),
            getString(R.string.reset_yes), getString(R.string.ok),
            getString(R.string.cancel), object : OnDialogListener {
                override fun onOkClick() {
                    showLoading(getString(R.string.reset_ing))
                    resetDevice()
                }

                override fun onCancelClick() {

                }
            })
    }


    /**
     * All three posts are timed from the same moment. The password command goes at 400 ms, the
     * reset command at 800 ms, and the local records are deleted at 1500 ms, which leaves time for
     * each write to be sent before the next step.
     */
    private fun resetDevice() {

        listCollect.postDelayed({
            writeData(DataCommon.pass(PassUtils.getPass(MyCache.user.uid)))
        }, 400)
        listCollect.postDelayed({
            writeData(DataCommon.reset())
        }, 800)
        listCollect.postDelayed({
            delMyDevice()
        }, 1500)
    }

    /**
     * Timers, scene links and favourites for the device are removed before the device record
     * itself; the screen then opens IndexActivity and finishes, since the device no longer exists
     * locally.
     */
    private fun delMyDevice() {
        DBUtils.delTimerForDevice(device)
        DBUtils.delSceneDevice(device)
        val favList = DBUtils.getFavList(device.id)
        DBUtils.delFavList(favList as ArrayList<Fav>)
        DBUtils.delDevice(device)
        showSuccessToast(this, getString(R.string.success))
        hideLoading()
        IndexActivity.start(this)
        finish()
    }
}
