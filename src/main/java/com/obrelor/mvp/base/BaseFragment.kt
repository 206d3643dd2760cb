/*
 * Gives fragments the same startup order and loading overlay as the activity base, fitted to the
 * fragment view lifecycle. onCreateView inflates getLayoutId, or leaves the view to the superclass
 * when that id is 0. onViewCreated then binds views with ButterKnife and runs initView, initData
 * and initEvent in order. The binding is released in onDestroyView, but the overlay is only
 * dismissed later, in onDestroy.
 */
package com.obrelor.mvp.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.kaopiz.kprogresshud.KProgressHUD
import com.smart.bletimer.R
import com.smart.fssmesh.mvp.IBaseView
import com.trello.rxlifecycle2.components.support.RxFragment

abstract class BaseFragment : RxFragment(), IBaseView {

    var kProgressHUD: KProgressHUD? = null

    /**
     * Set for each new view in onViewCreated and cleared in onDestroyView, because a fragment can
     * create and destroy its view more than once.
     */
    private var unbinder: Unbinder? = null

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun initEvent()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A layout id of 0 means the subclass supplies no layout of its own.
        if (getLayoutId() != 0) {
            return inflater.inflate(getLayoutId(), container, false)
        } else {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds against the inflated fragment view rather than the hosting activity.
        unbinder = ButterKnife.bind(this, view)
        initView()
        initData()
        initEvent()
    }

    /**
     * Uses view!!, so this may only be called while the fragment has a view, between onViewCreated
     * and onDestroyView; otherwise it throws.
     */
    fun setmyTitle(titleText: String, settingText: String) {
        if (view!!.findViewById<TextView>(R.id.base_tx_title) != null) {
            view!!.findViewById<TextView>(R.id.base_tx_title).text = titleText
        }
        if (view!!.findViewById<TextView>(R.id.base_tx_setting) != null) {
            view!!.findViewById<TextView>(R.id.base_tx_setting).text = settingText
        }
    }

    /**
     * The given listener gets the clicked setting view; nothing happens if the layout has no
     * base_tx_setting.
     */
    fun goToSetting(onClickListener: View.OnClickListener) {
        if (view!!.findViewById<TextView>(R.id.base_tx_setting) != null) {
            view!!.findViewById<TextView>(R.id.base_tx_setting).setOnClickListener { onClickListener.onClick(it) }
        }
    }

    override fun onDestroyView() {
        // Unbinds before the superclass tears the view down, so bound references do not outlive
        // the view.
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideLoadingView()
    }

    //-----------LOADING关联操作------------
    private fun initLoadingView() {

    }

    private fun showLoadingView(text: String) {
        if (kProgressHUD != null) {
            kProgressHUD!!.dismiss()
        }
        // Built from the fragment's context; each call replaces the previous overlay after
        // dismissing it.
        kProgressHUD = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setLabel(text)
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

    }

}
