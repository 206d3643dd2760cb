/*
 * Binds each Group into one row of a draggable list. It shows the number of devices stored for
 * that group under the current user, picks the group's icon, and routes the row's buttons and seek
 * bar to an OnItemListener along with the row's current adapter position. A listener must be given
 * through setListener before any row is clicked, because the lateinit property throws if it is
 * read unset. setSort writes the list's current order back into each group's position and saves
 * every group to the database.
 */
package com.smart.bletimer.group

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.utils.DeviceTypeUtils

class GroupAdapter(layoutResId: Int, data: MutableList<Group>?) : BaseItemDraggableAdapter<Group, BaseViewHolder>(layoutResId, data) {
    lateinit var onItemListener: OnItemListener
    private var myOptions: RequestOptions? = null
    var sort = false


    override fun convert(helper: BaseViewHolder, item: Group) {
        // Runs a database query each time a row is bound, so the count is read fresh on every
        // bind.
        val devices: List<Device?> = getDeviceForGroup(item)
        // More than one device uses the plural string, so 3 gives "3 devices", while 1 and 0 both
        // take the singular form, giving "1 device" and "0 device".
        val num: String = if (devices.size > 1) devices.size.toString() + " " + helper.itemView.context.getString(R.string.devices) else ((devices.size
                ).toString() + " " + (helper.itemView.context.getString(R.string.device)))
        helper.setText(R.id.room_device_num, num)
        val groupImg: ImageView = helper.getView(R.id.group_img)
        // Type 1000 loads the group's own image from item.url as a circle, bypassing Glide's
        // memory cache; all other types use a built-in icon chosen by type.
        if (item.groupType == 1000) { // 自定义房间
            val options = RequestOptions()
                    .override(800, 800)
                    .fitCenter()
                    .circleCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            Glide.with(helper.itemView.context).load(item.url).apply(options).into(groupImg)
        } else {
            groupImg.setImageResource(DeviceTypeUtils.getRoomIcon(helper.itemView.context, item.groupType))
        }
        helper.setText(R.id.group_name, item.name)
                .setText(R.id.posTx, "0%")
                .addOnClickListener(R.id.upImg)
                .addOnClickListener(R.id.downImg)
                .addOnClickListener(R.id.pauseImg)
                .addOnClickListener(R.id.control)
                .addOnClickListener(R.id.group_img)
                .addOnClickListener(R.id.ll)

        // A view keeps only one click listener, so the listeners set below replace whatever
        // addOnClickListener attached to these same views.
        val upImg: ImageView = helper.getView(R.id.upImg)
        val downImg: ImageView = helper.getView(R.id.downImg)
        val pauseImg: ImageView = helper.getView(R.id.pauseImg)
        val control: ImageView = helper.getView(R.id.control)
        val groupImgClick: ImageView = helper.getView(R.id.group_img)
        val seekBar: SeekBar = helper.getView(R.id.seekBar)
        val ll: CardView = helper.getView(R.id.ll)
        upImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // adapterPosition is read when the click happens, not at bind time, so it stays
                // correct after rows are dragged to new places.
                onItemListener.up(item, helper.adapterPosition)
                // Setting the progress back to 0 fires onProgressChanged when the value actually
                // changes, which resets the percent label too.
                seekBar.setProgress(0)
            }
        })
        downImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onItemListener.down(item, helper.adapterPosition)
                seekBar.setProgress(0)
            }
        })
        pauseImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onItemListener.pause(item, helper.adapterPosition)
            }
        })
        control.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onItemListener.control(item, helper.adapterPosition)
            }
        })
        // The group icon and the whole card do the same thing as the control button.
        groupImgClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onItemListener.control(item, helper.adapterPosition)
            }
        })
        ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onItemListener.control(item, helper.adapterPosition)
            }
        })
        // Replaces the "0%" set above with the seek bar's current value.
        helper.setText(R.id.posTx, seekBar.getProgress().toString() + "%")
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                helper.setText(R.id.posTx, "$progress%")
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // The value is only reported when the user lets go, not while the thumb is still
            // moving.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                onItemListener.progress(item, seekBar.getProgress(), helper.adapterPosition)
            }
        })
    }

    private fun getDeviceForGroup(group: Group): List<Device> {
        return DBUtils.getDeviceListForRoom(MyCache.user.userName, group.id)
    }

    interface OnItemListener {
        fun up(group: Group, position: Int)
        fun pause(group: Group, position: Int)
        fun down(group: Group, position: Int)
        fun progress(group: Group, progress: Int, position: Int)
        fun control(group: Group, position: Int)
    }

    fun setListener(listener: OnItemListener) {
        this.onItemListener = listener
        val options: RequestOptions = RequestOptions().centerCrop()
        myOptions = options
    }

    /**
     * Saves the order first, then redraws every row.
     */
    fun setSort() {
        saveDB()
        notifyDataSetChanged()
    }

    private fun saveDB() {
        // For example, after dragging the rows into the order C, A, B, the groups get positions 0,
        // 1 and 2, and each one is written to the database separately.
        var i = 0
        for (group in getData()) {
            group.position = i
            DBUtils.updateGroup(group)
            i++
        }
    }
}
