/*
 * Signs the user in locally: it checks the typed name and password, checks Bluetooth, then stores
 * the account through DBUtils and SPUtil before opening the index screen. Input arrives through
 * onClick, passes checkAccount and checkBle, and ends in login. login's dialogs call saveUser and
 * then start IndexActivity, plus a scan or share-receiving screen on first use. saveUser also
 * places the stored User in MyCache, which IndexPresenter.init reads. The camera permission
 * request and its result handler share request code 16, and the settings dialog is built once and
 * kept in settingDialog.
 */
package com.smart.bletimer.login

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import butterknife.OnClick

import com.clj.fastble.BleManager
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.add.ScanActivity
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.User
import com.smart.bletimer.forget.ForgetActivity
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.person.newshare.GetShareActivity
import com.smart.bletimer.person.share.FileReceiverActivity
import com.smart.bletimer.regist.RegistActivity
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.MacUtils
import com.smart.bletimer.utils.PermissionUtils
import com.smart.bletimer.utils.SPUtil
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    var country: String = "+86"

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        goBack(this)
    }

    override fun initData() {
        var title = getString(R.string.login)
        setmyTitle(title)
        // Underlines the register link by replacing its paint flags, not adding to them.
        login_regist_tx.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        login_regist_tx.paint?.flags = Paint.UNDERLINE_TEXT_FLAG

        // Prefills both fields from the stored User whose name saveUser last wrote under the
        // userName key. Nothing is filled when the lookup returns null.
        var user = queryUser(SPUtil.getString("userName"))
        if (user != null) {
            login_user_edit.setText(user.userName)
            login_pass_edit.setText(user.pass)
        }

    }

    // login treats a null result from this lookup as first use of that name.
    private fun queryUser(userName:String): User? {
        return DBUtils.getUser(userName)

    }

    // Handles the three bound clicks. Only the login button goes on to checkBle, and only when
    // checkAccount passes.
    @OnClick(R.id.login_forget_tx, R.id.login_login_btn, R.id.login_regist_tx)
    fun onClick(view: View) {
        when (view.id) {
            R.id.login_forget_tx -> {
                ForgetActivity.start(this);
            }
            R.id.login_login_btn -> {
                var user = login_user_edit.text.toString()
                var pass = login_pass_edit.text.toString()
                if (checkAccount(user, pass)) {
                    checkBle()
                }
            }
            R.id.login_regist_tx -> {
                RegistActivity.start(this);
            }
        }
    }

    // When MacUtils.isAndroid12() is false, the adapter must already be on, or else the enable
    // prompt is shown instead of logging in. When it is true, login runs with no adapter check.
    // Either way, login gets the typed name and the literal string pass as its second argument.
    private fun checkBle() {
        loge("isBlueEnable==", "" + BleManager.getInstance().isBlueEnable)
        if (!MacUtils.isAndroid12()) {
            if (BleManager.getInstance().isBlueEnable) {
                login(login_user_edit.text.toString(), "pass")
            } else {
                showbleDialog()
            }
        } else {
            login(login_user_edit.text.toString(), "pass")
        }

    }

    // Confirming launches the system Bluetooth enable request with request code 1. Cancelling does
    // nothing.
    private fun showbleDialog() {
        DialogUtils.showMessageDialog(this, getString(R.string.open_ble), getString(R.string.open_ble_msg),getString(R.string.confirm1), object : OnDialogListener {
            override fun onOkClick() {
                //打开蓝牙
                var enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                this@LoginActivity.startActivityForResult(enableBtIntent, 1);
            }

            override fun onCancelClick() {

            }

        })
    }
    // Offers two receive options. Index 0 opens FileReceiverActivity; any other index opens
    // GetShareActivity once camera permission is held. IndexActivity is started first in both
    // branches so the target screen lands on top of it, then this activity finishes.
    fun showReceiverBottomDialog(){
        var strings = ArrayList<String>()
        strings.add(getString(R.string.host_receiver))
        strings.add(getString(R.string.qr_receiver))
        DialogUtils.showBottomMenu(this,strings,object :OnMenuItemClickListener{
            override fun onClick(text: String?, index : Int) {
                if(index == 0){
                    IndexActivity.start(this@LoginActivity)
                    FileReceiverActivity.start(this@LoginActivity)
                    this@LoginActivity.finish()
                }else{
                    if(PermissionUtils.checkCameraPermission(this@LoginActivity)){
                        IndexActivity.start(this@LoginActivity)
                        GetShareActivity.start(this@LoginActivity)
                        this@LoginActivity.finish()
                    }else{
                        // Request code 16 is matched in onRequestPermissionsResult, which
                        // completes this same GetShareActivity path when permission is granted.
                        ActivityCompat.requestPermissions(
                            this@LoginActivity,
                            PermissionUtils.permissionsCamera,
                            16
                        )
                    }
                }
            }

        })
    }

    // Proceeds to GetShareActivity only when no entry in grantResults is a refusal. An empty array
    // leaves result true and also proceeds. Any refusal shows the settings dialog.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 16) {
            var result = true
            for (data in grantResults) {
                if (data != PackageManager.PERMISSION_GRANTED) {
                    result = false
                    break
                }
            }
            if (result) {
                IndexActivity.start(this@LoginActivity)
                GetShareActivity.start(this@LoginActivity)
                this@LoginActivity.finish()
            } else {
                onPermissionDenied()
            }
        }
    }

    // Kept so that repeated denials reuse the same dialog instead of building a new one each time.
    private var settingDialog: AlertDialog? = null
    // The dialog is not cancelable, so the user must pick a button. The positive button opens this
    // app's system details page with request code 1. The negative button dismisses the dialog and
    // finishes the activity.
    private fun onPermissionDenied() {
        if (settingDialog == null) {
            val builder = AlertDialog.Builder(this)
            builder.setCancelable(false)
            builder.setTitle(R.string.hint)
            builder.setMessage(R.string.permission_hint)
            builder.setPositiveButton(
                R.string.setting,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        val intent = Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + this@LoginActivity.getPackageName())
                        )
                        this@LoginActivity.startActivityForResult(intent, 1);
                    }
                })
            builder.setNegativeButton(
                R.string.cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog!!.dismiss()
                        this@LoginActivity.finish()
                    }

                },
            )
            settingDialog = builder.create()
        }
        settingDialog?.show()

    }

    // Branches on whether the name already has a stored User. With none, a two-choice dialog
    // either saves the account and opens IndexActivity then ScanActivity, or saves it and shows
    // the receive menu. With a stored User, confirming saves and opens IndexActivity only. The
    // add-device and returning-user paths set autoLogin true and isFirstBlue false; the share path
    // only sets isShare false.
    private fun login(user: String, pass: String) {
        if (DBUtils.getUser(user) == null) {
            DialogUtils.showSelectDialog(this, getString(R.string.rember),
                getString(R.string.please_rember_pass) + getString(R.string.first_use), getString(R.string.login_add_device),getString(R.string.login_get_my_share), object : OnDialogListener {
                    override fun onOkClick() {
                        //添加设备
                        SPUtil.putBoolean("autoLogin", true)
                        SPUtil.putBoolean("isFirstBlue",false)
                        // token becomes the name, and uid becomes the name followed by the pass
                        // argument. For example, name abc with pass gives uid abcpass.
                        saveUser(user, user + pass)
                        IndexActivity.start(this@LoginActivity)
                        ScanActivity.start(this@LoginActivity,"")
                        this@LoginActivity.finish()
                    }

                    override fun onCancelClick() {
                        //获取他人的分享
                        saveUser(user, user + pass)
                        SPUtil.putBoolean("isShare",false)
                        // This activity stays open here; the receive menu or the permission flow
                        // finishes it later.
                        showReceiverBottomDialog()

                    }

                })
        } else {
            DialogUtils.showMessageDialog(this, getString(R.string.rember),
                getString(R.string.please_rember_pass), getString(R.string.ok), object : OnDialogListener {
                    override fun onOkClick() {
                        SPUtil.putBoolean("autoLogin", true)
                        SPUtil.putBoolean("isFirstBlue",false)
                        saveUser(user, user + pass)
                        IndexActivity.start(this@LoginActivity)
                        this@LoginActivity.finish()
                    }

                    // Cancelling leaves the user on this screen with nothing saved.
                    override fun onCancelClick() {
                    }

                })
        }

    }

    // Reads every row of the telephony siminfo provider, since the selection 0=0 matches all rows.
    // It logs each row's icc_id, sim_id, display_name and _id. A null cursor is skipped, and the
    // cursor is closed after the loop.
    fun getSimInfo() {
        var SIM_INFO = Uri.parse("content://telephony/siminfo");
        var cursor = applicationContext.getContentResolver()
            .query(SIM_INFO, arrayOf("_id", "sim_id", "icc_id", "display_name"), "0=0", arrayOf(), null)
        if (cursor != null) {
            while (cursor.moveToNext()) {
                var icc_id = cursor.getString(cursor.getColumnIndex("icc_id"))
                var displayname = cursor
                    .getString(cursor.getColumnIndex("display_name"))
                var slotId = cursor.getInt(cursor.getColumnIndex("sim_id"))
                var subId = cursor.getInt(cursor.getColumnIndex("_id"))
                Log.d("Q_M", "icc_id-->" + icc_id)
                Log.d("Q_M", "sim_id-->" + slotId)
                Log.d("Q_M", "display_name-->" + displayname)
                Log.d("Q_M", "subId或者说是_id->" + subId)
                Log.d("Q_M", "---------------------------------")
            }
            cursor.close()
        }
    }

    //校验账号合法度
    private fun checkAccount(user: String, pass: String): Boolean {
        // All three checks run with no early return, so one input can raise several toasts. For
        // example, an empty user with pass 12345 shows the user warning plus the length error and
        // returns false. An empty pass shows both the empty error and the length error.
        var result = true

        if (TextUtils.isEmpty(user)) {
            result = false
            showWarningToast(this, R.string.user_not_null)
        }
        if (TextUtils.isEmpty(pass)) {
            showErrorToast(this, R.string.pass_not_null)
            result = false
        }
        if (pass.length < 6) {
            showErrorToast(this, R.string.pass_length_not_six)
            result = false
        }
        return result
    }

    // Takes name and password from the edit texts, not from the parameters, which supply only
    // token and uid. It writes both through SPUtil, then updates the matching User or inserts a
    // new one with the same field values. Finally it publishes that User in MyCache.user.
    private fun saveUser(token: String, uid: String) {
        var phone = login_user_edit.text.toString();
        var pass = login_pass_edit.text.toString();
        //保存用户信息
        SPUtil.putString("userName", phone)
        SPUtil.putString("pass", pass)
        var user: User? = DBUtils.getUser(login_user_edit.text.toString())
        if (user == null) {
            user = User();
            user.userName = phone
            user.pass = pass
            user.uid = uid
            user.token = token
            user.lastLoginTime = System.currentTimeMillis()
            // The refresh deadline is five days after login: 60*60*1000*24*5 = 432,000,000 ms.
            // That product fits in an Int before it is added to lastLoginTime.
            user.refreshTimeout = (user.lastLoginTime + 60 * 60 * 1000 * 24 * 5)
            DBUtils.insertUser(user)
        } else {
            user.userName = phone
            user.pass = pass
            user.uid = uid
            user.token = token
            user.lastLoginTime = System.currentTimeMillis()
            user.refreshTimeout = (user.lastLoginTime + 60 * 60 * 1000 * 24 * 5)
            DBUtils.updateUser(user)
        }
        MyCache.user = user;
        loge("uid====${uid}");
        saveSp(phone, pass)

    }


    private fun saveSp(phone: String, pass: String) {
        SPUtil.putString("userName", phone)
        SPUtil.putString("pass", pass)

    }

    override fun initEvent() {
    }


    companion object {
        /**
         * Does nothing when context is null, because of the safe call.
         */
        fun start(context: Context?) {
            context?.startActivity(
                Intent(context, LoginActivity::class.java)
            );

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
