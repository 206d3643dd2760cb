/*
 * Binds each Timer to a list row. The remark string is parsed as SubTimer JSON to show its
 * position as a percentage, and the row name is looked up in DBUtils from the device or scene. The
 * switch, the long press and the delete button all report to one OnItemListener set through
 * setOnItemListener. Without a listener these taps do nothing beyond updating timer.isEnabled.
 */
package com.smart.bletimer.timer

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.kyleduo.switchbutton.SwitchButton
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Timer

class TimerAdapter(layoutResId: Int, data: List<Timer>?) :
    BaseQuickAdapter<Timer, BaseViewHolder>(layoutResId, data) {
    interface OnItemListener {
        fun enable(timer: Timer, switchButton: SwitchButton)
        fun edit(timer: Timer, nameTx: String)
        fun del(timer: Timer, position: Int)
    }

    private var onItemListener: OnItemListener? = null
    fun setOnItemListener(onItemListener: OnItemListener) {
        this.onItemListener = onItemListener
    }

    override fun convert(helper: BaseViewHolder, timer: Timer) {
        // The remark must hold SubTimer JSON with a pos field, because pos is read on the next
        // line.
        val subTimer = Gson().fromJson(timer.remark, SubTimer::class.java)
        helper.setText(R.id.time_text, timer.time)
            .setText(R.id.curPos_tx, subTimer.pos.toString() + "%")
        val device = DBUtils.getDevice(MyCache.user.userName, timer.did)
        // The name view is captured here so that a long press sends whatever name is shown at
        // click time.
        val nameTx = helper.getView<TextView>(R.id.name_tx)
        if (device != null) {
            helper.setText(R.id.name_tx, device.name)
        }
        // When both a device and a scene match, the scene name wins because it is set last.
        val scene = DBUtils.getSceneFromId(timer.scene_id)
        if (scene != null) {
            helper.setText(R.id.name_tx, scene.name)
        }
        val switchButton = helper.getView<View>(R.id.recycler_item_sb) as SwitchButton
        // Rows are recycled, so the old listener is cleared first. Otherwise setting isChecked
        // would fire it and flip the timer from the row's previous binding.
        switchButton.setOnCheckedChangeListener(null)
        switchButton.isChecked = timer.isEnabled
        // timer.isEnabled is updated before the listener runs, so enable() already sees the new
        // state.
        switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
            timer.isEnabled = isChecked
            if (onItemListener != null) {
                onItemListener!!.enable(timer, switchButton)
            }
        }
        helper.itemView.setOnLongClickListener {
            if (onItemListener != null) {
                onItemListener!!.edit(timer, nameTx.text.toString())
            }
            // Returning true consumes the long press.
            true
        }
        helper.getView<Button>(R.id.del_btn).setOnClickListener {
            if (onItemListener != null) {
                // The position is read when the button is clicked, so it is still correct after
                // earlier rows have been removed.
                onItemListener!!.del(timer, helper.adapterPosition)
            }
        }
    }
}
