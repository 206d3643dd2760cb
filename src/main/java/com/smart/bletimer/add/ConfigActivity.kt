/*
 * Runs the add-device screen. It reads the MAC, device type, group, version flag and pid from the
 * launching intent, lets the user name the device, and asks the presenter to connect over BLE.
 * After a successful connection the device is saved to the database. The user then sees a
 * direction dialog (types below 2000) and a limit-hint dialog before the index screen opens. While
 * the screen is alive, ConfigEvent posts are forwarded to the presenter as BLE writes, and
 * onDestroy releases the presenter, disconnects BLE devices and unregisters from EventBus.
 */
package com.smart.bletimer.add

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.event.ConfigEvent
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.SPUtil
import com.smart.bletimer.utils.ToastUtils
import com.smart.bletimer.weight.DirectionSelectDialog
import com.obrelor.mvp.base.BaseMVPActivity
import kotlinx.android.synthetic.main.activity_config.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConfigActivity : BaseMVPActivity<ConfigContract.IConfigView, ConfigPresenter>(),
    ConfigContract.IConfigView {

    /**
     * Builds one presenter through getPresenter the first time it is used and reuses it for every
     * later call in this activity.
     */
    private val configPresenter by lazy { getPresenter() }
    var isNewVersion = true
    override fun limitSuccess() {
        // Only device types 2001 through 2999 act on this callback; for any other type the loading
        // indicator is left as it is.
        if (deviceType in 2001..2999) {
            showSuccessToast(this, getString(R.string.limit_setting_success))
            hideLoading()
            IndexActivity.start(this)
        }
    }

    override fun setBleSuccess(bleDevice: BleDevice) {
        DBUtils.delAllDevice(mac)
        val device = Device()
        device.device_mac = mac
        device.did = mac
        device.name = deviceNameEdit.text.toString()
        device.userName = MyCache.user.userName
        device.deviceType = deviceType.toString()
        device.groupId = groupId
        // The mesh ID depends on the isNewVersion extra, which defaults to true when the extra is
        // absent.
        device.meshID = if (isNewVersion) 0xCE60 else 0xCE4A
        device.localName = bleDevice.name
        // The pid extra is stored as text in the json field.
        device.json = pid.toString()

        DBUtils.insertDevice(device)
        SPUtil.putBoolean("autoLogin", true)
        hideLoading()
        // Types below 2000 see the direction dialog first, whose ok leads on to the limit dialog;
        // 2000 and above go straight to the limit dialog, e.g. 1500 gets the direction dialog and
        // 2000 gets the limit dialog.
        if (deviceType < 2000) {
            showDirectionDialog()
        } else {
            showLimitDialog()
        }
    }

    private fun delayed() {
        // Queues the pause command twice, 200 ms and 400 ms from now, on a Handler tied to the
        // calling thread's looper.
        Handler().postDelayed({
            configPresenter.writeData(DataCommon.getPauseData())
        }, 200)
        Handler().postDelayed({
            configPresenter.writeData(DataCommon.getPauseData())
        }, 400)
    }

    private fun showDirectionDialog() {
        val dialog = DirectionSelectDialog()
        // The dialog can't be cancelled, so only ok closes it and moves on to the limit dialog.
        dialog.setCancelable(false)
        dialog.show(supportFragmentManager, object : DirectionSelectDialog.OnClickListener {
            override fun up() {
                // Up, down and reserve write their command right away and keep the dialog open, so
                // they can be pressed repeatedly.
                configPresenter.writeData(DataCommon.getWeiUpData())
            }

            override fun down() {
                configPresenter.writeData(DataCommon.getWeiDownData())
            }

            override fun ok() {
                dialog.dismiss()
                showLimitDialog()
            }

            override fun reserve() {
                showSuccessToast(this@ConfigActivity, R.string.reserve_hint)
                configPresenter.writeData(DataCommon.getReverse1Data())
            }
        })
    }

    private fun showLimitDialog() {
        DialogUtils.showMessageDialog(
            this,
            "",
            getString(R.string.new_litmit_hint),
            getString(R.string.ok),
            object : OnDialogListener {
                // Both buttons do the same thing: open the index screen and close this one.
                override fun onCancelClick() {
                    IndexActivity.start(this@ConfigActivity)
                    finish()
                }

                override fun onOkClick() {
                    IndexActivity.start(this@ConfigActivity)
                    finish()
                }
            })
    }

    override fun setBleFail() {
        hideLoading()
        ToastUtils.showToast(this, getString(R.string.ble_fail))
    }

    override fun getPresenter(): ConfigPresenter {
        // Each call makes a new presenter bound to this view and a Handler on the calling thread's
        // looper.
        return ConfigPresenter(this, Handler())
    }

    override fun initData() {

        setmyTitle(getString(R.string.edit_device_name), "")


        // These keys match the ones written by start(). Missing ints default to 0.
        mac = intent.getStringExtra("mac")
        deviceType = intent.getIntExtra("deviceType", 0)
        groupId = intent.getStringExtra("groupId")
        isNewVersion = intent.getBooleanExtra("isNewVersion", true)
        pid = intent.getIntExtra("pid", 0)

        deviceNameEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The add button is enabled only while the name field has text.
                addDeviceBtn.isEnabled = !TextUtils.isEmpty(s.toString())
            }

        })
        goBack(this)
        setTitle(R.string.add_device)
    }

    private var deviceType = 0
    private lateinit var groupId: String
    lateinit var mac: String
    var pid = 0

    /**
     * Runs on the main thread and is delivered only between the register call in initEvent and the
     * unregister call in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(configEvent: ConfigEvent) {
        configPresenter.writeData(configEvent.data)
    }

    override fun initView() {
        addDeviceBtn.setOnClickListener {
            // Device names must be unique: if a device with this name is already stored, a warning
            // is shown and no connection is attempted.
            val isExit = DBUtils.getDeviceFromName(deviceNameEdit.text.toString()) != null
            if (isExit) {
                showWarningToast(this@ConfigActivity, getString(R.string.device_name_exist))
            } else {
                addDevice()
            }
        }
    }

    private fun addDevice() {
        // The loading indicator stays up until a presenter callback hides it.
        showLoading(getString(R.string.add_device_ing))
        configPresenter.connectBle(mac)
    }

    override fun initEvent() {
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter first, then drops every BLE connection held by BleManager.
        configPresenter.release()
        BleManager.getInstance().disconnectAllDevice()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_config
    }

    companion object {
        /**
         * Starts this screen with the same extras that initData reads back.
         */
        @JvmStatic
        fun start(
            context: Context,
            mac: String,
            deviceType: Int,
            groupId: String,
            isNewVersion: Boolean,
            pid: Int
        ) {
            val intent = Intent(context, ConfigActivity::class.java)
            intent.putExtra("mac", mac)
            intent.putExtra("deviceType", deviceType)
            intent.putExtra("groupId", groupId)
            intent.putExtra("isNewVersion", isNewVersion)
            intent.putExtra("pid", pid)
            context.startActivity(intent)
        }
    }
}
