/*
 * Lets the user pick devices to add to a scene from the current user's stored devices, leaving out
 * any whose did is already in the "dids" extra. Callers open it through start, and the picks come
 * back in onActivityResult. initView filters the list, hands it to DeviceAdapter and makes each
 * item click toggle that device in the adapter's checkList. convert reads checkList to tick each
 * row's box, so every toggle must refresh the list. Save returns checkList only if at least one
 * device is picked and the total, counting the devices already in the scene, is no more than five.
 */
package com.smart.bletimer.scene

import android.app.Activity
import android.content.Intent
import android.os.Bundle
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

class AddDeviceToSceneActivity : BaseActivity() {
    override fun initData() {
        goBack(this)
        val title = getString(R.string.choose_device)
        val title2 = getString(R.string.save)
        setmyTitle(title, title2)
    }

    lateinit var deviceAdapter: DeviceAdapter

    override fun initView() {
        // Ids of devices already in the scene: they are hidden from the list and still count
        // toward the five-device limit.
        val dids = intent.getStringArrayListExtra("dids")
        val deviceList = ArrayList<Device>()
        val list = DBUtils.getDeviceList(MyCache.user.userName)
        for (i in list) {
            if (!dids!!.contains(i.did)) {
                deviceList.add(i)
            }
        }
        // With nothing left to pick, the Save button is hidden.
        if (deviceList.size == 0) {
            findViewById<TextView>(R.id.base_tx_setting).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.base_tx_setting).visibility = View.VISIBLE
        }
        deviceAdapter = DeviceAdapter(R.layout.item_add_device, deviceList)
        findViewById<RecyclerView>(R.id.list_add_device).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_add_device).adapter = deviceAdapter
        deviceAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.list_add_device))
        //bindToRecyclerView添加到数据绑定的控件，默认加载emptyview
        deviceAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                var device = adapter.data[position] as Device
                // A device counts as picked when any entry in checkList has the same device_mac,
                // not when it is the same object.
                var getted = false
                for (i in deviceAdapter.checkList) {
                    if (i.device_mac.equals(device.device_mac)) {
                        getted = true
                    }
                }

                if (getted) {
                    deviceAdapter.checkList.remove(device)
                } else {
                    deviceAdapter.checkList.add(device)
                }
                // A full refresh makes convert re-check every visible row's box against checkList.
                deviceAdapter.notifyDataSetChanged()
            }


        }
        findViewById<TextView>(R.id.base_tx_setting).setOnClickListener {
            if (deviceAdapter.checkList.size == 0) {
                showWarningToast(this, R.string.please_choose_scan_device)
                return@setOnClickListener
            }

            // Example: 3 devices in the scene plus 3 picked gives 6, which is refused; 3 plus 2
            // gives 5, which is accepted.
            if (deviceAdapter.checkList.size + dids!!.size > 5) {
                showWarningToast(this, getString(R.string.scene_device_no_five))
                return@setOnClickListener
            }
            val mBundle = Bundle()
            // checkList is an ArrayList, so it can be stored as Serializable; it goes into a
            // Bundle under "Device" on the same intent that launched this screen.
            mBundle.putSerializable("Device", deviceAdapter.checkList)
            intent.putExtra("Device", mBundle)
            // Result code 1 tells the caller that devices were chosen; finishing any other way
            // yields no such result.
            setResult(1, intent)
            finish()
        }
        // The empty view appears when the filtered list has no rows.
        showEmptyView()

    }

    private fun showEmptyView() {
        // The list is passed only as the parent for layout params and the view is not attached,
        // because the adapter attaches the empty view itself.
        val inflate = LayoutInflater.from(this).inflate(R.layout.no_device_toroom, findViewById(R.id.list_add_device), false)
        inflate.findViewById<TextView>(com.smart.colorluxmobile.R.id.adddevice).setOnClickListener {
            // Offers a way to scan for new devices when none are left to add.
            ScanActivity.start(this@AddDeviceToSceneActivity, "")
        }
        deviceAdapter.setEmptyView(inflate)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_device_to_scene
    }

    override fun initEvent() {
    }

    inner class DeviceAdapter(layoutResId: Int, data: List<Device>) :
        BaseQuickAdapter<Device, BaseViewHolder>(layoutResId, data) {
        /**
         * Devices the user has ticked; the click listener changes it, convert reads it, and Save
         * returns it.
         */
        var checkList: ArrayList<Device> = ArrayList<Device>()

        override fun convert(helper: BaseViewHolder, item: Device) {
            // Group lookup on every bind: a device in group "Kitchen" shows " (Kitchen)" in macTx,
            // and a device with no group shows an empty string.
            val roomGroupId = DBUtils.getRoomGroupId(MyCache.user.userName, item.groupId)
            var name = ""
            if (roomGroupId != null) {
                name = " (" + roomGroupId.name + ")"
            }
            helper.setText(com.smart.colorluxmobile.R.id.deviceNameTx, item.name)
                .setText(
                    R.id.macTx, name
                )
                .setImageResource(
                    R.id.deviceType,
                    DeviceTypeUtils.getDeviceIcon(item.deviceType.toInt())
                )



            val checkBox = helper.getView<CheckBox>(R.id.checkBox)
            var getted=false
            for (i in checkList) {
                if (i.device_mac.equals(item.device_mac)) {
                    getted = true
                }
            }
            // Set on every bind, because recycled row views would otherwise keep the last row's
            // tick.
            checkBox.isChecked = getted

        }

    }

    companion object {
        @JvmStatic
        fun start(context: Activity?, dids: ArrayList<String>) {
            val intent = Intent(context, AddDeviceToSceneActivity::class.java)
            // The caller's list of scene device ids; the activity is started for a result with
            // request code 1.
            intent.putExtra("dids", dids)

            context!!.startActivityForResult(intent, 1)
        }
    }
}
