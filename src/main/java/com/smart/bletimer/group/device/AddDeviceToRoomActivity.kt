/*
 * Lets the user pick saved devices for the current user that are not in a given room, then assigns
 * them to that room. start() passes the room id as the "id" extra, and initView reads it, loads
 * the candidate devices and wires the list. Taps on rows toggle entries in the adapter's shared
 * checkList, and convert() redraws each checkbox from that list. The save button checks the room's
 * device limit, writes the room id into each selected device and closes the screen.
 */
package com.smart.bletimer.group.device

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.add.ScanActivity
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.utils.DeviceTypeUtils
import com.obrelor.mvp.base.BaseActivity

class AddDeviceToRoomActivity : BaseActivity() {
    var qq = 15
    lateinit var deviceAdapter: DeviceAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_add_device_to_room
    }

    override fun initData() {}
    override fun initView() {
        val devices: List<Device>
        setmyTitle(getString(R.string.choose_device), getString(R.string.save))
        goBack(this)
        // If the extra is absent, toString() on null yields the text "null", so id is never null
        // here.
        id = intent.getStringExtra("id").toString()
        devices = DBUtils.getDeviceListNotRoom(MyCache.user!!.userName, id)
        deviceAdapter = DeviceAdapter(R.layout.item_add_device, devices)
        findViewById<RecyclerView>(R.id.list_add_device).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.list_add_device).setAdapter(deviceAdapter)
        // The same RecyclerView is bound to the adapter so later adapter calls act on this list.
        deviceAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.list_add_device))
        deviceAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val device = adapter.data[position] as Device
                var isHas = false
                // Selection is matched by device_mac, not by object identity, so a device with the
                // same mac counts as already chosen.
                for (sc in deviceAdapter.checkList) {
                    if (sc.device_mac == device.device_mac) {
                        isHas = true
                    }
                }
                if (isHas) {
                    deviceAdapter.checkList.remove(device)
                } else {
                    deviceAdapter.checkList.add(device)
                }
                // Redraws every row so convert() can refresh each checkbox from the updated
                // checkList.
                deviceAdapter.notifyDataSetChanged()
            }
        })
        findViewById<TextView>(R.id.base_tx_setting).setOnClickListener {
            // Saving with nothing selected only shows a warning and keeps the screen open.
            if (deviceAdapter.checkList.size == 0) {
                showWarningToast(
                        this@AddDeviceToRoomActivity,
                        R.string.please_choose_scan_device
                )
            } else {
                val checkList = deviceAdapter.checkList
                // total counts the devices already in this room, so, for example, 3 there plus 3
                // selected gives 6 and is rejected with nothing saved, while 3 plus 2 is accepted.
                val total = DBUtils.getDeviceListForRoom(MyCache.user!!.userName, id).size
                // a room holds at most five devices
                if (total + checkList.size > 5) {
                    showWarningToast(this@AddDeviceToRoomActivity, getString(R.string.room_device_no_five))
                    return@setOnClickListener
                }
                // Each selected device is moved into the room by setting groupId and persisting it
                // one at a time before the screen finishes.
                for (ad in checkList) {
                    ad.groupId = id
                    DBUtils.updateDevice(ad)
                }
                finish()
            }
        }

        showEmptyView()
    }

    /**
     * Must run after deviceAdapter is assigned, since it sets the adapter's empty view; that
     * view's button opens scanning for this same room id.
     */
    private fun showEmptyView() {
        val inflate = LayoutInflater.from(this)
                .inflate(R.layout.no_device_toroom, findViewById<RecyclerView>(R.id.list_add_device), false)
        inflate.findViewById<TextView>(com.smart.colorluxmobile.R.id.adddevice)
                .setOnClickListener {
                    ScanActivity.start(this, id)
                }
        deviceAdapter.emptyView = inflate
    }

    override fun initEvent() {}
    lateinit var id: String

    /**
     * checkList holds the current selection and is read and changed by both the activity and
     * convert().
     */
    inner class DeviceAdapter(layoutResId: Int, data: List<Device>?) : BaseQuickAdapter<Device, BaseViewHolder>(layoutResId, data) {
        var checkList = ArrayList<Device>()
        override fun convert(helper: BaseViewHolder, item: Device) {
            // Looks up the row device's current room, so a device already in another room shows "
            // (name)" after its name, and one in no room shows nothing.
            val room = DBUtils.getRoomGroupId(MyCache.user!!.userName, item.groupId)
            var name = ""
            name = if (room != null) {
                " (" + room.name + ")"
            } else {
                ""
            }
            helper.setText(com.smart.colorluxmobile.R.id.deviceNameTx, item.name)
            helper.setText(R.id.macTx, name)
            val deviceType = item.deviceType
            helper.setImageResource(R.id.deviceType, DeviceTypeUtils.getDeviceIcon(deviceType.toInt()))
            val viewById = helper.getView<CheckBox>(R.id.checkBox)
            var isHas = false
            for (sc in checkList) {
                if (sc.device_mac == item.device_mac) {
                    isHas = true
                }
            }
            viewById.isChecked = isHas
        }

    }

    companion object {
        @JvmStatic
        fun start(context: Context?, id: String) {
            val intent = Intent(context, AddDeviceToRoomActivity::class.java)
            intent.putExtra("id", id)
            context!!.startActivity(intent)
        }
    }
}
