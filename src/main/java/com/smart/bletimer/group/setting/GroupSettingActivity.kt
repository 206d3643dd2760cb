/*
 * Lets the user manage one room group: its name, its icon and which devices belong to it. The
 * group id arrives as the "id" intent extra that start puts in. initView loads the group and its
 * devices from DBUtils for the cached user. onResume loads the group again so the icon is current
 * after coming back from RoomIconActivity. Removing a device clears its groupId and reloads the
 * list from the database, renaming checks that the new name is not taken, and deleting the room
 * detaches the room's devices before the group itself is removed.
 */
package com.smart.bletimer.group.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.ToastUtils
import com.obrelor.mvp.base.BaseActivity

class GroupSettingActivity : BaseActivity() {
    /**
     * Reassigned in onResume, so renaming and deleting work on the version most recently read from
     * the database.
     */
    lateinit var group: Group
    lateinit var deviceAdapter: DeviceAdapter
    lateinit var id: String


    val device: List<Device>
        get() = DBUtils.getDeviceListForRoom(MyCache.user.userName, id)

    override fun getLayoutId(): Int {
        return R.layout.activity_group_setting
    }

    override fun initData() {

    }

    override fun initView() {
        ButterKnife.bind(this)
        goBack(this)
        setmyTitle(getString(R.string.settings))
        // A missing extra does not fail here: toString on a null String? gives the text "null",
        // which is then used as the id. onResume also reads id, so this assignment must run before
        // onResume does.
        id = intent.getStringExtra("id").toString()
        group = DBUtils.getRoomGroupId(MyCache.user.userName, id)
        val tx = findViewById<TextView>(R.id.group_name_tx)
        tx.text = group.name
        // Gives the adapter its first rows; later refreshes replace them with setNewData.
        val datas = DBUtils.getDeviceListForRoom(MyCache.user.userName, id)
        val deviceList = findViewById<RecyclerView>(R.id.list_group_device)
        deviceList.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_group_device).addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )//需要设置分割线
        deviceAdapter = DeviceAdapter(R.layout.item_device_setting, datas)
        findViewById<RecyclerView>(R.id.list_group_device).adapter = deviceAdapter
        // convert registers a click listener only on the delDevice view, so any child click here
        // is a request to remove that row's device.
        deviceAdapter.setOnItemChildClickListener { adapter, view, position ->

            showDelDeviceDialog(position)
        }


    }

    /**
     * position is taken when the dialog opens and is only used to index deviceAdapter.data once OK
     * is pressed.
     */
    private fun showDelDeviceDialog(position: Int) {
        DialogUtils.showSelectDialog(
            this,
            getString(R.string.deldevice),
            getString(R.string.deldevice_group),
            getString(R.string.ok),
            getString(R.string.cancel),
            object : OnDialogListener {
                override fun onOkClick() {
                    val device = deviceAdapter.data[position]
                    // An empty groupId takes the device out of this room, but the device record
                    // stays in the database.
                    device.groupId = ""
                    DBUtils.updateDevice(device)
                    ToastUtils.showToast(this@GroupSettingActivity, getString(R.string.finish))
                    // The room is queried again instead of removing the row locally, so the list
                    // matches what was stored.
                    deviceAdapter.setNewData(
                        DBUtils.getDeviceListForRoom(
                            MyCache.user.userName,
                            id
                        )
                    )

                }

                override fun onCancelClick() {
                }
            })
    }

    override fun onResume() {
        super.onResume()
        group = DBUtils.getRoomGroupId(MyCache.user.userName, id)
        // A groupType of 1000 loads a circular image from group.url; any other value uses the
        // built-in icon that DeviceTypeUtils returns for that type.
        if (group.groupType == 1000) {
            Glide.with(this)
                .load(group.url)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(findViewById(R.id.room_icon_img))
        } else {
            findViewById<ImageView>(R.id.room_icon_img).setImageResource(
                DeviceTypeUtils.getRoomIcon(
                    this,
                    group.groupType
                )
            )
        }

    }

    override fun initEvent() {

    }

    companion object {
        @JvmStatic
        fun start(context: Context, id: String) {
            val intent = Intent(context, GroupSettingActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * ButterKnife.bind in initView connects these three views to this handler.
     */
    @OnClick(R.id.delRoomBtn, R.id.rl_name, R.id.rl_img)
    fun onClick(view: View) {
        when (view.id) {
            R.id.delRoomBtn -> showDelDialog()
            R.id.rl_name -> showInputNameDialog()
            R.id.rl_img ->{
                RoomIconActivity.start(this,id)
            }
        }
    }

    private fun showInputNameDialog() {
        DialogUtils.showInputDialog(this, getString(R.string.edit_name),
            getString(R.string.input_room_name), getString(R.string.ok),
            getString(R.string.cancel), object : OnInputDialogButtonClickListener {
                // The dialog is closed explicitly with doDismiss only after a save; an empty or
                // duplicate name shows a warning toast instead.
                override fun onClick(baseDialog: BaseDialog, v: View?, inputStr: String): Boolean {
                    if (inputStr.isEmpty()) {
                        showWarningToast(this@GroupSettingActivity, R.string.name_not_null)
                    } else if (inputStr != group.name) {
                        // getRoomName returning null means no room of this user has that name. For
                        // example, renaming "Kitchen" to "Bedroom" while a "Bedroom" room exists
                        // shows room_name_exist.
                        if (DBUtils.getRoomName(
                                MyCache.user.userName,
                                inputStr
                            ) == null
                        ) {
                            group.name = inputStr
                            findViewById<TextView>(R.id.group_name_tx).text = inputStr
                            DBUtils.updateGroup(group)
                            baseDialog.doDismiss()
                        } else {
                            showWarningToast(
                                this@GroupSettingActivity,
                                getString(R.string.room_name_exist)
                            )
                        }

                    } else {
                        // The name is unchanged, so the uniqueness check is skipped: it would find
                        // this same group and reject it.
                        group.name = inputStr
                        findViewById<TextView>(R.id.group_name_tx).text = inputStr
                        DBUtils.updateGroup(group)
                        baseDialog.doDismiss()
                    }
                    return true
                }

            })
    }

    private fun showDelDialog() {
        DialogUtils.showSelectDialog(
            this, getString(R.string.del_room),
            getString(R.string.del_room_yes), getString(R.string.ok),
            getString(R.string.cancel), object : OnDialogListener {
                override fun onOkClick() {
                    // Devices are read fresh from the database, not taken from the adapter.
                    val devices =
                        DBUtils.getDeviceListForRoom(MyCache.user.userName, id)
                    // Each device is detached before delRoom, so none keeps the id of the deleted
                    // group.
                    for (device in devices) {
                        device.groupId = ""
                        DBUtils.updateDevice(device)
                    }
                    DBUtils.delRoom(group)
                    // Goes back to the index, closing this screen and the room's device screen,
                    // which both refer to the deleted group.
                    startActivity(Intent(this@GroupSettingActivity, IndexActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                }

                override fun onCancelClick() {}
            })
    }

    /**
     * Inner class so that each row is built inside the activity. A row shows the device name, the
     * icon for its type and a delete button.
     */
    inner class DeviceAdapter(layoutResId: Int, data: MutableList<Device>?) :
        BaseQuickAdapter<Device, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Device) {
            helper.setText(com.smart.colorluxmobile.R.id.deviceNameTx, item.name)
                .setImageResource(
                    R.id.deviceType,
                    DeviceTypeUtils.getDeviceIcon(item.deviceType.toInt())
                )
                .addOnClickListener(R.id.delDevice)
        }

    }

}
