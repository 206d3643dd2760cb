/*
 * Hosts a two-tab pager of device and scene scheduler pages, with one button that toggles sort
 * mode and another that syncs timers. The sort button flips isSort and posts it on EventBus. This
 * fragment also subscribes to that event, so its button label follows whatever value was last
 * posted. Sync shows a loading indicator and calls syncTimer, and every listener outcome hides the
 * indicator through okSync or failSync. EventBus registration happens in initEvent and is undone
 * in onDestroy.
 */
package com.smart.bletimer.timer.newtimer

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.event.TimerSortEvent
import com.smart.bletimer.timer.newtimer.device.DeviceSchedulerFragment
import com.smart.bletimer.timer.newtimer.scene.SceneSchedulerFragment
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.syncTimer
import com.obrelor.mvp.base.BaseFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_new_timer.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewTimerFragment : BaseFragment() {
    private lateinit var fragmentAdapter: FragmentAdapter
    /**
     * Toggled by the sort button and overwritten by any received TimerSortEvent, so a post from
     * elsewhere also changes it.
     */
    var isSort = false
    override fun initView() {
        // List order fixes the tab order and must match the title array in FragmentAdapter: index
        // 0 is devices, index 1 is scene.
        val fragments = mutableListOf<Fragment>()
        fragments.add(DeviceSchedulerFragment())
        fragments.add(SceneSchedulerFragment())
        fragmentAdapter =
            FragmentAdapter(childFragmentManager,fragments)
        view_pager.adapter = fragmentAdapter
        // The tab labels come from the adapter's getPageTitle.
        tab_scheduler.setupWithViewPager(view_pager)
        sync.setOnClickListener {
            showLoading(getString(R.string.synctimer))
            syncCTimer()
        }
        sort.setOnClickListener {
            isSort = !isSort
            // The button label is not changed here; it changes only when onEvent receives this
            // same event back.
            EventBus.getDefault().post(TimerSortEvent(isSort))
        }
    }

    //开始排序
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(timerSortEvent: TimerSortEvent){
        // Example: isSort false, a click posts true, and the label becomes the finish text; a
        // second click posts false and restores the sort text.
        isSort = timerSortEvent.isSort
        if (isSort){
            sort.setText(R.string.finish)
        }else{
            sort.setText(R.string.sort)
        }
    }

    fun syncCTimer() {
        context?.let {
            syncTimer(it, object : syncTimer.onSyncListener {
                // A none result is reported as success.
                override fun none() {
                    okSync()
                    showSuccessToast(getContext(), R.string.success)
                }

                override fun fail() {
                    okSync()
                    activity?.runOnUiThread { showSuccessToast(getContext(), R.string.fail) }
                }

                override fun success(userId: Int, failDevice: ArrayList<String>) {
                    val list: ArrayList<String> = arrayListOf()
                    // Each failing id is resolved to a device name under the current user's name
                    // before the dialog is built.
                    if (failDevice.isNotEmpty()) {
                        failDevice.forEach {
                            val device = DBUtils.getDevice(MyCache.user.userName, it)
                            list.add(device.name)
                        }
                        failSync(list)
                    } else {
                        okSync()
                        activity?.runOnUiThread { showSuccessToast(getContext(), R.string.success) }
                    }

                }
            })
        }
    }

    private fun failSync(deviceName: ArrayList<String>) {
        activity?.runOnUiThread {
            hideLoading()
        }
        // The message is the list's toString followed by the fail text, e.g. "[Lamp, Fan]" plus
        // the fail string; both dialog callbacks are empty, so the dialog only informs.
        DialogUtils.showMessageDialog(
            context as AppCompatActivity, getString(R.string.synctimer), deviceName.toString()+ getString(R.string.fail),
            getString(R.string.ok),object : OnDialogListener {
                override fun onOkClick() {
                }

                override fun onCancelClick() {
                }
            })
    }

    /**
     * runOnUiThread runs the block at once on the UI thread or posts it there, so listener
     * callbacks can call this from any thread.
     */
    private fun okSync() {
        activity?.runOnUiThread {
            hideLoading()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Needed for onEvent to receive TimerSortEvent; paired with the unregister in onDestroy.
     */
    override fun initEvent() {
        EventBus.getDefault().register(this)
    }

    inner class FragmentAdapter(fm: FragmentManager, fragments: List<Fragment>) : FragmentPagerAdapter(fm) {
        /**
         * Only two titles exist, so getPageTitle throws for any position past 1 if more fragments
         * are added.
         */
        private val title = arrayOf(getString(R.string.devices), getString(R.string.scene))
        internal var fragmentList: List<Fragment> = ArrayList()

        init {
            this.fragmentList = fragments
        }
        override fun getItem(pos: Int) : Fragment{
            return fragmentList[pos]
        }
        override fun getCount(): Int {
            return fragmentList.size
        }
        override fun getPageTitle(pos: Int) : CharSequence {
            return title[pos]
        }
    }

    override fun initData() {
    }

    companion object {
        /**
         * Attaches an empty argument bundle.
         */
        fun newInstance(): NewTimerFragment {
            val fragment = NewTimerFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_timer
    }

}
