/*
 * Shows devices as an expandable two-level list. A level-0 row shows a device's name, MAC, room
 * group and type icon, and a tap on its card expands or collapses it. A level-1 row holds a nested
 * RecyclerView of that device's timers, loaded from DBUtils through the inner TimerAdapter.
 * TimerAdapter formats each timer's time, repeat days, position and on/off colours, and sends
 * toggles to OnItemListener.enable and edits to EditTimerDeviceActivity. Call setData before
 * binding and setOnItemListener before any drag or toggle. Reordering by drag writes each timer's
 * list index back to the database.
 */
package com.smart.bletimer.timer.newtimer.device

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.google.gson.Gson
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.timer.SubTimer
import com.smart.bletimer.timer.newtimer.Level0Item
import com.smart.bletimer.timer.newtimer.device.edit.EditTimerDeviceActivity
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.TipHelp
import com.smart.bletimer.utils.ToastUtils
import com.smart.fssmesh.utils.loge

class DeviceSchedulerAdapter(
    data: List<MultiItemEntity>
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Used only for the vibration when a drag starts. Reading it before setOnItemListener has
     * stored a non-null activity throws UninitializedPropertyAccessException.
     */
    lateinit var activity: FragmentActivity
    /**
     * Maps each view type to its row layout, so it must run before the list is shown.
     */
    fun setData() {
        addItemType(TYPE_LEVEL_0, R.layout.item_timer_device1)
        addItemType(TYPE_LEVEL_1, R.layout.item_timer_drag)
    }

    /**
     * Nullable until set, but the on/off click handler dereferences it with !!, so a toggle before
     * setOnItemListener throws.
     */
    private var onItemListener: OnItemListener? = null

    interface OnItemListener {
        fun showLoading()
        fun hideLoading()
        fun connectDevice(device: Device)
        /**
         * Receives the row's holder and a timer whose isEnabled has already been flipped.
         */
        fun enable(helper: BaseViewHolder, timer: Timer)
    }

    /**
     * A null activity keeps whatever activity was stored earlier instead of clearing it.
     */
    fun setOnItemListener(onItemListener: OnItemListener, activity: FragmentActivity?) {
        this.onItemListener = onItemListener
        if (activity != null) {
            this.activity = activity
        }
    }

    /**
     * Chooses the binding by the holder's view type. Any other type binds nothing.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (val viewType = helper.itemViewType) {
            TYPE_LEVEL_0 -> {
                loge(helper.adapterPosition.toString() + "")
                loge(data.size.toString() + "")
                val item = item as Level0Item
                val device: Device = item.device
                // Looks up the room group by user name and the device's groupId. With no group the
                // room label is empty, otherwise it reads like " (Kitchen)".
                val roomGroup: Group? =
                    DBUtils.getRoomGroupId(MyCache.user.userName, device.groupId)
                val root = if (roomGroup == null) {
                    ""
                } else {
                    " (" + roomGroup.name + ")"
                }
                // The stored deviceType is converted to Int and mapped to a drawable resource by
                // DeviceTypeUtils.
                var iconId: Int = device.deviceType.toInt()
                iconId=DeviceTypeUtils.getDeviceIcon(iconId)

                helper.setText(R.id.deviceTimerName, device.name)
                    .setText(R.id.deviceTimerMac, device.device_mac)
                    .setText(R.id.deviceRoom, root)
                    .setImageResource(R.id.deviceTimerImg, iconId)
                val card = helper.getView<CardView>(R.id.card)
                card.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Reads the position at click time, not bind time, because expanding or
                        // collapsing other rows shifts the indexes after this row was bound.
                        val pos = helper.adapterPosition
                        if (item.isExpanded) {
                            collapse(pos)
                        } else {
                            expand(pos)
                        }
                    }
                })
            }
            TYPE_LEVEL_1 -> {
                // Level-1 items are Timer objects, and their did selects whose timers the nested
                // list shows.
                val timer: Timer = item as Timer
                val list_group = helper.getView<RecyclerView>(R.id.drag_list_view)
                val bt=helper.getView<Button>(R.id.addTimer2);
                bt.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {

                        // Opens the add-timer screen for this device, passing the literal "BF" as
                        // the second argument as it stands.
                        EditTimerDeviceActivity.startAddTimer(helper.itemView.context,"BF",timer.did);


                    }
                });
                initDrag(timer, list_group)
            }
        }
    }

    /**
     * Rebuilds the nested list on every bind, with a fresh timer list read from the database and a
     * new drag helper.
     */
    private fun initDrag(timer: Timer, list_group: RecyclerView) {
        list_group.layoutManager = LinearLayoutManager(
            list_group.context
        )
        val list: List<Timer> = DBUtils.getTimerList(timer.did)
        val timerAdapter = TimerAdapter(R.layout.item_timer, list)
        val callback = ItemDragAndSwipeCallback(timerAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        (list_group.getTag(R.id.drag_list_view) as? ItemTouchHelper)?.attachToRecyclerView(null)
        list_group.setTag(R.id.drag_list_view, itemTouchHelper)
        itemTouchHelper.attachToRecyclerView(list_group)
        // Drags start from content_layout. In this library the true flag makes the drag begin on a
        // long press.
        timerAdapter.enableDragItem(
            itemTouchHelper,
            R.id.content_layout,
            true
        )
        timerAdapter.onItemDragListener = object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                // Needs the lateinit activity, so setOnItemListener must have supplied one.
                TipHelp.Vibrate(activity, 150)
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                // Persists the order the user dropped the timers into.
                timerAdapter.setSort()
            }
        }
        list_group.adapter = timerAdapter
        timerAdapter.onAttachedToRecyclerView(list_group)
        // Also runs on every bind, so stored positions are renumbered to match the order the
        // database returned. Three timers get positions 0, 1 and 2.
        timerAdapter.setSort()
    }

    /*
        * 定时器开关开启时颜色
        */
    fun enableTimer(helper: BaseViewHolder, timer: Timer) {
        // An enabled timer paints all six text views in colorAccent and shows the "on" label. A
        // disabled one paints them gray and shows "off".
        if (timer.isEnabled) {
            helper.setTextColor(
                R.id.onoffTx,
                ContextCompat.getColor(helper.itemView.context, R.color.colorAccent)
            )
                .setTextColor(
                    R.id.repeatTx,
                    ContextCompat.getColor(helper.itemView.context, R.color.colorAccent)
                )
                .setTextColor(
                    R.id.curPos_tx,
                    ContextCompat.getColor(helper.itemView.context, R.color.colorAccent)
                )
                .setTextColor(
                    R.id.name_tx,
                    ContextCompat.getColor(helper.itemView.context, R.color.colorAccent)
                )
                .setTextColor(
                    R.id.time_text,
                    ContextCompat.getColor(helper.itemView.context, R.color.colorAccent)
                )
                .setTextColor(
                    R.id.apm_text,
                    ContextCompat.getColor(helper.itemView.context, R.color.colorAccent)
                )
                .setText(R.id.onoffTx, R.string.on)
        } else {
            helper.setTextColor(R.id.onoffTx, Color.GRAY)
                .setTextColor(R.id.repeatTx, Color.GRAY)
                .setTextColor(R.id.curPos_tx, Color.GRAY)
                .setTextColor(R.id.name_tx, Color.GRAY)
                .setTextColor(R.id.time_text, Color.GRAY)
                .setTextColor(R.id.apm_text, Color.GRAY)
                .setText(R.id.onoffTx, R.string.off)
        }
    }

    /**
     * Shared scratch output of getRepeat. It holds only the most recent call's day names, so
     * callers must read it before the next getRepeat call.
     */
    var dayRepeat = java.lang.StringBuilder()
    /**
     * Trailing empty tokens are dropped and each token is trimmed. Unknown tokens add nothing.
     * Every day is appended with a leading comma, so "Mon,Wed" yields 10 and
     * ",Mon,Wed".
     */
    private fun getRepeat(context: Context, repeat: String): Int {
        // Cleared first so that days from the previously bound row do not carry over.
        dayRepeat.clear()
        val arr = repeat.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Bit weights are Sun=1, Mon=2 and so on up to Sat=64, so all seven days sum to 127 and
        // none to 0. A repeated token adds again, so "Mon,Mon" yields 4, the value for Tue.
        var sb: Int = 0
        for (i in arr.indices) when (arr[i].trim { it <= ' ' }) {
            "Mon" -> {
                sb += 2
                dayRepeat.append(",").append(context.getString(R.string.day_mon))
            }
            "Tue" -> {
                sb += 4
                dayRepeat.append(",").append(context.getString(R.string.day_tue))
            }
            "Wed" -> {
                sb += 8
                dayRepeat.append(",").append(context.getString(R.string.day_web))
            }
            "Thu" -> {
                sb += 16
                dayRepeat.append(",").append(context.getString(R.string.day_thu))
            }
            "Fri" -> {
                sb += 32
                dayRepeat.append(",").append(context.getString(R.string.day_fri))
            }
            "Sat" -> {
                sb += 64
                dayRepeat.append(",").append(context.getString(R.string.day_sat))
            }
            "Sun" -> {
                sb += 1
                dayRepeat.append(",").append(context.getString(R.string.day_sun))
            }
            else -> {
            }
        }
        return sb
    }

    /**
     * Inner class so it can reach the outer enableTimer, getRepeat, dayRepeat and onItemListener.
     */
    inner class TimerAdapter(layoutResId: Int, data: List<Timer>) :
        BaseItemDraggableAdapter<Timer, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, timer: Timer) {
            // Preset label, replaced below whenever autoId is not 0.
            helper.setText(
                R.id.time_text,
                helper.itemView.context.getString(R.string.add_timer)
            )
            val item: ConstraintLayout = helper.getView(R.id.content_layout)
            val onoffTx: TextView = helper.getView(R.id.onoffTx)
            enableTimer(helper, timer)
            loge("timer", "timer" + timer.time + ",sunTime==" + timer.sunTime)
            val device =
                DBUtils.getDevice(MyCache.user.userName, timer.did)

            // An autoId of 0 marks a placeholder entry, whose content layout is hidden.
            if (timer.autoId == 0) {
                helper.setText(
                    R.id.time_text,
                    helper.itemView.context.getString(R.string.add_timer)
                )
                item.visibility = View.GONE
            } else {
                // Per-timer details live as JSON in remark. If it parses to null, convert returns
                // here, before either click listener is attached.
                val bean: SubTimer? =
                    Gson().fromJson(timer.remark, SubTimer::class.java)
                if (bean == null) return
                item.visibility = View.VISIBLE
                val repeat = getRepeat(helper.itemView.context, timer.repeat)
                // Timers with timerId above 128 get a gray background, and the click handlers
                // below refuse to toggle or edit them. The !! throws if timerId is null.
                if (bean.timerId!!.toInt() > 128) {
                    item.setBackgroundColor(
                        ContextCompat.getColor(
                            helper.itemView.context,
                            R.color.gray_light
                        )
                    )
                } else {
                    item.setBackgroundColor(
                        ContextCompat.getColor(
                            helper.itemView.context,
                            R.color.white
                        )
                    )
                }
                // 127 means every day bit is set and 0 means none; any other mask lists the days.
                if (repeat == 127) {
                    helper.setText(R.id.repeatTx, R.string.everyday)
                } else if (repeat == 0) {
                    helper.setText(R.id.repeatTx, R.string.once)
                } else {
                    // Strips the leading comma getRepeat adds, turning ",Mon,Wed" into "Mon,Wed"
                    // in localized names.
                    helper.setText(R.id.repeatTx, dayRepeat.toString().removePrefix(","))
                }
                val PMstr: String
                val hourStr: String
                var isAM = 1
                val dauStr: String
                val minStr: String
                val tstr = timer.time.split(":")
                // A type-0 timer whose hour is above 12 is promoted to type 1 and saved. Hour 12
                // itself stays type 0.
                if (timer.type==0&&tstr[0].toInt()>12){
                    timer.type=1
                    DBUtils.updateTimer(timer);
                }
                // Converts 24-hour time to 12-hour time. "14:05" gives hour 2, so "02:05 PM".
                // "12:30" keeps 12 and gives "12:30 PM". "00:15" gives "00", which becomes "12:15
                // AM" below.
                var hour = timer.time.split(":")[0].toInt()
                val min = timer.time.split(":")[1].toInt()
                if (hour >= 12) {
                    isAM = 2
                    if (hour > 12) {
                        hour -= 12
                    }
                    hourStr = if (hour < 10) {
                        "0$hour"
                    } else {
                        hour.toString() + ""
                    }
                } else {
                    isAM = 1
                    hourStr = if (hour < 10) {
                        "0$hour"
                    } else {
                        hour.toString() + ""
                    }
                }
                minStr = if (min < 10) {
                    "0$min"
                } else {
                    min.toString() + ""
                }
                dauStr = if (hourStr == "00" || hourStr == "0") {
                    "12"
                } else {
                    hourStr
                }

                val timeStr = dauStr + ":" + minStr

                if (bean.timerId!!.toInt() % 2 == 0) {
                    PMstr = timeStr + ""
                } else {
                    PMstr = timeStr + ""
                }
                // Types 0 and 1 show the clock time. Type 2 shows the sunrise label with a fixed
                // AM suffix, type 3 the sunset label with a fixed PM suffix. Other types keep the
                // preset text.
                if (timer.type<=1) {
                    helper.setText(R.id.time_text, PMstr)
                    helper.setText(R.id.apm_text, if (isAM == 1) "AM" else "PM")
                } else if (timer.type==2){
                    helper.setText(R.id.time_text, R.string.sunrise1)
                    helper.setText(R.id.apm_text, "$timeStr AM")
                }else if (timer.type==3){
                    helper.setText(R.id.time_text, R.string.sunset1)
                    helper.setText(R.id.apm_text, "$timeStr PM")
                }

                val ss:String=timer.toTimerString();

                loge(ss)


                // Device types above 3000 show two positions with integer division, so pos=505
                // shows T:50% and pos2=1005 shows B:100%.
                if (device.deviceType.toInt()>3000){
                    Log.e("convert: " ,"time=="+timer.time+",pos1="+ bean!!.pos+",pos2="+ bean!!.pos2)
                    helper.setText(R.id.curPos_tx, "T:"+(bean!!.pos-5)/10+"% B:"+(bean!!.pos2-5)/10+"%")
                }else{
                    helper.setText(R.id.curPos_tx, bean.pos.toString() + "%")
                }
                // The name is set only when the device lookup returns a row.
                val d = DBUtils.getDevice(MyCache.user.userName, timer.did)
                if(d!=null)
                helper.setText(R.id.name_tx,d.name )
            }
            // Parses remark again at click time, so the check uses the timer's current data.
            onoffTx.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The flag is flipped in memory only after the checks below pass, so enable()
                    // receives the timer that has already been toggled.
                    val bean: SubTimer? =
                        Gson().fromJson(timer.remark, SubTimer::class.java)
                    if (bean == null) return
                    DBUtils.getDevice(MyCache.user.userName, timer.did)
                    // Timers above 128 only show a toast and stay unchanged.
                    if (bean.timerId!!.toInt()>128){
                        ToastUtils.showToast(helper.itemView.context, helper.itemView.context.getString(R.string.edit_timer_scene))
                    }else {
                    timer.isEnabled=!timer.isEnabled
                    // Throws if no listener was set through setOnItemListener.
                    onItemListener!!.enable(helper, timer)
                    }
                }
            })
            // Opens the editor for timers up to 128, passing the device id, mode 1, the timer id
            // and the device name.
            item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val bean: SubTimer? =
                        Gson().fromJson(timer.remark, SubTimer::class.java)
                    if (bean == null) return
                    val device =
                        DBUtils.getDevice(MyCache.user.userName, timer.did)

                    if (bean.timerId!!.toInt()>128){
                        ToastUtils.showToast(helper.itemView.context, helper.itemView.context.getString(R.string.edit_timer_scene))
                    }else
                    EditTimerDeviceActivity.startEditTimer(
                        helper.itemView.context,
                        timer.did,
                        1,
                        timer.id,
                        device.name
                    )
                }
            })
        }

        /**
         * Writes the new order to the database, then redraws every row.
         */
        fun setSort() {
            saveDB()
            notifyDataSetChanged()
        }

        private fun saveDB() {
            // Each timer's position becomes its current index in data, with one database update
            // per timer.
            var i = 0
            for (item in data) {
                item.position = i
                DBUtils.updateTimer(item)
                i++
            }
        }
    }

    /**
     * Instance properties read by setData and convert to tell device rows from timer rows.
     */
    val TYPE_LEVEL_0 = 0
    val TYPE_LEVEL_1 = 1
}
