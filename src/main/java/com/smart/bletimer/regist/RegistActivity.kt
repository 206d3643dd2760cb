/*
 * First registration screen: it checks that the account and password are filled in, requests an
 * SMS code for the account from GizWifiSDK and passes both values on to CodeActivity.
 */
package com.smart.bletimer.regist

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import butterknife.OnClick

import com.gizwits.gizwifisdk.api.GizWifiSDK
import com.smart.bletimer.R
import com.smart.bletimer.giz.GizParameter
import com.obrelor.mvp.base.BaseActivity

import kotlinx.android.synthetic.main.activity_regist.*

class RegistActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_regist
    }

   override fun initView() {
        goBack(this)
    }

   override fun initData() {

   }

    override fun initEvent() {
        setmyTitle(getString(R.string.regist))
    }

    companion object {

        fun start(context: Context) {
            val starter = Intent(context, RegistActivity::class.java)
            context.startActivity(starter)
        }
    }

    @OnClick(R.id.regist_btn)
    fun onClick(view:View){
        val user=regist_user_edit.text.toString()
        val pass=regist_pass_edit.text.toString()
        // The SMS request and the move to CodeActivity happen only after both fields pass. The
        // same text is read again from the fields for both calls.
        if(checkAccount(user,pass)){
            GizWifiSDK.sharedInstance().requestSendPhoneSMSCode(GizParameter.APPSECRET, regist_user_edit.text.toString())
            CodeActivity.start(this,regist_user_edit.text.toString(),regist_pass_edit.text.toString())
        }

    }
    // Checks both fields without stopping at the first failure, so an empty user and an empty
    // password each show their own warning before false is returned.
    private fun checkAccount(user:String,pass:String):Boolean{
        var isPass=true
        if(TextUtils.isEmpty(user)){
            showWarningToast(this,R.string.user_not_null)
            isPass=false
        }
        if(TextUtils.isEmpty(pass)){
            showWarningToast(this,R.string.pass_not_null)
            isPass=false
        }
        return isPass
    }

}
