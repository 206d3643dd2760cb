/*
 * Extends the activity base pattern with a presenter that the base class attaches to the activity
 * and later detaches. onCreate sets the layout and binds views with ButterKnife. It then asks the
 * subclass for its presenter, attaches this activity as the presenter's view, and only then runs
 * initView, initData and initEvent. That order lets those steps already call the presenter.
 * onDestroy dismisses the loading overlay and detaches the presenter. setLabel can update the text
 * of an overlay that is already showing.
 */
package com.obrelor.mvp.base

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import butterknife.ButterKnife
import com.kaopiz.kprogresshud.KProgressHUD
import com.kongzue.dialog.util.BaseDialog
import com.smart.bletimer.R
import com.smart.fssmesh.mvp.IBaseView
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * MVP 模式的 Activity 基类
 */

abstract class BaseMVPActivity<V, T : IBasePresenter<V>> : RxAppCompatActivity(), IBaseView {

    /**
     * Stays null when getPresenter returns null; every use checks for that first.
     */
    private var basePresenter: T? = null; // 用于引用 IBasePresenter
    private var kProgressHUD: KProgressHUD? = null

    /**
     * Called once in onCreate; returning null runs the activity with no presenter.
     */
    abstract fun getPresenter(): T?

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun initEvent()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        ButterKnife.bind(this)
        basePresenter = getPresenter()
        if (null != basePresenter) {
            // 基类控制，强制绑定 presenter 对象与 View
            basePresenter!!.attachView(this as V)
        }
        initLoadingView()
        // Runs after the view is attached, so these steps can already use the presenter.
        initView()
        initData()
        initEvent()

    }

    /**
     * The back button finishes the activity passed in.
     */
    fun goBack(rxAppCompatActivity: RxAppCompatActivity) {
        if (findViewById<ImageButton>(R.id.base_img_back) != null) {
            findViewById<ImageButton>(R.id.base_img_back).setOnClickListener { rxAppCompatActivity.finish() }
        }
    }




    fun setmyTitle(titleText: String, settingText: String) {
        if (findViewById<TextView>(R.id.base_tx_title) != null) {
            findViewById<TextView>(R.id.base_tx_title).text = titleText
        }
        if (findViewById<TextView>(R.id.base_tx_setting) != null) {
            findViewById<TextView>(R.id.base_tx_setting).text = settingText
        }
    }

    /**
     * Forwards setting-view clicks to the given listener, if the layout has that view.
     */
    fun goToSetting(onClickListener: View.OnClickListener) {
        if (findViewById<TextView>(R.id.base_tx_setting) != null) {
            findViewById<TextView>(R.id.base_tx_setting).setOnClickListener { onClickListener.onClick(it) }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideLoadingView()
        if (null != basePresenter) {
            // Detaching and clearing the reference stops the presenter from reaching the destroyed
            // activity.
            basePresenter!!.detachView() // 基类控制，统一处理 Presenter 方法
            basePresenter = null
        }
    }


    override fun onStop() {
        super.onStop()
        // Unloads pending dialogs whenever the activity leaves the screen.
        BaseDialog.unload()
    }

    override fun onPause() {
        super.onPause()
    }

    //=========loading===========
    private fun initLoadingView() {
    }

    private fun showLoadingView(resString: String) {
        if (kProgressHUD != null) {
            kProgressHUD!!.dismiss()
        }
        // A new overlay each time: indeterminate spinner, dismissable by the user, background
        // dimmed to half.
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setLabel(resString)
                .setDimAmount(0.5f)
        kProgressHUD!!.show()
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
        // Only changes the label of an overlay that already exists; with none, nothing happens.
        if (null != kProgressHUD) {
            kProgressHUD!!.setLabel(text)
        }

    }

}
