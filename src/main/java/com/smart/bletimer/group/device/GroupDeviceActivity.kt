/*
 * Shows the devices of one room or group, identified by the "id" extra, as a three-column grid
 * that can be reordered by dragging. An empty Device is appended as the last item and acts as the
 * "add device" tile, so click and drag handlers treat position size-1 specially. Tapping a real
 * device stores it in MyCache and starts a BLE connect; the outcome arrives through EventBus as
 * ConnectEvent or NotifyData, which hide the loading indicator and either open ControlActivity or
 * show a password dialog. Events only reach the screen between onResume and onPause, and onResume
 * reloads the list from the database.
 */
package com.smart.bletimer.group.device

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.add.ScanActivity
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.control.ControlActivity
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.event.ConnectEvent
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.group.setting.GroupSettingActivity
import com.smart.bletimer.help.HelpActivity
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.TipHelp
import com.obrelor.mvp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_group_device.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupDeviceActivity : BaseActivity() {
    /**
     * Room or group id used for every database query here and passed on to the settings, add and
     * scan screens.
     */
    lateinit var id:String
    lateinit var groupDeviceAdapter:GroupDeviceAdapter
    override fun getLayoutId(): Int = R.layout.activity_group_device

    override fun initView() {
        id = intent.getStringExtra("id")
        goBack(this)
        setting!!.setOnClickListener { GroupSettingActivity.start(this,id) }
        val devices = getDevices()
        // The placeholder must stay last, because every handler below identifies the add tile by
        // position data.size - 1.
        devices?.add(Device())
        groupDeviceAdapter = GroupDeviceAdapter(R.layout.item_group_device, devices)
        group_device_list.layoutManager = GridLayoutManager(this, 3)
        group_device_list.adapter = groupDeviceAdapter
        groupDeviceAdapter.setOnItemClickListener { adapter, view, position ->
            if(position == groupDeviceAdapter.data.size - 1){//添加设备
                // Devices of this user not yet in the room: if there are any, offer a choice
                // between adding one of them or scanning for a new device; otherwise go straight
                // to scanning.
                val deviceListNotRoom = DBUtils.getDeviceListNotRoom(MyCache.user.userName,id)
                if(deviceListNotRoom.size>0){
                    val list = ArrayList<String>()
                    list.add(getString(R.string.AddDevice_Current))
                    list.add(getString(R.string.AddDevice_New))
                    BottomMenu.show(this,list,object : OnMenuItemClickListener{
                        override fun onClick(text: String?, index: Int) {
                            Log.e("onClick: ","onClick: "+index)
                            // The index follows the order of the list above: 0 is the
                            // existing-device entry and 1 is the new-device entry.
                            if (index == 0){
                                AddDeviceToRoomActivity.start(this@GroupDeviceActivity,id)
                            }else if (index == 1){
                                ScanActivity.start(this@GroupDeviceActivity,id)
                            }
                        }

                    })
                }else{
                    ScanActivity.start(this@GroupDeviceActivity,id)
                }
            }else{//进行连接
                val device = groupDeviceAdapter.data[position] as Device
                // curDevice is set before connecting so that the password dialog's OK button later
                // disconnects this same MAC.
                MyCache.curDevice = device
                showLoading(getString(R.string.connecting))
                // The result is asynchronous; the loading indicator stays until onEventMessage or
                // initNotifyData hides it.
                BFBleManager.connect(device.device_mac)
            }
        }

        groupDeviceAdapter.setOnItemChildLongClickListener { adapter, view, position ->
            if(position == groupDeviceAdapter.data.size - 1){//添加设备
                Log.e("TAG", "setOnItemChildLongClickListener: ")
            }

            // The long press is not reported as handled.
            false
        }

        groupDeviceAdapter.setOnItemDragListener(object : OnItemDragListener{
            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                Log.e("TAG", "onItemDragStart: ")
                // Dragging from the add tile only refreshes the grid. Dragging a real device
                // removes the tile first, via setDrag, so that the tile cannot be moved among
                // devices.
                if(pos == groupDeviceAdapter.data.size-1){
                    groupDeviceAdapter.setNoDrag()
                }else{
                    groupDeviceAdapter.setDrag()
                    TipHelp.Vibrate(this@GroupDeviceActivity, 150)
                }
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                // setSort saves the new order and reloads the list, which puts the add tile back
                // at the end.
                groupDeviceAdapter.setSort(id)
            }

        })

        val callback = ItemDragAndSwipeCallback(groupDeviceAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(group_device_list)
        // R.id.ll is the drag handle, and true makes a long press start the drag.
        groupDeviceAdapter.enableDragItem(itemTouchHelper, R.id.ll, true)

        addDevice.setOnClickListener {

        }

        help.setOnClickListener {
            HelpActivity.start(this)
        }
    }

    override fun initData() {

    }

    override fun initEvent() {
    }

    override fun onPause() {
        super.onPause()
        // This unregister is paired with the register in onResume; EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // The list is reloaded on every resume so that changes made on the settings, add or scan
        // screens show up. The placeholder is added again and the title is refreshed from the
        // room's stored name.
        val devices  = getDevices()
        devices?.add(Device())
        setmyTitle(DBUtils.getRoomGroupId(MyCache.user.userName,id).name, getString(R.string.setting))
        groupDeviceAdapter.setNewData(devices)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun getDevices (): MutableList<Device>? {
        return DBUtils.getDeviceListForRoom(MyCache.user.userName,id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(conntectEvent: ConnectEvent){
        when(conntectEvent.type){
            // Nothing to do here, since the loading indicator was already shown when the item was
            // tapped.
            ConnectEvent.STARTCONNTECT-> {//正在连接设备
            }
            ConnectEvent.CONNECTSUCCESS -> {//连接设备
                //连接成功，弹出提示并自动跳转到控制页
                hideLoading()
                showSuccessToast(this, getString(R.string.success))
                ControlActivity.start(this)
            }
            ConnectEvent.PASSWRONG -> {//密码错误
                hideLoading()
                showPassWrongDialog()
            }
            ConnectEvent.CONNECTFAIL -> {//提示按钮
                hideLoading()
                showErrorToast(this, R.string.fail)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        //数据分发
        initNotifyData(notifyData.data)
    }

    private fun initNotifyData(data: ByteArray) {
        // Reads bytes 4 and 6, so packets must hold at least 7 bytes. The "and 0xff" turns a
        // signed byte into 0..255, so a byte of -44 becomes 212, which equals 0xD4. Byte 6 equal
        // to 0 leads to the password dialog, 1 leads to success, and any other value is ignored.
        if ((data[4].toInt() and 0xff) == 0xD4 && (data[6].toInt() and 0xff) == 0x00) {
            hideLoading()
            showPassWrongDialog()
        } else if ((data[4].toInt() and 0xff) == 0xD4 && (data[6].toInt() and 0xff) == 0x01) {
            hideLoading()
            showSuccessToast(this, getString(R.string.success))
            ControlActivity.start(this)
        }
    }

    private fun showPassWrongDialog() {
        DialogUtils.showMessageDialog(this, getString(R.string.yanzhen_fail), getString(R.string.please_check_pass), getString(R.string.ok),
                object : OnDialogListener {
                    override fun onOkClick() {
                        // OK disconnects the device stored in MyCache when it was tapped.
                        BFBleManager.disConnected(MyCache.curDevice.device_mac)

                    }

                    override fun onCancelClick() {
                    }
                })
    }

    companion object {
        @JvmStatic
        fun start(context: Context?,id:String){
            val intent = Intent(context, GroupDeviceActivity::class.java)
            intent.putExtra("id",id)
            // context is asserted non-null, so a null context throws here.
            context!!.startActivity(intent)
        }
    }
    
}
