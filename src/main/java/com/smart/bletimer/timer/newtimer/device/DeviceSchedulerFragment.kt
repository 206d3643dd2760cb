/*
 * Lists the current user's devices as top-level rows, each holding one Timer child made from the
 * device id, and swaps the same RecyclerView into a drag-to-reorder device list on request. A
 * TimerSortEvent switches modes: true builds the sort list, false rebuilds the grouped list. A
 * TimerEvent reloads the list unless an enable is in progress. Enabling goes through TimerHelper,
 * whose callbacks clear isEable, hide loading, and update the adapter and database using the view
 * holder saved when the enable started.
 */
package com.smart.bletimer.timer.newtimer.device

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.event.TimerEvent
import com.smart.bletimer.event.TimerSortEvent
import com.smart.bletimer.timer.newtimer.Level0Item
import com.smart.bletimer.timer.newtimer.TimerHelper
import com.smart.bletimer.utils.DataUtils
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.TipHelp
import com.obrelor.mvp.base.BaseFragment

import java.util.ArrayList
import java.util.Comparator

import kotlinx.android.synthetic.main.fragment_device_scheduler.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as both the row listener for DeviceSchedulerAdapter and the result listener for
 * TimerHelper, so the callbacks below arrive from either source.
 */
class DeviceSchedulerFragment : BaseFragment(), DeviceSchedulerAdapter.OnItemListener, TimerHelper.OnListener {
    lateinit var adapter: DeviceSchedulerAdapter
    lateinit var timerHelper: TimerHelper
    override fun showLoading() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device_scheduler
    }

    override fun initData() {
        // The helper must exist before any row can call enable, which uses it.
        timerHelper = TimerHelper()
        timerHelper.setListener(this)
    }
    /**
     * One list instance is shared with the adapter; getData clears and refills it in place rather
     * than replacing it.
     */
    internal var data: MutableList<MultiItemEntity> = ArrayList<MultiItemEntity>()
    /**
     * Appends to data without clearing it, so when this runs again after sort mode, the getData
     * call that follows clears and rebuilds the list.
     */
    override fun initView() {
        list_timer_device.setHasFixedSize(true)
        // Keeps up to 20 off-screen rows bound instead of recycling them.
        list_timer_device.setItemViewCacheSize(20)
        list_timer_device.setLayoutManager(LinearLayoutManager(context))
        val list = DBUtils.getDeviceList(MyCache.user.userName)

        list.forEach {

            val lv0 = Level0Item(it)
            getTimer(it, lv0)
            data.add(lv0)
        }
        adapter = DeviceSchedulerAdapter(data)
        adapter.setOnItemListener(this, activity)
        list_timer_device.setAdapter(adapter)

    }

    override fun initEvent() {
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Rebuilds the grouped list from the database on every resume and on each reload event.
     */
    private fun getData(){
        data.clear()
        val list = DBUtils.getDeviceList(MyCache.user.userName)

        list.forEach {

            val lv0 = Level0Item(it)
            getTimer(it, lv0)
            data.add(lv0)
        }

        adapter.setData()
        adapter.setNewData(data)
    }

    lateinit var helper:BaseViewHolder
    /**
     * Adds exactly one Timer child per device, so two devices give two top-level items with one
     * child each.
     */
    private fun getTimer(it: Device, level0Item: Level0Item) {
        level0Item.addSubItem(Timer(it.did))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(timerEvent: TimerEvent) {
        // Skips the reload while an enable is pending, because the pending callback still writes
        // through the saved row holder.
        if (!isEable)
           getData()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(timerSortEvent: TimerSortEvent) {
        if (timerSortEvent.isSort){
            initSort()
        }else{
            initView()
            getData()
        }
    }

    var isEable = false
    /**
     * Replaces both the layout manager and the adapter, so the grouped adapter stays detached
     * until a TimerSortEvent(false) arrives.
     */
    fun initSort(){
        list_timer_device.setLayoutManager(LinearLayoutManager(context))
        val deviceList = DBUtils.getDeviceList(MyCache.user.userName)
        val sortDeviceAdapter = DeviceAdapter(R.layout.item_timer_device1,deviceList)
        list_timer_device.setAdapter(sortDeviceAdapter)

        val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(sortDeviceAdapter)
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        itemTouchHelper.attachToRecyclerView(list_timer_device)
        // Tapping a card leaves sort mode without saving any order.
        sortDeviceAdapter.setOnItemChildClickListener { adapter, view, position ->
            EventBus.getDefault().post(TimerSortEvent(false))
        }
        // Dragging starts from the card view on a long press.
        sortDeviceAdapter.enableDragItem(itemTouchHelper, R.id.card, true)
        sortDeviceAdapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                TipHelp.Vibrate(activity, 150)
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
            }

            // On drop, the new order is saved and the list returns to grouped mode.
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                sortDeviceAdapter.setSort()
                EventBus.getDefault().post(TimerSortEvent(false))
            }
        })
        sortDeviceAdapter.onAttachedToRecyclerView(list_timer_device)
    }
    class DeviceAdapter(layoutResId: Int, data: List<Device>) : BaseItemDraggableAdapter<Device, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, device: Device) {
            var room = ""
            var group = DBUtils.getRoomGroupId(MyCache.user.userName, device.groupId)
            // The room suffix is shown only when the device's group is found; otherwise the room
            // text is empty.
            if (group != null) {
                room = " (${group.name})"
            }
            var image = device.deviceType.toInt()
            image = DeviceTypeUtils.getDeviceIcon(image)
            helper.setText(R.id.deviceTimerName, device.name)
                    .setText(R.id.deviceTimerMac, device.device_mac)
                    .setText(R.id.deviceRoom, room)
                    .setImageResource(R.id.deviceTimerImg, image)
                    .addOnClickListener(R.id.card)
        }

        fun setSort(){
            saveDB()
            notifyDataSetChanged()
        }
        /**
         * Numbers sortPos from 0 in the adapter's current order and writes each device back, so
         * moving the third device to the top gives it 0 and shifts the first two to 1 and 2.
         */
        private fun saveDB() {
            var pos =0 ;
            for (device in data) {
                device.sortPos = pos
                pos++
                DBUtils.updateDevice(device)
            }
        }
    }
    /**
     * Sets the pending flag and saves the holder before the call, since the result comes back
     * later through enableTimerSuccess or bleFail.
     */
    override fun enable(helper: BaseViewHolder, timer: Timer) {
        isEable  = true
        this.helper = helper
        showLoading(getString(R.string.connecting))
        timerHelper.enableTimer(timer,timer.isEnabled(), 1)
    }

    override fun connectDevice(device: Device) {
    }

    override fun delTimerSuccess(timer: Timer) {
    }

    override fun bleFail(device: Device, timer: Timer) {
        // Clears the pending flag so later TimerEvents reload the list again.
        isEable = false
        hideLoading()
        showErrorToast(context,"${device.name}${getString(R.string.connect_ble_fail_check)}")
    }

    override fun enableTimerSuccess(timer: Timer) {
        isEable  = false
        hideLoading()
        // Updates the row through the holder saved in enable, then persists the timer and
        // refreshes all rows.
        adapter.enableTimer(helper,timer)
        showSuccessToast(context, R.string.success)
        DBUtils.updateTimer(timer)
        adapter.notifyDataSetChanged()
    }

    override fun sceneConnectTimeOut(succlist: String) {
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Sorts in place by the HH:mm time, earliest first, and returns the same list, so "09:30"
     * comes before "14:00"; equal times keep their order because sortWith is stable.
     */
    fun sortList(timerList: MutableList<Timer>): List<Timer> {
        timerList.sortWith(Comparator<Timer> { o1, o2 ->
            val beginD = DataUtils.getStringToDate(o1.time, "HH:mm")
            val endD = DataUtils.getStringToDate(o2.time, "HH:mm")
            when {
                beginD < endD -> -1
                beginD == endD -> 0
                else -> 1
            }
        })
        return timerList
    }
}
