/*
 * Creates a room for the current user. The user picks an icon from a three-column grid and types a
 * name, and the add button is enabled only while the name is non-empty. On tap, a name that
 * already exists for this user is rejected with a warning. Otherwise a Group is inserted with a
 * timestamp id and the chosen icon index, and the id is returned to the caller in the result
 * intent.
 */
package com.smart.bletimer.group.add

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.utils.DeviceTypeUtils
import com.obrelor.mvp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_add_group.*

class AddGroupActivity : BaseActivity() {

    // Icon grid adapter; its currentPosition is read when the room is saved.
    lateinit var roomAdapter: RoomAdapter

    override fun getLayoutId(): Int = R.layout.activity_add_group

    override fun initView() {
        list_add_group.layoutManager = GridLayoutManager(this, 3)
        val roomIcons = DeviceTypeUtils.getRoomIcons(this)
        roomAdapter = RoomAdapter(R.layout.item_choose_device, roomIcons)
        list_add_group.adapter = roomAdapter
        // Tapping moves the selection and redraws every item, so only the tapped icon shows its
        // check mark.
        roomAdapter.setOnItemClickListener { _, _, position ->
            roomAdapter.currentPosition = position
            roomAdapter.notifyDataSetChanged()
        }
        setmyTitle(getString(R.string.add_room))
        goBack(this)
    }

    override fun initData() {
        GroupNameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Re-evaluated on each edit, so clearing the field disables the button again.
                addGroupBtn.isEnabled = !TextUtils.isEmpty(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        addGroupBtn.setOnClickListener {
            val roomName = GroupNameEdit.text.toString()
            // Uniqueness is checked per user name; any non-null match blocks the insert.
            val searchRoomName = DBUtils.getRoomName(MyCache.user.userName, roomName)
            if (searchRoomName != null) {
                showWarningToast(this, getString(R.string.room_name_exist))
                return@setOnClickListener
            }
            val group = Group()
            group?.name = roomName
            // The id is the millisecond clock written as a decimal string.
            group?.id = "${System.currentTimeMillis()}"
            // Stores the index into the roomIcons list, not a drawable id. It is 0 (the first
            // icon) if nothing was tapped.
            group?.groupType = roomAdapter.currentPosition
            group?.userName = MyCache.user.userName
            DBUtils.insertRoom(group!!)
            // The new id travels back in the "id" extra of this activity's own intent.
            setResult(RESULT_OK, intent.putExtra("id", group.id))
            finish()
        }
    }

    override fun initEvent() {

    }

    class RoomAdapter(layoutResId: Int, data: List<Int>?) : BaseQuickAdapter<Int, BaseViewHolder>(layoutResId, data) {
        /**
         * Starts at 0, so the first icon appears selected before any tap.
         */
        var currentPosition: Int = 0

        override
        fun convert(helper: BaseViewHolder, item: Int) {
            helper.setImageResource(R.id.device_img, item)
            val imageView = helper?.getView(R.id.device_choose_img) as ImageView
            // The check mark is shown only for the row whose adapter position equals the
            // selection.
            if (currentPosition == helper.adapterPosition) {
                imageView.visibility = ImageView.VISIBLE
            } else {
                imageView.visibility = ImageView.GONE
            }
        }
    }

    companion object {

        @JvmStatic
        fun start(activity: AppCompatActivity) {
            // Launched with request code 0, so the result reaches the passed activity's
            // onActivityResult.
            activity?.startActivityForResult(Intent(activity, AddGroupActivity::class.java), 0)
        }

    }


}
