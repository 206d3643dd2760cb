/*
 * Screen for resetting the password of a phone account through GizWifiSDK. The phone field drives
 * an SMS code request, and the code button then shows a 60-second countdown. The submit button
 * checks all three fields before calling resetPassword with the phone, code and new password.
 * Results arrive as ForgetEvent objects on the EventBus, which the activity registers for in
 * initData and leaves in onDestroy. The event type picks a toast, and the screen closes only on
 * success.
 */
package com.smart.bletimer.forget

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import butterknife.OnClick

import com.gizwits.gizwifisdk.api.GizWifiSDK
import com.gizwits.gizwifisdk.enumration.GizUserAccountType
import com.smart.bletimer.R
import com.smart.bletimer.giz.GizParameter
import com.smart.bletimer.giz.GizProtocol
import com.smart.bletimer.giz.event.ForgetEvent
import com.obrelor.mvp.base.BaseActivity
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_forget.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ForgetActivity: BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ForgetActivity::class.java))
        }
    }

    override fun initData() {
        // Registered here and unregistered in onDestroy, so onMessageEvent receives ForgetEvent
        // only while this activity is alive.
        EventBus.getDefault().register(this)
        GizProtocol.getInstance()
    }

    override fun initEvent() {

    }

    override fun initView() {
        setmyTitle(getString(R.string.forget_pass))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget
    }

    /**
     * 找回密码回调
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ForgetEvent) {
        // Type 0 shows a success toast and closes the screen. Types 1 and 6 keep it open with a
        // warning so the user can correct the phone or code, and any other value shows a generic
        // failure. Every branch first hides the loader that findPass showed.
        when (event.type) {
            0 -> {
                hideLoading()
                showSuccessToast(this@ForgetActivity, R.string.find_pass_success)
                finish()
            }
            1 -> {
                hideLoading()
                showWarningToast(this@ForgetActivity, R.string.user_not_exist)
            }
            6 -> {
                hideLoading()
                showWarningToast(this@ForgetActivity, R.string.code_error)
            }
            else -> {
                hideLoading()
                showErrorToast(this@ForgetActivity, R.string.fail)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Seconds left in the code countdown. It is shared across interval ticks and set back to 60
     * when a countdown finishes.
     */
    var time = 60

    /**
     * Current countdown subscription, kept so that a new request or the final tick can stop it.
     */
    private var countDown: Disposable? = null

    @OnClick(R.id.forget_get_code_tx, R.id.forget_btn)
    fun onClick(view: View) {
        when (view.id) {
            R.id.forget_get_code_tx -> {
                if (!TextUtils.isEmpty(forget_user_edit.text.toString()))
                    getVerCode(forget_user_edit.text.toString())
                else
                    showSuccessToast(this, R.string.input_phone)
            }
            R.id.forget_btn -> {
                if (checkAccout()) {
                    val forgetVerCode = forget_ver_code_edit.text.toString()
                    val forgetUser = forget_user_edit.text.toString()
                    val forgetNewPass = forget_new_pass_edit.text.toString()
                    findPass(forgetUser, forgetVerCode, forgetNewPass)
                }
            }
        }
    }

    private fun getVerCode(phone: String) {

        GizWifiSDK.sharedInstance().requestSendPhoneSMSCode(GizParameter.APPSECRET, phone)
        // Any running countdown is dropped first so that two intervals never decrement time
        // together.
        countDown?.dispose()
        // interval first emits after one second. bindUntilEvent ends it at DESTROY, and observeOn
        // moves the button updates to the main thread.
        countDown = Observable.interval(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).compose(bindUntilEvent<Long>(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(aLong: Long?) { //每隔一秒发射一个数
                    // Starting from 60, ticks one to sixty show 59 s down to 0 s with the button
                    // disabled. The sixty-first tick sees 0, restores the label and clickability,
                    // resets time and disposes the interval.
                    if (time == 0) {
                        forget_get_code_tx.isEnabled = true
                        forget_get_code_tx.text = getString(R.string.ver_code)
                        forget_get_code_tx.isClickable = true
                        time = 60
                        countDown?.dispose()
                    } else {
                        forget_get_code_tx.isEnabled = false
                        forget_get_code_tx.isClickable = false
                        time -= 1
                        forget_get_code_tx.text = "$time s"
                    }
                }
            })

    }

    private fun findPass(user: String, code: String, pass: String) {
        // The loader stays visible until onMessageEvent hides it, and the account is passed as a
        // phone number.
        showLoading(getString(R.string.find_pass))
        GizWifiSDK.sharedInstance().resetPassword(user, code, pass, GizUserAccountType.GizUserPhone)
    }

    /**
     * check User
     */
    private fun checkAccout(): Boolean {
        // Every field is checked rather than stopping at the first empty one, so an empty phone
        // and code give two warnings. The result is false if any field is empty.
        val forgetVerCode = forget_ver_code_edit.text.toString()
        val forgetUser = forget_user_edit.text.toString()
        val forgetNewPass = forget_new_pass_edit.text.toString()
        var checkPass = true
        if (TextUtils.isEmpty(forgetUser)) {
            showWarningToast(this, R.string.user_not_null)
            checkPass = false
        }
        if (TextUtils.isEmpty(forgetVerCode)) {
            showWarningToast(this, R.string.code_not_null)
            checkPass = false
        }
        if (TextUtils.isEmpty(forgetNewPass)) {
            showWarningToast(this, R.string.pass_not_null)
            checkPass = false
        }

        return checkPass

    }
}
