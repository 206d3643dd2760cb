/*
 * Lets the user pick a type for one stored device from a three-column grid, then saves that
 * choice. initView loads the device using the signed-in user name and the "mac" extra, and
 * initType then fills the grid. The adapter holds the selected row in currentPosition; row clicks
 * change it and the OK button reads it. Saving writes the type to the database and to
 * MyCache.curDevice, then closes the screen.
 */
package com.smart.bletimer.control.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.javabean.DeviceType
import com.smart.bletimer.utils.DeviceTypeUtils
import com.obrelor.mvp.base.BaseActivity

class DeviceTypeActivity : BaseActivity() {
    lateinit var device: Device
    lateinit var deviceTypeAdapter: DeviceTypeAdapter
    companion object {

        /**
         * 启动当前Activity
         *
         * @param context 上下文
         * @param mac     mac
         */
        @JvmStatic
        fun start(context: Context?, mac: String) {
            // The "mac" extra is needed, because initView looks the device up by it together with
            // the user name.
            val starter = Intent(context, DeviceTypeActivity::class.java)
            starter.putExtra("mac", mac)
            context?.startActivity(starter)
        }
    }

    override fun initData() {
        goBack(this)
        setmyTitle(getString(R.string.devicetype))
    }

    override fun initEvent() {

    }

    override fun initView() {
        device = DBUtils.getDevice(MyCache.user.userName, getIntent().getStringExtra("mac"))
        findViewById<Button>(R.id.ok_btn).setOnClickListener(View.OnClickListener {
            // The chosen grid index and the device's local name are turned into a type value,
            // which is stored on the device as a string.
            val deviceType = DeviceTypeUtils.getDeviceType(device.localName, deviceTypeAdapter.currentPosition).toString()
            device.deviceType = deviceType
            DBUtils.updateDevice(device)
            // Refreshes the shared cached device so that code reading MyCache.curDevice sees the
            // new type.
            MyCache.curDevice = device
            finish()
        })
        initType()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_type
    }

    private fun initType() {
        val choose = DeviceTypeUtils.getChooseDevicesType(device.localName)
        findViewById<RecyclerView>(R.id.list_choose_device_type).layoutManager = GridLayoutManager(this, 3)
        deviceTypeAdapter = DeviceTypeAdapter(R.layout.item_choose_device, choose)
        findViewById<RecyclerView>(R.id.list_choose_device_type).adapter = deviceTypeAdapter
        // This call is needed after construction because only this override works out the
        // preselected row; the constructor data alone would leave currentPosition at 0.
        deviceTypeAdapter.setNewData(choose)
        deviceTypeAdapter.setOnItemClickListener { adapter, view, position ->
            deviceTypeAdapter.currentPosition = position
            // Rebinds every row so the old check mark hides and the new one shows.
            deviceTypeAdapter.notifyDataSetChanged()
        }
    }

    inner class DeviceTypeAdapter(layoutResId: Int, data: MutableList<DeviceType>) : BaseQuickAdapter<DeviceType, BaseViewHolder>(layoutResId, data) {
        /**
         * Index of the checked row; it stays 0 when no entry matches the stored type, so the first
         * entry is checked in that case.
         */
        var currentPosition: Int = 0

        override fun setNewData(data: MutableList<DeviceType>?) {
            for (i in 0 until data!!.size) {
                // Matches by icon resource; the stored type string must parse as an integer or
                // toInt throws, and if several entries match, the last one wins.
                if (DeviceTypeUtils.getDeviceIcon(device.deviceType.toInt()) == data[i].res) {
                    currentPosition = i
                }
            }
            super.setNewData(data)
        }

        override fun convert(helper: BaseViewHolder, item: DeviceType) {
            helper.setText(R.id.device_name, item.name)
                    .setImageResource(R.id.device_img, item.res)
            val view = helper.getView<ImageView>(R.id.device_choose_img)
            // Visibility is set in both branches because row views are reused, so only the row at
            // currentPosition shows the check image.
            if (currentPosition == helper.adapterPosition) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }
    }
}
