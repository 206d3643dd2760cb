/*
 * Base fragment that inflates a subclass layout, binds a presenter and runs a fixed setup order.
 * Once the view exists, it takes the presenter from getPresenter, attaches itself as that
 * presenter's view, then calls initView, initData and initEvent in turn. Header helpers fill
 * optional title and setting TextViews, and the IBaseView loading calls show or hide one
 * KProgressHUD spinner. onDestroy dismisses the spinner and detaches the presenter.
 */
package com.obrelor.mvp.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.kaopiz.kprogresshud.KProgressHUD
import com.smart.bletimer.R
import com.smart.fssmesh.mvp.IBaseView
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment

abstract class BaseMVPFragment<in V, T : IBasePresenter<V>> : RxFragment(), IBaseView {

    /**
     * Null when getPresenter returns null, in which case attaching and detaching are skipped.
     */
    private var basePresenter: T? = null

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun initEvent()

    private var kProgressHUD: KProgressHUD? = null

    abstract fun getPresenter(): T?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A layout id of 0 falls back to the superclass view; attachToRoot is false because the
        // fragment manager adds the view itself.
        return if (getLayoutId() == 0) super.onCreateView(inflater, container, savedInstanceState) else {
            inflater.inflate(getLayoutId(), container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        basePresenter = getPresenter()
        // The cast is unchecked, so the subclass itself must implement V.
        basePresenter?.attachView(this as V)

        initView()
        initData()
        initEvent()
    }

    private fun initLoadingView() {
    }

    fun goBack(rxAppCompatActivity: RxAppCompatActivity) {
        rxAppCompatActivity.finish()
    }

    fun setmyTitle(titleText: String, settingText: String) {
        // Each lookup is guarded so layouts lacking the header views are left alone; the
        // fragment's view must already exist.
        if (view!!.findViewById<TextView>(R.id.base_tx_title) != null) {
            val base_tx_title = view!!.findViewById<TextView>(R.id.base_tx_title)
            base_tx_title.text = titleText
        }
        if (view!!.findViewById<TextView>(R.id.base_tx_setting) != null) {
            val base_tx_setting = view!!.findViewById<TextView>(
                    R.id.base_tx_setting)
            base_tx_setting.text = settingText
        }
    }

    fun goToSetting(onClickListener: View.OnClickListener) {
        if (view!!.findViewById<TextView>(R.id.base_tx_setting) != null) {
            val base_tx_setting = view!!.findViewById<TextView>(
                    R.id.base_tx_setting)
            base_tx_setting.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener.onClick(v)
                }
            })
        }
    }
    override fun setLabel(text: String) {

    }
    override fun showLoading(text: String) {
        showLoadingView(text)
    }

    override fun hideLoading() {
        hideLoadingView()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideLoadingView()
        if (basePresenter!=null){
            basePresenter!!.detachView()
            basePresenter =null
        }
    }

    /**
     * Dismissing any earlier spinner keeps at most one on screen; the new one is cancellable and
     * dims the background by half.
     */
    private fun showLoadingView(resString: String) {
        if (kProgressHUD != null) {
            kProgressHUD?.dismiss()
        }
        kProgressHUD = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setLabel(resString)
                .setDimAmount(0.5f)

        kProgressHUD?.show()
    }

    private fun hideLoadingView() {
        kProgressHUD?.dismiss()
    }
}
