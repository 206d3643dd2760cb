/*
 * Lets the user pick up to five of their stored devices and encodes them into one string that
 * QRCodeActivity is started with. initView builds the list from DBUtils.getDeviceList, and each
 * tap toggles the device in the adapter's checkList map, keyed by MAC address. The OK button walks
 * that map and writes each device as name, MAC, derived version, type, local name and raw json
 * separated by '$', with '@' between devices. GetShareActivity parses this same layout.
 */
package com.smart.bletimer.person.newshare

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.utils.DeviceTypeUtils
import com.obrelor.mvp.base.BaseActivity
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.cymeza.simpleble.menu.QRCodeActivity

class PutShareActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_put_share
    }

    override fun initData() {
        goBack(this as RxAppCompatActivity)
    }

    override fun initEvent() {

    }

    override fun initView() {
        setmyTitle(getString(R.string.select_device))
        findViewById<RecyclerView>(R.id.list_choose_device).layoutManager = LinearLayoutManager(this)
        // Assigns the lateinit adapter; the item listener and the OK handler read it, so neither
        // can run before this line.
        adapter = DeviceAdapter(R.layout.item_share_device, getData())
        findViewById<RecyclerView>(R.id.list_choose_device).adapter = adapter
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // position indexes adapter.data, the same list the rows are bound from, so the
                // tapped row maps to its Device.
                val device: Device = this@PutShareActivity.adapter.data[position] as Device
                if (this@PutShareActivity.adapter.checkList.containsKey(device.device_mac)) {
                    this@PutShareActivity.adapter.checkList.remove(device.device_mac);
                } else {
                    // Adding a sixth device is refused with the share_max toast and the row is
                    // left unchanged; removing a device is always allowed.
                    if (this@PutShareActivity.adapter.checkList.size == 5) {
                        showSuccessToast(this@PutShareActivity, R.string.share_max)
                        return
                    }
                    this@PutShareActivity.adapter.checkList[device.device_mac] = device
                }
                // Rebinding the row lets convert redraw its checkbox from checkList.
                this@PutShareActivity.adapter.notifyItemChanged(position)
                // OK stays usable only while at least one device is chosen.
                findViewById<Button>(R.id.ok).isEnabled = this@PutShareActivity.adapter.checkList.size!=0
            }

        };
        findViewById<Button>(R.id.ok).setOnClickListener {
            val list = this@PutShareActivity.adapter.checkList
            if (list.size > 5){
                showSuccessToast(this, getString(R.string.share_max))
                return@setOnClickListener
            }
            val str = StringBuffer()
            // Devices come out in HashMap iteration order, not list order, so the record order may
            // differ from the screen.
            val iterator = list.values.iterator()
            var index = 0 // 当前索引
            while (iterator.hasNext()) {
                val device = iterator.next()
                // Keeps bytes 2 and 0 of the parsed json and packs them into 16 bits; the infix
                // calls run left to right. For json "1193046" (0x123456) the mask gives 0x120056,
                // then (0x120000 shr 8) or 0x56 gives 0x1256, written as 4694. A non-numeric json
                // throws NumberFormatException here.
                val versionName = Integer.parseInt(device.json) and (0xFF00FF)
                val versionCode = (versionName and 0xFF0000 shr 8) or ((versionName and 0xFF))

                // 去掉名称中的分隔符 @ 和 $
                val newName: String = device.name.replace("@", "")
                        .replace("$", "")

                // Stripping both separators keeps names from breaking the '@' and '$' split in
                // GetShareActivity; MAC, type and json are written unchanged.
                val newLocalName: String = device.localName
                        .replace("@", "")
                        .replace("$", "")

                // index counts written devices. GetShareActivity would read a trailing '@' as an
                // empty record and reject the whole code.
                if (index == list.size - 1) {//最后一条数据不要加@

                    str.append(newName).append("$").
                            append(device.device_mac).append("$").
                            append(Integer.toString(versionCode)).append("$").
                            append(device.deviceType).append("$").
                            append(newLocalName).append("$").
                            append(device.json)
                } else {
                    str.append(newName).append("$").
                            append(device.device_mac).append("$").
                            append(Integer.toString(versionCode)).append("$").
                            append(device.deviceType).append("$").
                            append(newLocalName).append("$").
                            append(device.json).append("@")
                }
                index++
            }
            Log.e("initView: ", "initView: $str")
            QRCodeActivity.start(this, str.toString())
            finish()
        }
    }

    /**
     * Set in initView and read by the item listener, the OK handler and the row binding through
     * checkList.
     */
    lateinit var adapter : DeviceAdapter

    fun getData(): List<Device> {
        // Only the current user's devices are listed, the same user the import side checks MACs
        // against.
        return  DBUtils.getDeviceList(MyCache.user.userName)
    }

    inner class DeviceAdapter(layoutResId: Int, data: List<Device>?) : BaseQuickAdapter<Device, BaseViewHolder
            >(layoutResId, data) {

        // Selected devices keyed by device_mac, so each MAC can be chosen once; its size is what
        // the five-device limit counts.
        var checkList = hashMapOf<String, Device>()

        override fun convert(helper: BaseViewHolder, item: Device) {
            // deviceType must parse as an Int to pick the icon; a non-numeric type throws while
            // the row binds.
            helper.setText(R.id.deviceNameTx, item.name)
                    .setImageResource(R.id.deviceType, DeviceTypeUtils.getDeviceIcon(Integer.parseInt(item.deviceType)))
            val checkBox = helper.getView<CheckBox>(R.id.checkBox)
            // Reset first because rows are recycled; a reused view would otherwise keep another
            // device's tick.
            checkBox.isChecked = false
            if (checkList.containsKey(item.device_mac)){
                checkBox.isChecked = true
            }
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context?){
            val intent = Intent(context,PutShareActivity::class.java)
            // A null context throws NullPointerException at the !! before anything starts.
            context!!.startActivity(intent)
        }
    }

}
