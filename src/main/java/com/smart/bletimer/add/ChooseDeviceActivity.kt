/*
 * Lets the user choose a device type and a room for a device before its configuration starts.
 * initView reads the launch extras and wires the next button, and initData then builds both
 * three-column grids from those values. The room grid ends in a blank Group that acts as an "add
 * room" tile: tapping it opens AddGroupActivity, and an OK result reloads the rooms and selects
 * the new one. The next button looks up the chosen type and room, refuses a room that already
 * holds five devices, and otherwise opens ConfigActivity and closes this screen.
 */
package com.smart.bletimer.add

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.group.add.AddGroupActivity
import com.smart.bletimer.javabean.DeviceType
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_choose_device.*

class ChooseDeviceActivity : BaseActivity() {


    override fun initData() {
        setmyTitle(getString(R.string.add_device))
        goBack(this)
        initType()
        initRoom()
    }


    // These are filled only in initView, and initType and initRoom read name and groupId, so
    // initData must run after initView or the reads throw UninitializedPropertyAccessException.
    lateinit var name: String
    lateinit var mac: String
    lateinit var groupId: String
    private var isNewVersion = false
    var pid = 0
    private fun initRoom() {
        val roomList = DBUtils.getRoomList(MyCache.user.userName)
        roomAdapter = RoomAdapter(R.layout.item_choose_device, roomList)
        // A non-empty groupId preselects the room with that id; for room ids [a, b] and groupId b,
        // currentPosition becomes 1 and next is enabled. With no match the selection stays at 0.
        if(!groupId.equals("")){//完全检查一下（是否）带有默认房间标记
            for(i in roomList.indices){
                if(roomList[i].id == groupId){
                    roomAdapter.currentPosition = i
                    next_btn.isEnabled = true
                }
            }
        }
        // The blank Group is the "add room" tile. The click listener and convert both treat the
        // last position as this tile, so it must always be appended last.
        roomList.add(Group())
        list_choose_room.layoutManager = GridLayoutManager(this, 3)
        list_choose_room.adapter = roomAdapter
        roomAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (position == roomAdapter.data.size - 1) {
                addRoom()
            } else {
                roomAdapter.currentPosition = position
                roomAdapter.notifyDataSetChanged()
                next_btn.isEnabled = true
            }
        }
    }

    private fun addRoom() {
        AddGroupActivity.start(this)
    }

    lateinit var deviceTypeAdapter: DeviceTypeAdapter

    private fun initType() {
        // The next button later passes the selected position back to getDeviceType with the same
        // name to get the chosen type.
        val chooseDevicesType = DeviceTypeUtils.getChooseDevicesType(name)
        list_choose_device_type.layoutManager = GridLayoutManager(this, 3)
        deviceTypeAdapter = DeviceTypeAdapter(R.layout.item_choose_device, chooseDevicesType)
        list_choose_device_type.adapter = deviceTypeAdapter
        deviceTypeAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            deviceTypeAdapter.currentPosition = position
            deviceTypeAdapter.notifyDataSetChanged()

        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_choose_device
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        mac = intent.getStringExtra("mac")
        name = intent.getStringExtra("name")
        groupId = intent.getStringExtra("groupId")
        isNewVersion = intent.getBooleanExtra("isNewVersion", false)
        pid = intent.getIntExtra("pid", 0)
        if (!groupId.equals("")) {
            // The caller already fixed the room, so the room picker is hidden.
            group_ll.visibility = View.GONE
        }

        next_btn.setOnClickListener(View.OnClickListener {
            val deviceType = DeviceTypeUtils.getDeviceType(name, deviceTypeAdapter.currentPosition)
            // A size of 1 means the list holds only the "add room" tile and there is no real room,
            // so an empty room id is used.
            val roomId = if (roomAdapter.data.size == 1) {
                ""//没有房间
            } else {
                roomAdapter.data.get(roomAdapter.currentPosition).id
            }
            val devices = DBUtils.getDeviceListForRoom(MyCache.user.userName, roomId)
            // A room may hold at most five devices. With 4 existing devices, 4 + 1 = 5 passes;
            // with 5, 6 > 5 shows the warning and the screen stays open.
            if (devices.size + 1 > 5) {
                showWarningToast(this,getString(R.string.room_device_no_five))
                return@OnClickListener
            }
            // Finishing here removes this screen, so going back from the configuration screen
            // skips it.
            ConfigActivity.start(this, mac, deviceType, roomId, isNewVersion, pid)
            finish()
        })

    }

    override fun initEvent() {
    }


    class DeviceTypeAdapter(layoutResId: Int, data: List<DeviceType>) :
        BaseQuickAdapter<DeviceType, BaseViewHolder>(layoutResId, data) {
        /**
         * Index of the chosen type. It defaults to 0, so the first type starts selected; convert
         * shows the check mark only on this row.
         */
        var currentPosition: Int = 0
        override fun convert(helper: BaseViewHolder, item: DeviceType) {
            helper.setText(R.id.device_name, item.name).setImageResource(R.id.device_img, item.res)
            val iv = helper.getView<ImageView>(R.id.device_choose_img)
            if (currentPosition == helper.adapterPosition) {
                iv.visibility = View.VISIBLE
            } else {
                iv.visibility = View.GONE
            }
        }

    }

    lateinit var roomAdapter: RoomAdapter


    // Declared inner so that convert can reach next_btn.
    inner class RoomAdapter(layoutResId: Int, data: List<Group>) :
        BaseQuickAdapter<Group, BaseViewHolder>(layoutResId, data) {
        /**
         * Index of the chosen room, or -1 when nothing can be chosen.
         */
        var currentPosition: Int = 0
        override fun convert(helper: BaseViewHolder, item: Group) {
            loge(data.toString())
            // When only the tile exists, the selection is reset to -1, so no row is checked.
            if(data.size == 1){
                currentPosition = -1
            }
            if (helper.adapterPosition == data.size - 1) {
                helper.setText(R.id.device_name, R.string.add_room).setImageResource(R.id.device_img, R.drawable.room_btn_add_group)
                val iv = helper.getView<ImageView>(R.id.device_choose_img)
                iv.visibility = View.GONE
            } else {
                helper.setText(R.id.device_name, item.name).setImageResource(R.id.device_img, DeviceTypeUtils.getRoomIcon(helper.itemView.context,item.groupType))
                val iv = helper.getView<ImageView>(R.id.device_choose_img)
                var type = DeviceTypeUtils.getRoomIcon(helper.itemView.context,item.groupType)
                var ivIcon = helper.getView<ImageView>(R.id.device_img)
                // Rooms of type 1000 show the image at item.url, loaded by Glide as a circle crop
                // and kept out of the memory cache; all other rooms use the drawable from
                // getRoomIcon.
                if (item.groupType == 1000) {
                    val options = RequestOptions()
                        .override(800, 800)
                        .fitCenter()
                        .circleCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    Glide.with(helper.itemView.context).load(item.url).apply(options).into(ivIcon)
                }else{
                    ivIcon.setImageResource(type)
                }

                if (currentPosition == helper.adapterPosition) {
                    iv.visibility = View.VISIBLE
                } else {
                    iv.visibility = View.GONE
                }
                // Each real row that is rebound recomputes the button state, so a -1 selection
                // leaves next disabled.
                next_btn.isEnabled = currentPosition != -1
            }

        }

    }

    fun isNewVersion(): Boolean {
        return isNewVersion
    }

    fun setNewVersion(newVersion: Boolean) {
        isNewVersion = newVersion
    }

    companion object {
        @JvmStatic
        fun start(context: Context, mac: String, name: String, groupId: String, isNewVersion: Boolean, pid: Int) {
            val intent = Intent(context, ChooseDeviceActivity::class.java)
            intent.putExtra("mac", mac)
            intent.putExtra("name", name)
            intent.putExtra("groupId", groupId)
            intent.putExtra("isNewVersion", isNewVersion)
            intent.putExtra("pid", pid)
            context.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            loge("ssdsds")
            val groups = DBUtils.getRoomList(MyCache.user.userName)
            groups.add(Group())
            // A new room: the rooms are reloaded, the tile is re-appended and the new room selected.
            roomAdapter.currentPosition = groups.indexOfFirst { it.id == data!!.getStringExtra("id") }
            // If no room has the returned id, indexOfFirst gives -1, so no row is checked and
            // convert disables the next button.
            roomAdapter.setNewData(groups)
        }
    }

}
