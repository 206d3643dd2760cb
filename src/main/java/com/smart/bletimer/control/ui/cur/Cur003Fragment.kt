/*
 * Drives the position screen for one BLE device. Buttons, a seek bar and a horizontal drag on the
 * layout each become byte commands from DataCommon, and writeData sends them through BFBleManager,
 * connecting first if the link is down. Device replies arrive as NotifyData on the EventBus, which
 * is registered only between onResume and onPause. initNotifyData turns them into firmware info, a
 * password failure, limit state, battery level and position. One Handler and one Runnable step the
 * seek bar while the device moves, and each device report cancels that stepping and snaps the bar
 * to the reported position.
 */
package com.smart.bletimer.control.ui.cur

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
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
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Fav
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.javabean.CheckDfuBean
import com.smart.bletimer.login.LoginActivity
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.DisplayUtils
import com.smart.bletimer.weight.CurUpDownRelativeLayout
import com.obrelor.mvp.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_cur003.*

import kotlin.experimental.and

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Cur003Fragment : BaseFragment(), CurUpDownRelativeLayout.onCurListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Battery levels as produced by masking byte 5 of a status report with 0x18; eletc starts at
     * -1, so the first report always sets the icon.
     */
    val ELETCENOUGH = 0
    val ELETCMIDE = 8
    val ELETCLESS = 16
    private var eletc = -1

    /**
     * Message codes for handler and values of type; UPSETTING and DOWNSETTING start stepping,
     * MIDDSETTING stops it.
     */
    val UPSETTING = 1
    val MIDDSETTING = 2
    val DOWNSETTING = 3

    /**
     * Time of the last accepted add or sub tap; both buttons share it, so of any taps within 800
     * ms only the first counts.
     */
    private var lastTime = 0L

    lateinit var device: Device

    /**
     * Set once the user confirms the limit dialog, and cleared when a report shows the limit bit
     * set, which is also when the loading view is hidden.
     */
    var isLitmit = false

    /**
     * Keeps repeated reports without the limit bit from stacking dialogs while one is open; reset
     * in onResume.
     */
    private var isLimitDialogShowing = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_cur003
    }

    /**
     * Posted 800 ms after each resume and removed in onPause, so leaving quickly sends nothing.
     */
    private val locationRunnable = Runnable { writeData(DataCommon.getLocation()) }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        isLimitDialogShowing = false
        handler.postDelayed(locationRunnable, 800)
        // Reloaded from the database for this device id on every resume, replacing the in-memory
        // list.
        collects = DBUtils.getFavList(device.id) as ArrayList<Fav>
    }

    override fun initEvent() {
    }

    /**
     * Fires for user drags and for programmatic changes alike (stepping ticks, reports, add/sub,
     * favorites), so the label and panels follow every source; the stepping loop survives the
     * removeCallbacks because it continues through handler messages.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!isSoll) {
            isSoll = true
        }
        handler.removeCallbacks(runnable)
        pos = progress
        prgTx.text = "$progress%"
        startAnim(progress)
    }

    private fun startAnim(progress: Int) {
        // The panels move by the same amount in opposite directions: if cur_right is 650 px wide,
        // travel is 600 px, so progress 30 puts left at -180 and right at 180.
        val getPos = getPos(progress, cur_right.width - 50)
        val animator = ObjectAnimator.ofFloat(cur_left, "translationX", -endPost, -getPos)
        // A 2 ms duration makes each move effectively immediate; starting from endPost keeps it
        // continuous with the last move.
        animator.duration = 2
        animator.start()
        val animator2 = ObjectAnimator.ofFloat(cur_right, "translationX", endPost, getPos)
        animator2.duration = 2
        animator2.start()
        endPost = getPos
    }

    private fun getPos(progress: Int, width: Int): Float {
        // Integer math before conversion: 600 * 33 / 100 gives 198, and the fraction is dropped.
        return (width * progress / 100).toFloat()
    }

    /**
     * Last translation applied by startAnim, used as the start value of the next animation.
     */
    internal var endPost = 0f


    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        if (!isSoll) {
            isSoll = true
            handler.removeCallbacks(runnable)
        }
    }


    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Only the final position is sent when the finger lifts, not each intermediate value.
        writeData(DataCommon.getMorePosData(seekBar!!.progress))
    }

    /**
     * Direction the runnable steps in; handler writes it before each tick is posted.
     */
    var type = 0

    // Moves the seek bar one step per tick while the up or down button animation runs
    internal var runnable: Runnable = object : Runnable {
        // Each tick moves currentPro by one and sends a handler message 10 ms later, which reposts
        // this runnable after another 60 ms, so one percent takes about 70 ms. Stepping stops past
        // 0 or 100, on pause, or when a device report cancels it.
        override fun run() {


            when (type) {
                UPSETTING -> {
                    currentPro++
                    isSoll = false
                    // 100 is still shown; the step to 101 ends the loop without touching the bar.
                    if (currentPro <= 100) {
                        curPos.progress = currentPro
                        handler.sendEmptyMessageDelayed(UPSETTING, 10)
                    } else {
                        handler.removeCallbacks(this)
                    }
                }

                DOWNSETTING -> {
                    isSoll = false
                    currentPro--
                    if (currentPro >= 0) {
                        curPos.progress = currentPro
                        handler.sendEmptyMessageDelayed(DOWNSETTING, 10)
                    } else {
                        handler.removeCallbacks(this)
                    }
                }
                MIDDSETTING -> {
                    handler.removeCallbacks(this)
                }
                else -> {

                    // Any other type steps upward like UPSETTING.
                    currentPro++
                    isSoll = false
                    if (currentPro <= 100) {
                        curPos.progress = currentPro
                        handler.sendEmptyMessageDelayed(UPSETTING, 10)
                    } else {
                        handler.removeCallbacks(this)
                    }
                }
            }
        }
    }


    override fun initData() {

        // A long press saves the current pos as a new favorite under a typed name.
        collect.setOnLongClickListener {
            showEditNameDialog()
            true
        }
    }

    /**
     * OK sends the setting command and shows a loading view; the wait ends in initNotifyData when
     * a report has bit 1 of byte 5 set.
     */
    private fun showLimitDialog() {
        isLimitDialogShowing = true
        DialogUtils.showMessageDialog(activity as AppCompatActivity, getString(R.string.limit_setting), getString(R.string.no_litmit), getString(R.string.ok), object : OnDialogListener {
            override fun onOkClick() {
                isLimitDialogShowing = false

                writeData(DataCommon.getSettingData())
                isLitmit = true
                showLoading(getString(R.string.limit_setting_ing))
            }

            override fun onCancelClick() {
                isLimitDialogShowing = false
            }

        })
    }

    private fun showPassWrongDialog() {
        DialogUtils.showMessageDialog(activity as AppCompatActivity, getString(R.string.yanzhen_fail), getString(R.string.please_check_pass), getString(R.string.ok), object : OnDialogListener {
            override fun onOkClick() {
                // OK opens the login screen; cancel does nothing.
                LoginActivity.start(context)
            }

            override fun onCancelClick() {
            }

        })
    }

    private fun showEditNameDialog() {
        DialogUtils.showInputDialog(activity as AppCompatActivity, getString(R.string.add_collect), getString(R.string.input_collect_name), getString(R.string.ok), getString(R.string.cancel), object : OnInputDialogButtonClickListener {
            override fun onClick(dialog: BaseDialog, v: View?, inputStr: String): Boolean {
                // Returns true in both branches: an empty name only warns and leaves the dialog
                // open, while a valid name is saved and the dialog is dismissed explicitly.
                if (TextUtils.isEmpty(inputStr)) {
                    showWarningToast(context, R.string.name_not_null)
                } else {
                    val fav = Fav()

                    fav.name = inputStr
                    fav.mac = device.id
                    fav.pos = pos
                    // Added to the in-memory list so the bottom sheet shows it at once, and to the
                    // database for the next resume.
                    collects.add(fav)
                    DBUtils.insertFav(fav)
                    showSuccessToast(context, getString(R.string.success))
                    dialog.doDismiss()
                }
                return true
            }

        })

    }


    private var screentW = 0

    override fun initView() {
        // device must be set before onResume, writeData or the favorite dialog read it.
        device = MyCache.getCurDevice()
        curKaiRightLayout.setListener(this)
        curPos.setOnSeekBarChangeListener(this)
        // Screen width sets the drag scale: dragging across the full width changes progress by
        // 100.
        screentW = DisplayUtils.getScreenWidth(context)
    }


    override fun onPause() {
        super.onPause()
        // While paused, reports are not received and so are not handled.
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(locationRunnable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {

        initNotifyData(notifyData.data)

    }

    /**
     * Reads fields at fixed indexes: the 0xb1 branch reads up to byte 9, the others up to byte 6.
     * The three checks are independent ifs, and only the password failure returns early.
     */
    private fun initNotifyData(data: ByteArray) {

        if ((data[4].toInt() and 0xff) == 0xb1) {

            val version = data[9]
            // Bytes 5 to 7 form a 24-bit big-endian value; 0x01, 0x02, 0x03 give 0x010203.
            val pid = (0x00ffffff and (((data[5].toInt() and 0xff) shl 16) or ((data[6].toInt() and 0xff) shl 8) or (data[7].toInt() and 0xff)))

            CheckDfuBean().apply {
                this.currentVersion = version.toInt()
                this.pid = pid
            }.also { EventBus.getDefault().post(it) }
        }
        if ((data[4].toInt() and 0xff) == 212) {
            if ((data[6].toInt() and 0xff) == 0x00) {//返回密码错误
                showPassWrongDialog()
                return
            }
        }
        if ((data[4].toInt() and 0xff) == 210 || (data[4].toInt() and 0xff) == 218) {

            // This assigns the field, so setCurPos reads the same value through this.pos. The byte
            // is signed, so values above 127 arrive negative and are then snapped to 0.
            pos = data[6].toInt()
            //返回电量
            val eletcc = data[5] and 0x02
            val eletc = data[5] and 0x18

            if (eletcc.toByte() == 0.toByte()) {
                //               未设置限位
                if (!isLitmit && !isLimitDialogShowing) {
                    showLimitDialog()
                }

            } else if (eletcc.toByte() == 2.toByte()) {
                //                已设置限位
                if (isLitmit) {
                    isLitmit = false
                    hideLoading()
                    showSuccessToast(context, R.string.limit_setting_success)
                }
            }
            Log.e("onCharacteristicChanged", "onCharacteristicChanged: ${eletcc}")

            // The masked limit value is broadcast for other EventBus subscribers; this class has
            // no subscriber for that type.
            EventBus.getDefault().post(eletcc)
            setCurPos(pos, eletc.toInt())
        }
    }

    private fun setCurPos(pos: Int, eletc: Int) {

        // The icon and the low-battery snackbar change only when the level differs from the last
        // report, so a steady low level shows the snackbar once; 24 matches no constant and shows
        // green.
        if (this.eletc != eletc) {
            if (eletc == ELETCENOUGH) {
                eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
            } else if (eletc == ELETCMIDE) {
                eletcIm.setImageResource(R.drawable.icon_yellow_electric_quantity)

            } else if (eletc == ELETCLESS) {//电池电量过低
                eletcIm.setImageResource(R.drawable.icon_red_electric_quantity)
                val snackbar = Snackbar.make(upBtn, getString(R.string.noelect), Snackbar.LENGTH_INDEFINITE)

                snackbar.setAction("I Know") {
                    snackbar.dismiss()
                }
                snackbar.show()
            } else {
                eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
            }
        }
        this.eletc = eletc
        // Snaps near the ends: 95 becomes 100 and 3 becomes 0, while 5 to 92 pass through
        // unchanged.
        if (pos > 92) {
            this.pos = 100
        } else if (pos < 5) {
            this.pos = 0
        }
        curPos.progress = this.pos


        // The device report overrides local stepping: the pending runnable and both direction
        // messages are dropped.
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)

    }


    /**
     * Last known position in percent, shared by reports, the seek bar, add/sub and new favorites.
     */
    var pos = 0

    @OnClick(R.id.upBtn, R.id.pauseBtn, R.id.downBtn, R.id.sub, R.id.add, R.id.collect)
    fun onClick(view: View) {

        when (view.id) {
            R.id.upBtn -> {

                // The command is sent first, then local stepping starts at once, so the bar tracks
                // the motion until the next report.
                writeData(DataCommon.getUpData())

                handler.sendEmptyMessageDelayed(UPSETTING, 0)

                isSoll = true
            }
            R.id.collect -> {

                // With no favorites, only a toast is shown instead of an empty sheet.
                if (collects.size == 0) {
                    showSuccessToast(context, getString(R.string.no_fav))
                } else {
                    _handleColletList()
                }
            }
            R.id.downBtn -> {

                isSoll = true
                writeData(DataCommon.getDownData())

                handler.sendEmptyMessageDelayed(DOWNSETTING, 0)
            }
            R.id.pauseBtn -> {

                isSoll = false
                writeData(DataCommon.getPauseData())

                // Sent through the handler so MIDDSETTING stops the runnable and also clears
                // pending up and down messages.
                handler.sendEmptyMessageDelayed(MIDDSETTING, 0)
            }
            R.id.add -> {
                if (System.currentTimeMillis() - lastTime < 800) {
                    return
                }
                lastTime = System.currentTimeMillis()

                // The 0 to 100 limits are checked before pos changes, so a tap at 100 sends
                // nothing.
                if (pos >= 100) return

                pos++
                curPos.progress = pos
                writeData(DataCommon.getMorePosData(pos))
            }
            R.id.sub -> {
                if (System.currentTimeMillis() - lastTime < 800) {
                    return
                }
                lastTime = System.currentTimeMillis()
                if (pos <= 0) return
                pos--
                curPos.progress = pos
                writeData(DataCommon.getMorePosData(pos))
            }
        }
    }

    /**
     * Records where the drag began and the progress at that moment, which OnSolling measures from.
     */
    override fun onSollStart(startX: Int, startY: Int) {

        if (!isSoll) {
            isSoll = true
        }
        handler.removeCallbacks(runnable)

        startPointX = startX
        if (curPos != null) {
            startPro = curPos.progress
        }
    }

    private var startPointX = 0
    private var startPointY = 0
    private var startPro = 0
    internal var isLeft = false
    internal var isSoll = false
    /**
     * Progress is computed from the drag start rather than added up per event, so the same finger
     * position always gives the same value; isLeft flips the direction.
     */
    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {


        val verticalProgress = if (isLeft) getVerticalProgressData2(endX) else getVerticalProgressData(endX)
        curPos.progress = verticalProgress


    }


    override fun onSollEnd(type: Int) {
        writeData(DataCommon.getMorePosData(curPos.progress))
    }


    private fun getVerticalProgressData(endPointX: Int): Int {
        // On a 1080 px screen, moving 270 px right from startPro 40 gives position 25 and a result
        // of 65; SeekBar.setProgress keeps values outside its range at its bounds.
        val position = (endPointX - startPointX) * 100 / screentW
        val sPro = startPro + position
        Log.e("VerticalProgress", "position:$position,sPro:$sPro")
        return sPro
    }


    private fun getVerticalProgressData2(endPointX: Int): Int {
        val position = (endPointX - startPointX) * 100 / screentW
        // Same scale with the sign reversed: moving 270 px right from 40 gives 15.
        val sPro = startPro - position
        Log.e("VerticalProgress2", "position:$position,sPro:$sPro")
        return sPro
    }

    /**
     * Backs the bottom-sheet adapter by index; filled in onResume and appended to by the name
     * dialog.
     */
    private var collects: ArrayList<Fav> = arrayListOf()

    private var currentPro = 0
    private var collectAdapter: CollectAdapter? = null
    private var closeList: ImageView? = null
    private var collectList: RecyclerView? = null
    private var bottomSheetDialog: BottomSheetDialog? = null

    internal fun _handleColletList() {
        // A new dialog and adapter are built on each open; the close icon opens CollectActivity as
        // well as dismissing the sheet.
        bottomSheetDialog = BottomSheetDialog(this.context!!)
        val view = LayoutInflater.from(this.context).inflate(R.layout.dialog_list_collect, null)
        bottomSheetDialog!!.setContentView(view)

        closeList = view.findViewById(R.id.close_list)
        collectList = view.findViewById(R.id.collect_list_view)

        closeList!!.setOnClickListener(View.OnClickListener {
            CollectActivity.start(this.context!!)
            bottomSheetDialog!!.dismiss()
        })
        setupCollectListView()
        bottomSheetDialog!!.show()
    }

    private fun setupCollectListView() {
        collectAdapter = CollectAdapter()
        collectList!!.setHasFixedSize(true)
        collectList!!.itemAnimator = DefaultItemAnimator()
        collectList!!.layoutManager = LinearLayoutManager(context)
        collectList!!.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        collectList!!.adapter = collectAdapter
    }

    inner class CollectAdapter : RecyclerSwipeAdapter<CollectAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_index_collect, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {

            // Rows alternate between two translucent backgrounds by position.
            viewHolder.collectName.text = collects[position].name
            if (position % 2 == 0) {
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80AAAAAA"))
            } else {
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80FFFFCC"))
            }
        }

        override fun getItemCount(): Int {
            return collects.size
        }

        override fun getSwipeLayoutResourceId(position: Int): Int {
            return R.id.swipe
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var ll: LinearLayout
            var llLayout: LinearLayout


            var collectName: TextView
            init {
                ll = itemView.findViewById(R.id.ll)
                llLayout = itemView.findViewById(R.id.ll_layout)

                collectName = itemView.findViewById(R.id.collectName) as TextView

                // The sheet is dismissed first; 100 ms later the chosen favorite's pos is shown on
                // the label and bar and sent to the device.
                ll.setOnClickListener {  view ->
                    view.postDelayed({
                        val pos = collects[adapterPosition].pos
                        val angle = collects[adapterPosition].angle
                        prgTx.text = "$pos %"
                        curPos.progress = pos
                        writeData(DataCommon.getMorePosData(pos))
                    }, 100)
                    bottomSheetDialog!!.dismiss()
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears every pending tick so the runnable cannot run after the view is destroyed.
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
        handler.removeMessages(MIDDSETTING)
    }


    /**
     * Turns messages into stepping: an up or down message records the direction, cancels the
     * opposite message, resyncs currentPro from the bar and posts the runnable 60 ms later.
     */
    internal var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                UPSETTING -> {

                    type = UPSETTING
                    removeMessages(DOWNSETTING)
                    // Resyncing means a drag or report between ticks moves the starting point of
                    // the next step.
                    currentPro = curPos.progress
                    postDelayed(runnable, 60)
                }
                MIDDSETTING -> {
                    type = MIDDSETTING


                    removeCallbacks(runnable)

                    removeMessages(UPSETTING)
                    removeMessages(DOWNSETTING)
                }
                DOWNSETTING -> {

                    type = DOWNSETTING
                    removeMessages(UPSETTING)
                    currentPro = curPos.progress
                    postDelayed(runnable, 60)
                }
                else -> {

                    type = UPSETTING
                    currentPro = curPos.progress
                    postDelayed(runnable, 60)
                }
            }
        }
    }

    /**
     * If the device is not connected, a connection is started and a toast is shown; the given
     * bytes are not written on that call.
     */
    fun writeData(data: ByteArray) {
        val device_mac = device.device_mac
        if (BFBleManager.isConnected(device_mac)) {
            BFBleManager.writeData(device.device_mac, data)
        } else {
            BFBleManager.connect(device.device_mac)
            showSuccessToast(context, getString(R.string.connecting))
        }
    }

    companion object {


        fun newInstance(): Cur003Fragment {

            val args = Bundle()

            val fragment = Cur003Fragment()
            fragment.arguments = args
            return fragment
        }
    }
}
