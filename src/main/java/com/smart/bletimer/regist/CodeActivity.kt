/*
 * Second registration step: it takes the phone and password from the intent and waits for a
 * complete SMS code in PhoneCode. It then asks GizProtocol to register. The result comes back as a
 * RegistEvent on the main thread through EventBus, which is registered in initData and
 * unregistered in onDestroy. On success it builds a User and saves it to MyCache, the database and
 * SPUtil, then opens IndexActivity and finishes this screen.
 */
package com.smart.bletimer.regist

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View

import butterknife.OnClick

import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.User
import com.smart.bletimer.giz.GizProtocol
import com.smart.bletimer.giz.event.RegistEvent
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.utils.SPUtil
import com.smart.bletimer.weight.PhoneCode
import com.obrelor.mvp.base.BaseActivity

import kotlinx.android.synthetic.main.activity_code.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CodeActivity : BaseActivity() {
    /**
     * Phone and password arrive as extras from start. On success they become the user's name and
     * password and are also written to SPUtil.
     */
    var phone = ""
    var pass: String? = null

    override  fun getLayoutId(): Int {
        return R.layout.activity_code
    }

    override  fun initData() {
        EventBus.getDefault().register(this)
    }

    override  fun initView() {
        goBack(this)
        phone = intent.getStringExtra("phone")
        pass = intent.getStringExtra("pass")
        // The register button is enabled only when PhoneCode reports a complete code and is
        // disabled again on each further input, so register always reads a full phoneCode.
        code_num.setOnInputListener(object : PhoneCode.OnInputListener {
            override fun onSucess(code: String) {
                Log.e("onSucess", "onSucess: " + code)
                code_regist_btn.isEnabled = true
            }

            override fun onInput() {
                Log.e("onInput", "onInput: ")
                code_regist_btn.isEnabled = false
            }
        })
        setmyTitle(getString(R.string.regist))
    }

    override  fun initEvent() {
    }

    @OnClick(R.id.code_regist_btn)
    fun onClick(view: View) {
        register()
    }

    /**
     * Sends the phone, password and entered code. The result arrives later as a RegistEvent, so
     * the loading dialog stays up until onMessageEvent hides it.
     */
    private fun register() {
        showLoading(getString(R.string.regist))
        GizProtocol.getInstance().regist(phone, pass, code_num.phoneCode)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RegistEvent) {
        // Every branch hides the loading dialog. Only type 0 goes on to create the user; types 3
        // and 6 get their own toasts, and any other type gets a generic failure toast.
        when (event.type) {
            0 -> {
                hideLoading()
                showSuccessToast(this, R.string.regist_success)
                val uid = event.uid
                val token = event.token
                initUser(uid, token)
            }
            3 -> {
                hideLoading()
                showWarningToast(this, R.string.user_has_exist)
            }
            6 -> {
                hideLoading()
                showErrorToast(this, R.string.code_error)
            }
            else -> {
                hideLoading()
                showErrorToast(this, R.string.fail)
            }
        }
    }

    /**
     * Builds the local user from the registration result and stores it in memory and in the
     * database (insert when no row for this phone exists, otherwise update). It also saves it to
     * SPUtil before leaving for IndexActivity.
     */
    private fun initUser(uid: String, token: String) {
        val user = User()
        user.userName = phone
        user.pass = pass
        user.uid = uid
        user.token = token
        user.lastLoginTime = System.currentTimeMillis()
        // login expires after 5 days
        user.refreshTimeout = user.lastLoginTime + 432000000
        MyCache.user = user
        if (DBUtils.getUser(phone) == null) DBUtils.insertUser(user) else DBUtils.updateUser(user)
        _saveSp(phone, pass)
        IndexActivity.start(this)
        finish()
    }

    private fun _saveSp(userName: String?, pass: String?) {
        SPUtil.putString("userName", userName)
        SPUtil.putString("pass", pass)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        fun start(context: Context, phone: String, pass: String) {
            var intent = Intent(context, CodeActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("pass", pass)
            context.startActivity(intent)
        }
    }

}
