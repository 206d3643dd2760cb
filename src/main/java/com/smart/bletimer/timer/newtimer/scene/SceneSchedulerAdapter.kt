/*
 * Binds a two-level expandable list: scene rows show a scene's name and image, and tapping the
 * card expands or collapses that scene's timer rows beneath it. Timer rows show a stored timer, or
 * an add button when the timer's autoId is 0. For each timer row, getRepeat fills the shared
 * dayRepeat builder, which convert reads right after, so the two run in that order within one
 * bind. enableTimer paints the on/off colours, and tapping the on/off label flips the timer's flag
 * and hands it to the OnItemListener set through setOnItemListener. setData registers both row
 * layouts and must run before any row is bound.
 */
package com.smart.bletimer.timer.newtimer.scene

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.timer.newtimer.Level0Item
import com.smart.bletimer.timer.newtimer.scene.edit.EditTimerActivity
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.ToastUtils
import com.smart.fssmesh.utils.loge

/**
 * The list mixes Level0Item and Timer entries, and convert casts each one by its view type, so an
 * entry whose type does not match its view type throws ClassCastException.
 */
class SceneSchedulerAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(
        data
    ) {

    /**
     * Without these two registrations the adapter has no layout for either view type.
     */
    fun setData() {
        addItemType(TYPE_LEVEL_0, R.layout.item_timer_scene)
        addItemType(TYPE_LEVEL_1, R.layout.item_timer2)
    }

    /**
     * The when in convert compares helper.itemViewType against these values, so item types 0 and 1
     * must match them.
     */
    val TYPE_LEVEL_0 = 0
    val TYPE_LEVEL_1 = 1

    /**
     * Holds the localized day list for the most recent getRepeat call only; every call clears and
     * rewrites it, so it is valid only until the next timer row is bound.
     */
    var dayRepeat = StringBuilder()

    /**
     * The on/off click uses this with !!, so tapping a timer's on/off label before
     * setOnItemListener has been called throws NullPointerException.
     */
    private var onItemListener: OnItemListener? = null

    fun setOnItemListener(onItemListener: OnItemListener) {
        this.onItemListener = onItemListener
    }


    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        when (helper.itemViewType) {
            TYPE_LEVEL_0 -> {
                val level0Item = item as Level0Item
                val scene = level0Item.scene
                helper.setText(R.id.sceneName, scene.name)
                val img = helper.getView<ImageView>(com.smart.colorluxmobile.R.id.scene_img)
                // Scene images are loaded at 800x800 and cropped to a circle. The memory cache is
                // skipped and only the transformed resource is kept on disk, so each bind reloads
                // the image from the disk cache or its source.
                val options: RequestOptions = RequestOptions().override(800, 800)
                    .fitCenter()
                    .circleCrop()

                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

                // The literal url "drawable" marks a built-in image, which
                // DeviceTypeUtils.getSceneImg picks by scene.position; any other url is handed to
                // Glide as is.
                if (scene.url == "drawable"){
                    Glide.with(helper.itemView.context)
                        .load(
                            DeviceTypeUtils.getSceneImg(
                                scene.position
                            )
                        )
                        .apply(options)
                        .into(img)

                }else{
                    Glide.with(helper.itemView.context)
                        .load(
                            scene.url
                        )
                        .apply(options)
                        .into(img)
                }


                val cardView = helper.getView<CardView>(R.id.card)
                cardView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // The position is read at click time rather than bind time, because
                        // expanding and collapsing insert and remove rows and shift later
                        // positions.
                        val pos = helper.adapterPosition
                        if (level0Item.isExpanded) {
                            collapse(pos)
                        } else {
                            expand(pos)
                        }
                    }
                })


            }

            TYPE_LEVEL_1 -> {
                // The add_timer text is set first so a recycled view does not keep an old time;
                // for stored timers it is overwritten further down.
                helper.setText(R.id.time_text, helper.itemView.context.getString(
                    R.string.add_timer
                ))
                val addTimer2 = helper.getView<Button>(R.id.addTimer2)
                val contentLayout = helper.getView<ConstraintLayout>(R.id.content_layout)
                val timer = item as Timer
                val onoff = helper.getView<TextView>(R.id.onoffTx)
                // Runs before the autoId check, so placeholder rows get the enabled or disabled
                // colours too.
                enableTimer(helper,timer)
                loge(timer.toString())
                if (timer.autoId == 0){
                    helper.setText(R.id.time_text, helper.itemView.context.getString(
                        R.string.add_timer
                    ))
                    addTimer2.visibility = View.VISIBLE
                    contentLayout.visibility = View.GONE
                }else{
                    addTimer2.visibility = View.GONE
                    contentLayout.visibility = View.VISIBLE
                    // Returns a weekday bitmask with Sun=1, Mon=2 and so on up to Sat=64. For
                    // example, "Mon,Wed,Fri" gives 2+8+32=42, and dayRepeat then holds those three
                    // day names joined by commas. 127 means all seven days, and 0 means an empty
                    // string or no recognised day.
                    val repeat = getRepeat(helper.itemView.context,timer.repeat)
                    loge(repeat.toString())
                    if (repeat == 127) {
                        helper.setText(R.id.repeatTx,R.string.everyday)
                    } else if (repeat == 0) {
                        helper.setText(R.id.repeatTx,R.string.once)

                    } else {
                        helper.setText(R.id.repeatTx,dayRepeat.toString())

                    }

                    // A type-0 timer stored with an afternoon hour is switched to type 1 (PM) and
                    // saved through DBUtils.updateTimer during binding; the time stays as stored.
                    val splitFirst = timer.time.split(":")
                    if (timer.type == 0 && splitFirst[0].toInt() > 12) {
                        timer.type = 1
                        DBUtils.updateTimer(timer)
                    }
                    // The time must be "H:M" with numeric parts, or toInt and the index throw.
                    // Worked cases: "13:05" shows 01:05 PM, "12:00" shows 12:00 PM, and "00:30"
                    // becomes hour "00", which is shown as 12:30 AM.
                    val hourOfDay = timer.time.split(":")[0].toInt()
                    val minute = timer.time.split(":")[1].toInt()
                    val hour = if (hourOfDay >= 12) {
                        (if (hourOfDay > 12) hourOfDay - 12 else hourOfDay).toString()
                            .let {
                                if (it.toInt() < 10) "0$it" else it
                            }
                    } else {
                        hourOfDay.toString()
                            .let {
                                if (it.toInt() < 10) "0$it" else it
                            }
                    }

                    val min = minute.toString().let { if (it.toInt() < 10) "0$it" else it }
                    loge(timer.toString())

                    // Types 0 and 1 show the clock time. Type 2 shows the sunrise label with the
                    // time marked AM, and type 3 shows the sunset label with PM. Any other type
                    // leaves time_text as the add_timer text.
                    if (timer.type <= 1) {
                        helper.setText(R.id.time_text,(if (hour == "00" || hour == "0") "12" else hour) + ":" + min)
                        helper.setText(R.id.apm_text,if (hourOfDay < 12) "AM" else "PM")
                    }
                    else if (timer.type == 2) {
                        helper.setText(R.id.time_text,R.string.sunrise1)
                        helper.setText(R.id.apm_text,"$hour:$min AM")
                    } else if (timer.type == 3) {
                        helper.setText(R.id.time_text, R.string.sunset1)
                        helper.setText(R.id.apm_text,"$hour:$min PM")
                    }

                    // name_tx is set only when a scene with this id is found; otherwise it is left
                    // unchanged.
                    val scene = DBUtils.getSceneFromId(timer.scene_id)
                    if (scene != null) {
                        helper.setText(R.id.name_tx,scene.name)
                    }

                    // This handler only flips the flag in memory and passes the holder and timer
                    // to the listener; it repaints and saves nothing itself.
                    onoff.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            timer.isEnabled = timer.isEnabled != true
                            onItemListener!!.enable(helper,timer)
                        }
                    })
                }
                // The listener is attached on every timer row, though the button is visible only
                // on placeholders. If the scene already has exactly one timer in the database, a
                // scene_timer_one toast is shown; any other count opens the editor in add mode for
                // this scene.
                addTimer2.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var timerListScene = DBUtils.getTimerListScene(timer.scene_id)
                        if (timerListScene.size == 1){
                            ToastUtils.showToast(helper.itemView.context,  helper.itemView.context.getString(
                                R.string.scene_timer_one
                            ))

                        }else{
                            val buildAddScene = DBUtils.getSceneFromId(timer.scene_id)
                            EditTimerActivity.startAddTimer(
                                helper.itemView.context, "BF", timer.scene_id,
                                buildAddScene.name
                            )
                        }


                    }
                })

                // Tapping the row opens the editor in edit mode (mode argument 1) only when
                // timer.id is non-null; otherwise the tap does nothing.
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val buildEditScene = DBUtils.getSceneFromId(timer.scene_id)


                        if (timer.id != null)
                            EditTimerActivity.startEditTimer(
                                helper.itemView.context,
                                timer.scene_id,
                                1,
                                timer.id,
                                buildEditScene.name,
                                buildEditScene.id
                            )
                    }
                })

            }
        }
    }


    /**
     * Enabled timers paint the same six text views in colorAccent with the "on" label, and
     * disabled ones paint them gray with "off". The method is public and takes the holder, so the
     * same painting can be applied from outside convert.
     */
    fun enableTimer(helper: BaseViewHolder, timer: Timer) {
        if (timer.isEnabled) {
            helper.setTextColor(
                R.id.onoffTx, ContextCompat.getColor(
                    helper.itemView.context,
                    R.color.colorAccent
                )
            )
                .setTextColor(
                    R.id.repeatTx, ContextCompat.getColor(
                        helper.itemView.context,
                        R.color.colorAccent
                    )
                )
                .setTextColor(
                    R.id.curPos_tx, ContextCompat.getColor(
                        helper.itemView.context,
                        R.color.colorAccent
                    )
                )
                .setTextColor(
                    R.id.name_tx, ContextCompat.getColor(
                        helper.itemView.context,
                        R.color.colorAccent
                    )
                )
                .setTextColor(
                    R.id.time_text, ContextCompat.getColor(
                        helper.itemView.context,
                        R.color.colorAccent
                    )
                )
                .setTextColor(
                    R.id.apm_text, ContextCompat.getColor(
                        helper.itemView.context,
                        R.color.colorAccent
                    )
                )
                .setText(R.id.onoffTx,R.string.on)
        } else {
            helper.setTextColor(R.id.onoffTx, Color.GRAY)
                .setTextColor(R.id.repeatTx, Color.GRAY)
                .setTextColor(R.id.curPos_tx, Color.GRAY)
                .setTextColor(R.id.name_tx, Color.GRAY)
                .setTextColor(R.id.time_text, Color.GRAY)
                .setTextColor(R.id.apm_text, Color.GRAY)
                .setText(R.id.onoffTx,R.string.off)
        }
    }


    /**
     *Formatting repetition string
     */
    private fun getRepeat(context: Context, repeat: String): Int {
        // Splits on commas, drops trailing empty pieces, and trims whitespace and control
        // characters from each token. Tokens must exactly match the case-sensitive three-letter
        // names; unknown tokens add nothing. Duplicate tokens are each counted, so "Mon,Mon" gives
        // 4 and two names.
        var repeatStr: String
        var num = 0
        // Clearing is required because the builder is shared by every row; without it, day names
        // would pile up across binds.
        dayRepeat.clear()
        for (s in repeat.split(",").dropLastWhile { it.isEmpty() }
            .toTypedArray()) {
            repeatStr = s
            when (repeatStr.trim { it <= ' ' }) {
                "Sun" -> {
                    num++
                    dayRepeat.append(context.getString(
                        R.string.day_sun
                    ))
                }

                "Mon" -> {
                    num += 2
                    // A comma is added only when a name is already present, so the first day has
                    // no leading separator.
                    dayRepeat.append(if (dayRepeat.isEmpty()) "" else ",").append(context.getString(
                        R.string.day_mon
                    ))
                }

                "Tue" -> {
                    num += 4
                    dayRepeat.append(if (dayRepeat.isEmpty()) "" else ",").append(context.getString(
                        R.string.day_tue
                    ))
                }

                "Wed" -> {
                    num += 8
                    dayRepeat.append(if (dayRepeat.isEmpty()) "" else ",").append(context.getString(
                        R.string.day_web
                    ))
                }

                "Thu" -> {
                    num += 16
                    dayRepeat.append(if (dayRepeat.isEmpty()) "" else ",").append(context.getString(
                        R.string.day_thu
                    ))
                }

                "Fri" -> {
                    num += 32
                    dayRepeat.append(if (dayRepeat.isEmpty()) "" else ",").append(context.getString(
                        R.string.day_fri
                    ))
                }

                "Sat" -> {
                    num += 64
                    dayRepeat.append(if (dayRepeat.isEmpty()) "" else ",").append(context.getString(
                        R.string.day_sat
                    ))
                }

                else -> {}
            }
        }
        return num
    }

    /**
     * Receives the holder together with the toggled timer, so the implementer can act on that
     * specific row.
     */
    interface OnItemListener {
        fun enable(helper: BaseViewHolder, timer: Timer)
    }
}
