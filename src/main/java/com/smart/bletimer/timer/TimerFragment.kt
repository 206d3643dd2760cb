/*
 * Shows the stored timers and reloads them from the presenter on every resume and every
 * pull-to-refresh. It routes row actions either to the presenter or to EditTimerActivity.
 * getTimers empties the adapter, setTimer appends each batch the presenter returns, and after 4
 * seconds the spinner stops and saveToDB writes `data` back. Delete and enable requests show a
 * loading dialog, which delTimerSuccess or bleFail hides.
 */
package com.smart.bletimer.timer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.clj.fastble.data.BleDevice
import com.kyleduo.switchbutton.SwitchButton
import com.smart.bletimer.R
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.timer.newtimer.scene.edit.EditTimerActivity
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.ToastUtils
import com.obrelor.mvp.base.BaseMVPFragment
import com.trello.rxlifecycle2.components.support.RxFragment

class TimerFragment : BaseMVPFragment<TimerContract.ITimerVIew, TimerPresenter>(),
    TimerContract.ITimerVIew,
    TimerAdapter.OnItemListener {
    override fun getLayoutId(): Int =
        R.layout.fragment_timer

    override fun initEvent() {}
    override fun initData() {
        val v = requireView()
        val addTimer = v.findViewById<ImageView>(R.id.addTimer)
        addTimer.setOnClickListener {
            EditTimerActivity.startAddTimer(context, "BF", "", "")
        }
    }

    override fun initView() {
        // DBUtils.getTimerList must return a non-null ArrayList, or this cast throws.
        data = dBData as ArrayList<Timer>
        //初始化timerAdapter
        timerAdapter = TimerAdapter(R.layout.item_timer, data)
        timerAdapter.setOnItemListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.timer_refresh_layout)
            .setOnRefreshListener { getTimers() }
        val listView = requireView().findViewById<RecyclerView>(R.id.timer_list_view)
        listView.layoutManager = LinearLayoutManager(context)
        requireView()
            .findViewById<RecyclerView>(R.id.timer_list_view)
            .addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.timer_list_view).setItemViewCacheSize(125)
        listView.adapter = timerAdapter
    }

    /**
     * Every read queries DBUtils again, so each caller gets a fresh list.
     */
    private val dBData: MutableList<Timer>?
        private get() = DBUtils.getTimerList()

    /**
     * 请求定时器列表
     */
    private fun getTimers() {
        // Existing rows are cleared first so that the batches appended by setTimer do not
        // duplicate them.
        timerAdapter.data.clear()
        timerAdapter.notifyDataSetChanged()
        requireView().findViewById<SwipeRefreshLayout>(R.id.timer_refresh_layout).isRefreshing =
            true
        // After 4000 ms the fragment may already have lost its view. The null check keeps
        // requireView from throwing.
        requireView()
            .findViewById<View>(R.id.timer_refresh_layout)
            .postDelayed({
                if (view
                        ?.findViewById<SwipeRefreshLayout?>(R.id.timer_refresh_layout) != null
                ) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.timer_refresh_layout)
                        .isRefreshing = false
                    // Only rows that arrived within these 4 seconds are saved on this refresh.
                    saveToDB()
                }
            }, 4000)
        timerPresenter.getTimerList()
    }

    private fun saveToDB() {
        val tl = dBData
        tl!!.clear()
        // This stores the rows currently held in `data`, the list handed to the adapter.
        DBUtils.insertAllTimer(data)
    }

    /**
     * Because the list reloads on every resume, returning from EditTimerActivity shows any
     * changes.
     */
    override fun onResume() {
        super.onResume()
        getTimers()
    }

    override fun setTimer(it: List<Timer>) {
        // An empty batch is ignored and does not trigger a redraw.
        if (!it.isEmpty()) {
            val orgCount = timerAdapter.data.size
            timerAdapter.data.addAll(it)
            timerAdapter.notifyDataSetChanged()
        }
    }

    override fun delTimerSuccess(timer: Timer, position: Int) {
        hideLoading()
        // The position is the one captured when delete was clicked.
        timerAdapter.remove(position)
    }

    override fun bleFail(bleDevice: BleDevice?, timer: Timer) {
        // The loading dialog is hidden and a toast shown only for timers whose did is empty.
        if (timer.did.length <= 0) {
            hideLoading()
            ToastUtils.showToast(context, getString(R.string.connect_ble_fail))
        }
    }

    override fun enable(timer: Timer, switchButton: SwitchButton) {
        showLoading(getString(R.string.editing))
        // switchButton.isChecked already equals timer.isEnabled, because the adapter set it before
        // calling enable().
        timerPresenter.enableTimer(timer, switchButton.isChecked)
    }

    override fun edit(timer: Timer, nameTx: String) {
        // When did is empty, scene_id is passed with type 1. Otherwise did is passed with type 0.
        val isDevice = timer.did.length == 0
        EditTimerActivity.startEditTimer(
            context,
            if (isDevice) timer.scene_id else timer.did,
            if (isDevice) 1 else 0,
            timer.id,
            nameTx,
            ""
        )
    }

    override fun del(timer: Timer, position: Int) {
        // The timer is deleted only if the user presses OK. Cancel does nothing.
        DialogUtils.showSelectDialog(
            activity as AppCompatActivity?,
            getString(R.string.del_timer),
            getString(R.string.del_timer_yes),
            getString(R.string.ok),
            getString(R.string.cancel),
            object : OnDialogListener {
                override fun onOkClick() {
                    showLoading(getString(R.string.del_timer_ing))
                    timerPresenter.delTimer(timer, position)
                }

                override fun onCancelClick() {}
            })
    }

    override fun getFrag(): RxFragment {
        return this
    }

    //定时器管理类
    val timerPresenter: TimerPresenter by lazy { getPresenter() }
    /**
     * Each call creates a new TimerPresenter. timerPresenter's lazy delegate keeps the first one
     * it obtains.
     */
    override fun getPresenter(): TimerPresenter {
        return TimerPresenter(this)
    }

    /**
     * This is assigned in initView, so getTimers and every callback depend on initView having run
     * first.
     */
    lateinit var timerAdapter: TimerAdapter
    var data: ArrayList<Timer> = ArrayList()

    companion object {
        // The fragment is given an empty arguments Bundle.
        fun newInstance(): TimerFragment {
            val fragment = TimerFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
