/*
 * Shows the current user's stored devices in a reorderable list. Tapping a row opens that device's
 * settings, tapping its status label connects or disconnects it, and dragging a row changes the
 * order. initView builds the adapter from the database and wires the click, child-click and drag
 * listeners. Each onResume reloads the list from the database and registers for ConnectEvent, and
 * onPause unregisters. Connection results arrive as events that drive the loading dialog and
 * redraw the rows, and a finished drag writes every device's new index back to the database.
 */
package com.smart.bletimer.person.device

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.add.ScanActivity
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.event.ConnectEvent
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.TipHelp
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseActivity

import kotlinx.android.synthetic.main.activity_device_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceListActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, DeviceListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initEvent() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_list
    }

    override fun initData() {
        setmyTitle(getString(R.string.device_list))
        goBack(this)
    }

    override fun initView() {
        val deviceList = getDBDevice()
        // The adapter is assigned here, and any earlier read of the lateinit adapter throws
        // UninitializedPropertyAccessException.
        adapter = DeviceAdapter(R.layout.item_setting_device, deviceList)
        deviceListView.layoutManager = LinearLayoutManager(this)
        deviceListView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        deviceListView.adapter = adapter
        // Settings are opened by the device's did, not by its list position.
        adapter.setOnItemClickListener { _, _, position ->
            val device = adapter.data[position]
            DeviceSettingActivity.start(this@DeviceListActivity,device.did)
        }
        // convert registers only the isConntect label for child clicks, so this listener toggles
        // the tapped device's connection.
        adapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
                val device = adapter.data[position]
                loge(device.device_mac)
                if (BFBleManager.isConnected(device.device_mac)) {
                    BFBleManager.disConnected(device.device_mac)
                    // refresh the row once the disconnect has settled
                    deviceListView.postDelayed({
                        // notifyItemChanged re-runs convert, which asks BFBleManager for the
                        // connection state again to pick the label text.
                        adapter.notifyItemChanged(position)
                    }, 800)
                } else {
                    // The outcome of a connect is not returned here; it comes back as a
                    // ConnectEvent handled in onEventMessage.
                    connectDevice(device.device_mac)
                }

            }
        showEmptyView()

        // DeviceAdapter extends BaseItemDraggableAdapter, so this cast always succeeds.
        val mItemDragAndSwipeCallback = ItemDragAndSwipeCallback(adapter as BaseItemDraggableAdapter<*, *>?)
        val mItemTouchHelper = ItemTouchHelper(mItemDragAndSwipeCallback)
        mItemTouchHelper.attachToRecyclerView(deviceListView)
        // A drag can only be started from the view with id ll inside each row.
        adapter.enableDragItem(mItemTouchHelper, R.id.ll, true)
        adapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                TipHelp.Vibrate(this@DeviceListActivity, 150L)
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                // By now the adapter's data list is in the dropped order, and setSort persists
                // that order.
                adapter.setSort()
            }

        })
        adapter.onAttachedToRecyclerView(deviceListView)

    }

    lateinit var adapter: DeviceAdapter

    private fun connectDevice(mac: String) {
        BFBleManager.connect(mac)
    }

    class DeviceAdapter(layoutResId: Int, data: List<Device>?) : BaseItemDraggableAdapter<Device, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: Device) {
            val deviceType = item.deviceType
            // deviceType is stored as a string, so a non-numeric value makes parseInt throw
            // NumberFormatException while the row is bound.
            val iconRes = DeviceTypeUtils.getDeviceIcon(Integer.parseInt(deviceType))
            val conntectTip =
                    if (BFBleManager.isConnected(item.device_mac))
                        R.string.connected
                    else R.string.discnnected

            // The suffix is built from the room group found for this user and the device's
            // groupId. For example, a group named Kitchen gives " (Kitchen)", and no group gives
            // an empty string.
            var roomGrop = DBUtils.getRoomGroupId(MyCache.user.userName, item.groupId)
            val groupName = roomGrop?.run {
                " ($name)"
            } ?: ""
            // The deviceMAC view shows the group suffix, not the MAC address.
            helper.setText(R.id.deviceName, item.name)
                .setText(R.id.deviceMAC, groupName)
                .setText(R.id.isConntect, conntectTip)
                .setImageResource(R.id.deviceTimerImg, iconRes)
                    .addOnClickListener(R.id.isConntect)
        }
        fun setSort() {
            saveDB()
            notifyDataSetChanged()
        }
        private fun saveDB() {
            // Each index becomes sortPos, so after a drop the top row gets 0, the next gets 1, and
            // so on. There is one database update per device, including devices that did not move.
            data.forEachIndexed { index, device ->
                device.sortPos = index
                DBUtils.updateDevice(device)
            }
        }
    }


    /**
     * Events are delivered on the main thread, so the dialog, toasts and adapter are touched
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(conntectEvent: ConnectEvent) {
        when(conntectEvent.type) {
            ConnectEvent.STARTCONNTECT -> {
                showLoading(getString(R.string.connecting))
            }
            ConnectEvent.CONNECTSUCCESS -> {
                hideLoading()
                showSuccessToast(this@DeviceListActivity,getString(R.string.connect_success))
                // Every row is redrawn, so each status label re-reads the connection state.
                adapter.notifyDataSetChanged()
            }
            ConnectEvent.CONNECTFAIL -> {
                hideLoading()
                showErrorToast(this@DeviceListActivity,R.string.fail)
            }
        }

    }
    /**
     * The adapter shows this view whenever its data list is empty, and the add button on it opens
     * the scan screen.
     */
    private fun showEmptyView() {
        val view = LayoutInflater.from(this).inflate(R.layout.no_device_list, findViewById<RecyclerView>(R.id.scene_list_view), false)
        view.findViewById<TextView>(com.smart.colorluxmobile.R.id.addDevice).setOnClickListener{
            ScanActivity.start(this,"")
        }
        adapter.setEmptyView(view)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes changes saved to the database while another screen was
        // open appear here.
        val deviceList = getDBDevice()
        adapter.setNewData(deviceList)
        // This registration is paired with the unregister in onPause, so connect events are
        // handled only while this screen is in the foreground.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    private fun getDBDevice(): List<Device> {
        // Only devices stored under the cached user's userName are listed.
        return DBUtils.getDeviceList(MyCache.user.userName)
    }
}
