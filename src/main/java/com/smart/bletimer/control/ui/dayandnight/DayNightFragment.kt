/*
 * Drives a two-curtain device with a day curtain and a night curtain over BLE, and mirrors its
 * state on a DayNightCurtain view. Dragging either line, or pressing up, pause or down, sends a
 * command through writeData; up and down also animate both lines locally with a handler and
 * runnable loop. Device notifications arrive through EventBus while the fragment is resumed and go
 * to initNotifyData, which moves the matching line through setCurPos and cancels any running
 * animation. Favourites save the current dayRate and nightRate, list them in a bottom sheet, and
 * replay a chosen pair as one combined command.
 */
package com.smart.bletimer.control.ui.dayandnight

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.control.setting.fav.CollectActivity
import com.smart.bletimer.control.setting.limit.SettingRiLightContentActivity
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Fav
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.javabean.CheckDfuBean
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.weight.DayNightCurtain
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DayNightFragment : BaseFragment() {
    /**
     * Last level passed to setCurPos, kept so the icon and snackbar change only on a new value; -1
     * matches no constant, so the first reply always updates the icon.
     */
    private var eletc = -1
    private var upperLineRate: Float = 0.toFloat()
    private var lowerLineRate: Float = 0.toFloat()
    /**
     * Day and night curtain positions in 0..100, where the line is drawn at 1 - rate * 0.01, so
     * 100 puts the line at 0. They are also what a new favourite stores.
     */
    private var dayRate: Int = 0
    private var nightRate: Int = 0
    /**
     * Direction that runnable acts on, set by handler from the message it receives.
     */
    var type: Int = 0
    private var device: Device? = null
    internal var isSoll = false
    /**
     * Each UPSETTING or DOWNSETTING message posts runnable 100 ms later, and the runnable queues
     * the next message 10 ms after it runs. One animation step therefore takes about 110 ms, until
     * both rates reach their limit or something removes the callbacks and messages.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                UPSETTING -> {
                    type = UPSETTING
                    this.postDelayed(runnable, 100)
                }
                MIDDSETTING -> {
                    type = MIDDSETTING
                    // The pending runnable and any queued UP and DOWN messages are removed here.
                    this.removeCallbacks(runnable)
                    this.removeMessages(UPSETTING)
                    this.removeMessages(DOWNSETTING)
                }
                DOWNSETTING -> {
                    type = DOWNSETTING
                    this.postDelayed(runnable, 100)
                }
                GETLOCATION -> {
                }
                else -> {
                }
            }
        }
    }
    internal var isNight = false
    /**
     * Moves both rates one step per run in the direction of type and pushes them to the view
     * without notifying the listener, so the animation sends no extra BLE writes. An unknown type
     * behaves like UPSETTING. The view!! calls need the view to exist, which is why onDestroyView
     * clears this loop.
     */
    internal var runnable: Runnable = object : Runnable {
        override fun run() {
            isSoll = false
            when (type) {
                UPSETTING -> {
                    // Example: dayRate 99 becomes 100, and the upper line is set to 1 - 100 * 0.01
                    // = 0. A further step keeps it clamped there.
                    dayRate++
                    if (dayRate > 100) {
                        dayRate = 100
                    }
                    view!!.findViewById<DayNightCurtain>(R.id.dayNightCurtainView).setUpperLineRate(1f - dayRate * 0.01f, false)

                    nightRate++
                    if (nightRate > 100) {
                        nightRate = 100
                    }
                    view!!.findViewById<DayNightCurtain>(R.id.dayNightCurtainView).setLowerLineRate(1f - nightRate * 0.01f, false)

                    // The loop stops only when both curtains reach 100. If only one is there, it
                    // stays clamped while the other keeps moving.
                    if (nightRate >= 100 && dayRate >= 100) {
                        handler.removeCallbacks(this)
                    } else {
                        handler.sendEmptyMessageDelayed(UPSETTING, 10)
                    }
                }
                MIDDSETTING -> {
                    handler.removeCallbacks(this)
                    handler.removeMessages(UPSETTING)
                    handler.removeMessages(DOWNSETTING)
                }
                DOWNSETTING -> {
                    dayRate--
                    if (dayRate < 1) {
                        dayRate = 0
                    }
                    view!!.findViewById<DayNightCurtain>(R.id.dayNightCurtainView).setUpperLineRate(1f - dayRate * 0.01f, false)

                    nightRate--
                    if (nightRate < 1) {
                        nightRate = 0
                    }
                    view!!.findViewById<DayNightCurtain>(R.id.dayNightCurtainView).setLowerLineRate(1f - nightRate * 0.01f, false)

                    if (nightRate <= 0 && dayRate <= 0) {
                        handler.removeCallbacks(this)
                    } else {
                        handler.sendEmptyMessageDelayed(DOWNSETTING, 10)
                    }
                }
                else -> {
                    dayRate++
                    if (dayRate > 100) {
                        dayRate = 100
                    }
                    view!!.findViewById<DayNightCurtain>(R.id.dayNightCurtainView).setUpperLineRate(1f - dayRate * 0.01f, false)

                    nightRate++
                    if (nightRate > 100) {
                        nightRate = 100
                    }
                    view!!.findViewById<DayNightCurtain>(R.id.dayNightCurtainView).setLowerLineRate(1f - nightRate * 0.01f, false)

                    if (nightRate >= 100 && dayRate >= 100) {
                        handler.removeCallbacks(this)
                    } else {
                        handler.sendEmptyMessageDelayed(UPSETTING, 10)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device_type12_day_night
    }

    override fun initData() {

    }

    override fun initEvent() {

    }


    /**
     * Listener positions are in 0..100 with 0 meaning a rate of 100. Each position is turned into
     * a 0..1000 device value.
     */
    override fun initView() {
        setClick()
        val id_dayNightCurtain = view!!.findViewById<DayNightCurtain>(R.id.dayNightCurtainView)
        id_dayNightCurtain.setOnChangedListener(object : DayNightCurtain.OnChangedListener {
            override fun onDayChanged(position: Int) {
                val rate = 100 - position
                dayRate = rate
                loge(dayRate.toString())
                // Example: position 30 gives rate 70 and send 705. Position 0 gives 1005, which is
                // clamped to 1000. A position above 100 gives a negative send, which is clamped to
                // 0.
                var send = rate * 10 + 5

                if (send < 0) {
                    send = 0
                }
                //0~1000
                if (send > 1000) {
                    send = 1000
                }

                Log.e("dayNightCurtain", "日帘 发=======> $send")

                writeData(DataCommon.getMoreRiPosData(send))
            }

            // Works the same way as onDayChanged, but stores nightRate and sends the night-curtain
            // command.
            override fun onNightChanged(position: Int) {
                val rate = 100 - position
                nightRate = rate
                loge(dayRate.toString())
                var send = rate * 10 + 5

                if (send < 0) {
                    send = 0
                }
                //0~1000
                if (send > 1000) {
                    send = 1000
                }

                Log.e("dayNightCurtain", "夜帘 发=======> $send")

                writeData(DataCommon.getMoreNightPosData(send))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The runnable and messages reach the view through view!!, so they are cleared here. Otherwise
     * a pending step could run after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
        handler.removeMessages(MIDDSETTING)
    }

    /**
     * Needs device, which onResume sets from MyCache. When the link is down, this method starts a
     * connection and shows a toast, and it does not keep data for later.
     */
    fun writeData(data: ByteArray) {
        if (BFBleManager.isConnected(device!!.device_mac)) {
            BFBleManager.writeData(device!!.device_mac, data)
        } else {
            BFBleManager.connect(device!!.device_mac)
            showNormalToast(context, getString(R.string.connecting))
        }
    }

    @OnClick(R.id.collectImg, R.id.down, R.id.pause, R.id.up)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.collectImg -> if (collects.size == 0) {
                if (context != null)
                    showWarningToast(context, getString(R.string.no_fav))
            } else _handleColletList()
            // The device command and the local animation start together. The animation is only a
            // preview until a notification arrives and setCurPos cancels it.
            R.id.down -> {
                handler.sendEmptyMessageDelayed(DOWNSETTING, 10)
                writeData(DataCommon.getRiAndNightDownData())
            }
            R.id.pause -> {
                // The runnable is removed before the pause command is sent. The MIDDSETTING
                // message then also clears any queued UP or DOWN message, so no step runs after
                // the pause.
                handler.removeCallbacks(runnable)
                writeData(DataCommon.getRiAndNightPauseData())
                handler.sendEmptyMessageDelayed(MIDDSETTING, 0)
            }
            R.id.up -> {
                handler.sendEmptyMessageDelayed(UPSETTING, 10)
                writeData(DataCommon.getRiAndNightUpData())
            }
        }
    }

    private val locationRunnable = Runnable { writeData(DataCommon.getLocation()) }

    /**
     * EventBus registration is paired with onPause. The location request runs 800 ms later, after
     * device has been set, and onPause removes it if the fragment leaves first. limitDialogShowing
     * is reset so the limit dialog can appear again in this session.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        limitDialogShowing = false
        device = MyCache.curDevice
        handler.postDelayed(locationRunnable, 800)
        collects = DBUtils.getFavList(device!!.id) as ArrayList<Fav>
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data)
    }

    /**
     * Byte 4 selects the reply type; every branch reads at least up to byte 6, and the firmware
     * branch up to byte 9. Firmware replies are reposted as CheckDfuBean. Position replies update
     * isNight, may open the limit dialog, repost the 0x02 flag as a Byte event, and call
     * setCurPos.
     */
    private fun initNotifyData(value: ByteArray) {
        if ((value[4].toInt() and 0xFF) == 0xB1) {
            // firmware version and product id
            val version = value[9]
            // Bytes 5..7 form a big-endian 24-bit id. Byte 5 is not masked, so its sign extension
            // is cut off by the final and 0xFFFFFF. Example: 01 02 03 gives 0x010203.
            val firmwareCode = (value[5].toInt() shl 16 or ((value[6].toInt() and 0xFF) shl 8) or (value[7].toInt() and 0xFF)) and 0xFFFFFF

            val bean = CheckDfuBean()
            bean.currentVersion = version.toInt()
            bean.pid = firmwareCode

            EventBus.getDefault().post(bean)

        } else if (value[4].toInt() == 5) {

        } else if (value.size == 7) {
            // In the 7-byte reply, byte 5 holds the level bits (mask 0x18 gives 0, 8, 16 or 24)
            // and the 0x02 flag. Byte 4 is the type, and byte 6 is the position in 0..100 for both
            // curtains.
            val eletc = (value[value.size - 2].toInt() and 0x18).toByte()
            val t = (value[value.size - 2].toInt() and 0x02).toByte()
            val type = value[value.size - 3]
            val pos = if ((value[4].toInt() and 0xFF) == 0x70) {
                isNight = true
                value[6].toInt() and 0xFF
            } else {
                isNight = false
                value[6].toInt() and 0xFF
            }
            if (type == 0xD2.toByte() && t.toInt() == 0) {
                showLimitDialog()
            }
            EventBus.getDefault().post(t)
            setCurPos(pos, eletc.toInt())
        } else if (value.size >= 9) {
            // In longer replies the position is a little-endian 16-bit value in bytes 7..8 on a
            // 0..1000 scale. Example: 2C 01 is 300, and setCurPos receives 30. Opcodes other than
            // 0x70, 0xD2, 0xDA and 0xD1 are ignored.
            var eletc: Byte
            var pos: Int
            var type: Byte
            if ((value[4].toInt() and 0xFF) == 0x70) {
                isNight = true
                eletc = (value[5].toInt() and 0x18).toByte()
                pos = (value[7].toInt() and 0xFF) or ((value[8].toInt() and 0xFF) shl 8)
                type = value[4]
            } else if ((value[4].toInt() and 0xFF) == 0xD2 || (value[4].toInt() and 0xFF) == 0xDA || (value[4].toInt() and 0xFF) == 0xD1) {
                isNight = false
                eletc = (value[5].toInt() and 0x18).toByte()
                pos = (value[7].toInt() and 0xFF) or ((value[8].toInt() and 0xFF) shl 8)
                type = value[4]
            } else {
                return
            }
            val t = (value[5].toInt() and 0x02).toByte()
            if (type == 0xD2.toByte() && t.toInt() == 0) {
                showLimitDialog()
            }
            EventBus.getDefault().post(t)
            setCurPos(pos / 10, eletc.toInt())

        }

    }

    /**
     * Stops repeated notifications from stacking several limit dialogs. Either dialog button
     * clears it.
     */
    private var limitDialogShowing = false

    private fun showLimitDialog() {
        if (limitDialogShowing) {
            return
        }
        limitDialogShowing = true
        DialogUtils.showMessageDialog(activity as AppCompatActivity?, getString(R.string.limit_setting), getString(R.string.no_litmit), getString(R.string.ok), object : OnDialogListener {
            override fun onOkClick() {
                limitDialogShowing = false
                SettingRiLightContentActivity.start(context, false)
            }

            override fun onCancelClick() {
                limitDialogShowing = false
            }
        })

    }

    /**
     * Angle is clamped to 0..100 before use. Only the curtain named by isNight is moved. Any
     * running up or down animation is cancelled afterwards, so the position reported by the device
     * replaces the local preview.
     */
    fun setCurPos(angle: Int, eletc: Int) {
        var rates: Int
        rates = angle
        // The icon and the low-battery snackbar change only when the level differs from the last
        // reply, so the indefinite snackbar is not shown again on every notify.
        if (this.eletc != eletc) {
            // The constants match the values that mask 0x18 can give. Any other value, such as 24,
            // falls back to the green icon.
            if (eletc == ELETCENOUGH) {
                view!!.findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_green_electric_quantity)
            } else if (eletc == ELETCMIDE) {
                view!!.findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_yellow_electric_quantity)
            } else if (eletc == ELETCLESS) {
                view!!.findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_red_electric_quantity)
                val snackbar = Snackbar.make(view!!.findViewById<ImageView>(R.id.up), getString(R.string.noelect), Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction("I Know", { snackbar.dismiss() })
                snackbar.show()
            } else {
                view!!.findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_green_electric_quantity)
            }
        }
        this.eletc = eletc
        if (rates > 100)
            rates = 100
        else if (rates < 0)
            rates = 0

        val liang = 100 - rates

        if (isNight) {
            Log.e("dayNightCurtain", "夜帘 收=======> $liang")
            val dyc = 1 - rates * 0.01f
            Log.e("dayNightCurtain", "夜帘 收=======> $dyc")
            view!!.findViewById<DayNightCurtain>(R.id.dayNightCurtainView).setLowerLineRate(dyc, false)
            // The upper line is set again to its own current rate. Only nightRate is updated in
            // this branch.
            view!!.findViewById<DayNightCurtain>(R.id.dayNightCurtainView).setUpperLineRate(view!!.findViewById<DayNightCurtain>(R.id.dayNightCurtainView).upperLineRate, false)
            nightRate = rates
        } else {
            Log.e("dayNightCurtain", "日帘 收=======> $liang")
            var sum: Int
            // a reported 99 is treated as fully closed
            if (rates == 99) {
                sum = 100
            } else {
                sum = rates
            }
            view!!.findViewById<DayNightCurtain>(R.id.dayNightCurtainView).setUpperLineRate(1 - sum * 0.01f, false)
            dayRate = sum
        }
        // The same cleanup as the MIDDSETTING message, done right away.
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(locationRunnable)
    }

    private fun setClick() {
        // A long press saves a favourite, while a normal click, bound by @OnClick, opens the list.
        view!!.findViewById<ImageView>(R.id.collectImg).setOnLongClickListener { showEditNameDialog(); true }
    }

    private var collects = ArrayList<Fav>()
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var closeList: ImageView? = null
    private var collectList: RecyclerView? = null
    private var collectAdapter: CollectAdapter? = null

    /**
     * Builds a new bottom sheet on each call. The close icon opens CollectActivity and dismisses
     * the sheet.
     */
    internal fun _handleColletList() {
        bottomSheetDialog = BottomSheetDialog(context!!)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_list_collect, null)
        bottomSheetDialog!!.setContentView(view)
        closeList = view.findViewById<View>(R.id.close_list) as ImageView
        collectList = view.findViewById<View>(R.id.collect_list_view) as RecyclerView
        closeList!!.setOnClickListener {
            CollectActivity.start(context!!)
            bottomSheetDialog!!.dismiss()
        }
        setupCollectListView()
        bottomSheetDialog!!.show()
    }

    private fun setupCollectListView() {
        // A new adapter is made each time, and it reads the shared collects list directly.
        collectAdapter = CollectAdapter()
        collectList!!.setHasFixedSize(true)
        collectList!!.itemAnimator = DefaultItemAnimator()
        collectList!!.layoutManager = LinearLayoutManager(context)
        collectList!!.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        collectList!!.adapter = collectAdapter

    }


    private fun showEditNameDialog() {

        // An empty name only shows a warning and the dialog stays open. A valid name is added to
        // collects and the database, and the dialog closes. Returning true leaves dismissal to
        // this code.
        DialogUtils.showInputDialog(activity as AppCompatActivity?, getString(R.string.add_collect), getString(R.string.input_collect_name), getString(R.string.ok), getString(R.string.cancel), object : OnInputDialogButtonClickListener {
            override fun onClick(baseDialog: BaseDialog, v: View?, inputStr: String): Boolean {
                if (TextUtils.isEmpty(inputStr)) {
                    if (context != null)
                        showWarningToast(context, R.string.name_not_null)
                } else {
                    val fav = Fav()
                    fav.name = inputStr
                    // The favourite stores device.id in its mac field. pos takes the day rate and
                    // angle takes the night rate.
                    fav.mac = device!!.id
                    fav.pos = dayRate
                    fav.angle = nightRate
                    collects.add(fav)
                    loge(fav.toString())
                    DBUtils.insertFav(fav)

                    showSuccessToast(context, getString(R.string.success))
                    baseDialog.doDismiss()
                }
                return true
            }
        })
    }

    /**
     * Rows come from collects, the same list onResume reloads and showEditNameDialog appends to.
     */
    inner class CollectAdapter : RecyclerSwipeAdapter<CollectAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_index_collect, parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
            viewHolder.collectName.text = collects[position].name

            // Rows alternate between two semi-transparent backgrounds, starting with grey at
            // position 0.
            if (position % 2 == 0)
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80AAAAAA"))
            else
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80FFFFCC"))
        }

        override fun getItemCount(): Int {
            return collects.size
        }

        override fun getSwipeLayoutResourceId(position: Int): Int {
            return R.id.swipe
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ll: LinearLayout = itemView.findViewById(R.id.ll)
            var llLayout: LinearLayout = itemView.findViewById(R.id.ll_layout)
            var collectName: TextView = itemView.findViewById(R.id.collectName)

            init {

                // The sheet is dismissed at once. The command is built 100 ms later from the row
                // at adapterPosition. Example: pos 40 and angle 60 send the night value 605 first
                // and the day value 405 second, each as rate * 10 + 5 like the slider commands.
                ll.setOnClickListener { view ->
                    view.postDelayed(Runnable {
                        val tem = collects[adapterPosition].pos
                        val pai = collects[adapterPosition].angle
                        handler.removeCallbacks(runnable)
                        this@DayNightFragment.view!!.findViewById<DayNightCurtain>(R.id.dayNightCurtainView).setLowerLineRate(1f - pai * 0.01f, false)
                        this@DayNightFragment.view!!.findViewById<DayNightCurtain>(R.id.dayNightCurtainView).setUpperLineRate(1f - tem * 0.01f, false)
                        collectName
                        Log.e("dayNightCurtain", "日> " + collects[adapterPosition].pos + ";  夜>" + collects[adapterPosition].angle)
                        writeData(DataCommon.getMoreRiandNightPosData(pai * 10 + 5, tem * 10 + 5))
                    }, 100)
                    bottomSheetDialog!!.dismiss()
                }

            }
        }
    }

    /**
     * The handler message codes are 1 to 3; ELETCMIDE and ELETCLESS are the 0x18 bit values 8 and
     * 16.
     */
    companion object {
        val ELETCENOUGH = 0
        val ELETCMIDE = 8
        val ELETCLESS = 16
        val SETPASS = 5
        val GETLOCATION = 6
        val UPSETTING = 1
        val MIDDSETTING = 2
        val DOWNSETTING = 3

        fun newInstance(): DayNightFragment {
            return DayNightFragment()
        }
    }


}
