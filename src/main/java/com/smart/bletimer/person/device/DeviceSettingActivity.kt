/*
 * Shows the settings screen for one stored timer device, where the user can rename it, remove it
 * from the account, or reset it over Bluetooth LE. The device id comes in through the intent extra
 * set by start(), and initView loads the matching Device row for the current user into curDevice.
 * Every later action reads or changes that shared curDevice. Renaming updates the database, while
 * both delete paths go through delMyDevice. A reset connects, writes a password frame and then a
 * reset frame on timed delays, and finally deletes the device locally.
 */
package com.smart.bletimer.person.device

import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View

import butterknife.OnClick

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BLEAgreement
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Fav
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.PassUtils
import com.smart.bletimer.utils.SPUtil
import com.smart.bletimer.utils.ToastUtils
import com.obrelor.mvp.base.BaseActivity

import kotlinx.android.synthetic.main.activity_device_setting.*

import java.util.ArrayList

class DeviceSettingActivity : BaseActivity() {

    /**
     * Database id of the device being edited, taken from the "did" extra in initView. It must be
     * set before curDevice is loaded.
     */
    lateinit var did: String

    /**
     * Device row loaded once in initView; rename, delete and reset all act on this instance.
     */
    lateinit var curDevice: Device
    /**
     * Number of failed reset connections since this screen opened. It is never cleared, so it
     * keeps counting across repeated reset attempts.
     */
    var failNum = 0

    override fun initData() {
        val string = getString(R.string.setting)
        setmyTitle(string)
        goBack(this)
    }

    override fun initView() {
        // If the extra is missing, Kotlin's toString on a null String? yields the text "null"
        // rather than throwing, and that text is then used in the lookup.
        did = intent.getStringExtra("did").toString()
        curDevice = DBUtils.getDevice(MyCache.user.userName, did)
        nameTx.text = curDevice.name
        // the stored device number is shown in hexadecimal
        val hexString =
            Integer.toHexString(curDevice.json.toInt())
        numTx.text = hexString
        val getInt =
            SPUtil.getInt(curDevice.device_mac)
        Log.e("getInt: ", "getInt: " + curDevice.json +",version:"+ getInt);
        // A stored value of 0 is taken to mean no firmware version has been read for this MAC yet.
        if (getInt == 0) {
            versionTx.text =
            getString(R.string.device_NoGetV)
        } else {
            versionTx.text =
                
                getInt.toString()
        }
    }

    @OnClick(R.id.listDeviceName, R.id.resetTx, R.id.delTx)
    fun onClick(view: View) {
        when (view.id) {
            R.id.listDeviceName -> {
                showEditNameDialog()
            }
            R.id.delTx -> {
                showDelFromAccountDialog()
            }
            R.id.resetTx -> {
                showResetDialog()
            }
        }
    }

    private fun showEditNameDialog() {

        DialogUtils.showInputDialog(
            this, getString(R.string.edit_device_name), nameTx.getText().toString(),
            getString(R.string.ok),
            getString(R.string.cancel),
            object : OnInputDialogButtonClickListener {
                override fun onClick(dialog: BaseDialog, v: View?, inputStr: String): Boolean {
                    // An empty name only shows a warning. A name equal to the current one falls
                    // through to the last branch and just closes the dialog.
                    if (TextUtils.isEmpty(inputStr)) {
                        showWarningToast(
                            this@DeviceSettingActivity,
                            R.string.name_not_null
                        )
                    } else if (curDevice.name != inputStr) {
                        // Names must be unique across stored devices, so a match on any device
                        // rejects the new name.
                        val nameOld = DBUtils.getDeviceFromName(inputStr)
                        if (nameOld != null) {
                            showWarningToast(
                                this@DeviceSettingActivity,
                                getString(R.string.device_name_exist)
                            )
                        } else {
                            // The label, the in-memory row and the database are all updated before
                            // the dialog is closed.
                            nameTx.text = inputStr
                            curDevice.name = inputStr
                            DBUtils.updateDevice(curDevice)
                            dialog.doDismiss()
                        }
                    } else {
                        dialog.doDismiss()
                    }
                    return false
                }
            })
    }

    private fun showDelFromAccountDialog() {
        DialogUtils.showSelectDialog(
            this, getString(R.string.deldevice),
            getString(R.string.DeleteDevice_withPhomeMessage),
            getString(R.string.ok),
            getString(R.string.cancel),
            object : OnDialogListener {
                override fun onOkClick() {
                    delMyDevice()
                }

                override fun onCancelClick() {

                }

            })

    }


    private fun showResetDialog() {
        DialogUtils.showSelectDialog(
            this, getString(R.string.reset),
            getString(R.string.reset_yes),
            getString(R.string.ok),
            getString(R.string.cancel),
            object : OnDialogListener {
                override fun onOkClick() {
                    showLoading(getString(R.string.reset_ing))
                    resetDevice()
                }

                override fun onCancelClick() {

                }
            })
    }

    companion object {

        @JvmStatic
        fun start(context: Context, did: String) {
            val intent = Intent(context, DeviceSettingActivity::class.java)
            intent.putExtra("did", did)

            context.startActivity(intent)

        }
    }

    /**
     * Connects to the device by MAC and, on success, schedules the command sequence on the main
     * thread through nameTx's handler.
     */
    private fun resetDevice() {
        val bleManager = BleManager.getInstance()
        bleManager.connect(curDevice.device_mac, object : BleGattCallback() {
            override fun onConnectSuccess(
                bleDevice: BleDevice,
                gatt: BluetoothGatt?,
                status: Int
            ) {

                // At 400 ms the password frame built from the user's uid is sent, so the device
                // accepts the reset frame sent 400 ms later.
                nameTx.postDelayed({
                    writeData(
                        bleDevice,
                        DataCommon.pass(PassUtils.getPass(MyCache.user.uid))
                    )
                }, 400)
                nameTx.postDelayed({
                    writeData(bleDevice, DataCommon.reset())

                }, 800)
                // Local deletion runs at 1000 ms whatever the write results were, because
                // writeData ignores its callbacks.
                nameTx.postDelayed({
                    delMyDevice()
                }, 1000)
            }

            override fun onStartConnect() {}
            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                hideLoading()

                showErrorToast(this@DeviceSettingActivity, getString(R.string.connect_ble_fail));
                failNum += 1
                // The offer to delete without a reset appears only when the count reaches exactly
                // two failures.
                if (failNum == 2) {
                    showDelDialog()
                }
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                device: BleDevice?,
                gatt: BluetoothGatt?
                , status: Int
            ) {

            }
        })
    }

    /**
     * Lets the user drop the device from local data when it cannot be reached for a reset.
     */
    private fun showDelDialog() {

        DialogUtils.showSelectDialog(this@DeviceSettingActivity, getString(R.string.deldevice),
            getString(R.string.deldevice_yes),
            getString(R.string.ok),
            getString(R.string.cancel),
            object : OnDialogListener {
                override fun onOkClick() {

                    showLoading(getString(R.string.deling));
                    delMyDevice()

                }
                override fun onCancelClick() {

                }

            })

    }

    /**
     * Removes the timers, scene links and favourites that refer to this device, then the device
     * row itself, and then closes the screen.
     */
    private fun delMyDevice() {
        DBUtils.delTimerForDevice(curDevice)
        DBUtils.delSceneDevice(curDevice)
        val favList = DBUtils.getFavList(curDevice!!.id)
        // The cast needs getFavList to return an actual ArrayList at runtime, or it throws
        // ClassCastException.
        DBUtils.delFavList(favList as ArrayList<Fav>)
        DBUtils.delDevice(curDevice)
        ToastUtils.showToast(
            this@DeviceSettingActivity,
            
            getString(R.string.success)
        )
        hideLoading()

        finish()
    }

    /**
     * Writes one frame to the fixed service and characteristic UUIDs from BLEAgreement. Both
     * outcome callbacks are empty, so callers get no result back.
     */
    private fun writeData(bleDevice: BleDevice, data: ByteArray) {
        BleManager.getInstance().write(
            bleDevice,
            BLEAgreement.CHARA_SERVERS_CUR.toString(),
            BLEAgreement.CHARA_COMMAND_CUR.toString(),
            data,
            object : BleWriteCallback() {


                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray?

                ) {

                }

                override fun onWriteFailure(exception: BleException?) {}
            }
        )
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_device_setting
    }

    override fun initEvent() {
    }
}
