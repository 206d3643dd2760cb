/*
 * Gives screen activities a fixed startup order, plus shared helpers for a title bar and a
 * spinning loading overlay. onCreate sets the layout from getLayoutId and binds views with
 * ButterKnife. It then calls initView, initData and initEvent in that order, so each subclass step
 * can use bound views. The title-bar helpers look up base_tx_title, base_tx_setting and
 * base_img_back, and do nothing when the layout lacks them. kProgressHUD holds the overlay:
 * showLoading replaces it, and hideLoading and onDestroy dismiss it.
 */
package com.obrelor.mvp.base

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.kaopiz.kprogresshud.KProgressHUD
import com.kongzue.dialog.util.BaseDialog
import com.smart.bletimer.R
import com.smart.fssmesh.mvp.IBaseView
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

abstract class BaseActivity : RxAppCompatActivity(), IBaseView {


    /**
     * Holds the ButterKnife binding made in onCreate; onDestroy releases it through this field.
     */
    var unbinder: Unbinder? = null
    /**
     * Keeps the last overlay even after it is dismissed, so the next showLoading dismisses it
     * again before creating a new one.
     */
    var kProgressHUD: KProgressHUD? = null


    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun initEvent()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must exist before binding, because ButterKnife finds the views in it.
        setContentView(getLayoutId())
        unbinder = ButterKnife.bind(this)
        initLoadingView()
        // Views are set up first, data is loaded next and listeners are attached last, so each
        // step can rely on the ones before it.
        initView()
        initData()
        initEvent()

    }

    /**
     * A missing id is skipped silently, so screens whose layout has no shared title bar can still
     * call this.
     */
    fun setmyTitle(titleText: String, settingText: String) {
        if (findViewById<TextView>(R.id.base_tx_title) != null) {
            findViewById<TextView>(R.id.base_tx_title).text = titleText
        }
        if (findViewById<TextView>(R.id.base_tx_setting) != null) {
            findViewById<TextView>(R.id.base_tx_setting).text = settingText
        }
    }

    /**
     * Returns null when the current layout has no base_tx_setting view.
     */
    fun getSetting(): TextView? {
        if (findViewById<TextView>(R.id.base_tx_setting) != null) {
            return findViewById<TextView>(R.id.base_tx_setting)
        }
        return null
    }

    /**
     * The back button finishes the activity passed in, which need not be this one.
     */
    fun goBack(activity: RxAppCompatActivity) {
        if (findViewById<ImageButton>(R.id.base_img_back) != null) {
            findViewById<ImageButton>(R.id.base_img_back).setOnClickListener { activity.finish() }
        }
    }


    fun setmyTitle(titleText: String) {
        if (findViewById<TextView>(R.id.base_tx_title) != null) {
            findViewById<TextView>(R.id.base_tx_title).text = titleText
        }

    }

    fun setmySetting(settingText: String) {
        if (findViewById<TextView>(R.id.base_tx_setting) != null) {
            findViewById<TextView>(R.id.base_tx_setting).text = settingText
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dialogs are also unloaded in onStop, so this clears any shown after the last stop.
        BaseDialog.unload()
        hideLoadingView()
        unbinder!!.unbind()
    }


    override fun onStop() {
        super.onStop()
        BaseDialog.unload()
    }

    override fun onPause() {
        super.onPause()
    }


    private fun initLoadingView() {
    }

    private fun showLoadingView(text: String) {
        if (kProgressHUD != null) {
            kProgressHUD!!.dismiss()
        }
        // A new overlay each time: indeterminate spinner, dismissable by the user, screen behind
        // dimmed to half.
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setLabel(text)
                .setDimAmount(0.5f)
        kProgressHUD?.show()
    }

    private fun hideLoadingView() {
        if (kProgressHUD != null) {
            kProgressHUD!!.dismiss()
        }
    }


    override fun showLoading(text: String) {
        showLoadingView(text)
    }

    override fun hideLoading() {
        hideLoadingView()
    }

    override fun setLabel(text: String) {

    }

    interface settingListener {
        fun setting()
    }
}
