/*
 * Drives one BLE device from a screen of position controls: a SeekBar and a swipe layout pick a
 * percentage, buttons move, pause, step or recall saved positions, and every command is sent as
 * bytes through writeData. The up, down and pause buttons send a command and then step the SeekBar
 * locally, one percent at a time, using a Handler message loop and a Runnable that share type and
 * currentPro. Notifications from the device arrive over EventBus between onResume and onPause.
 * They update the position, the battery icon and the limit-setting flow, and they stop any local
 * stepping. Saved positions are kept in the collects list and the database and are shown in a
 * bottom sheet.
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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Cur002Fragment : BaseFragment(), CurUpDownRelativeLayout.onCurListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Taken from MyCache in initView. Its id keys the saved positions and its device_mac addresses
     * every write.
     */
    lateinit var device: Device
    /**
     * Set by the buttons, the drag callbacks and the SeekBar listener. Within this class it is
     * only ever assigned and never read to choose a path.
     */
    internal var isSoll: Boolean = false
    /**
     * SeekBar progress captured when a drag starts; drag deltas are added to or taken from it.
     */
    private var startPro: Int = 0
    private var startPointX: Int = 0
    private var screentW: Int = 0
    private var startPointY: Int = 0
    internal var isLeft: Boolean = true
    internal var endPost: Float = 0f
    /**
     * Last battery level shown. It starts at -1 so that the first notification always sets the
     * icon.
     */
    private var eletc: Int = -1
    /**
     * Values of bits 0x18 of byte 5 in a position notification, matched in setCurPos.
     */
    val ELETCENOUGH = 0
    val ELETCMIDE = 8
    val ELETCLESS = 16

    override fun getLayoutId(): Int = R.layout.fragment_cur002

    val UPSETTING = 1
    val MIDDSETTING = 2
    val DOWNSETTING = 3
    private var type: Int = 0// UPSETTING, MIDDSETTING or DOWNSETTING
    private var currentPro: Int = 0

    /**
     * The step loop: an UPSETTING or DOWNSETTING message reads the current progress and posts
     * runnable after 60 ms. The runnable moves one step and sends the same message again after 10
     * ms, so each percent takes about 70 ms. Each direction removes the other's pending messages
     * so that the two loops never run together. MIDDSETTING removes both the runnable and the
     * queued messages, which ends the loop.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                UPSETTING -> {

                    type = UPSETTING

                    removeMessages(DOWNSETTING)

                    currentPro = requireView().findViewById<SeekBar>(R.id.curPos).progress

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

                    currentPro = requireView().findViewById<SeekBar>(R.id.curPos).progress

                    postDelayed(runnable, 60)

                }
                else -> {
                    type = UPSETTING
                    currentPro = requireView().findViewById<SeekBar>(R.id.curPos).progress
                    postDelayed(runnable, 60)

                }
            }

        }
    }


    /**
     * Runs one step in the direction given by type. The loop stops on its own when currentPro
     * passes 100 or goes below 0, because then no further message is sent. For example, from 99
     * one step sets 100, and the next step reaches 101 and stops. Setting the progress calls
     * onProgressChanged, which removes runnable. That is harmless here, because the follow-up step
     * is queued as a message after the call.
     */
    internal var runnable: Runnable = object : Runnable {
        override fun run() {

            if (type == UPSETTING) {

                currentPro++
                isSoll = false
                if (currentPro <= 100) {
                    requireView().findViewById<SeekBar>(R.id.curPos).progress = currentPro
                    handler.sendEmptyMessageDelayed(UPSETTING, 10)
                }

                else {
                    handler.removeCallbacks(this)
                }
            }

            else if (type == MIDDSETTING) {
                handler.removeCallbacks(this)
            } else if (type == DOWNSETTING) {

                isSoll = false
                currentPro--

                if (currentPro >= 0) {
                    requireView().findViewById<SeekBar>(R.id.curPos).progress = currentPro
                    handler.sendEmptyMessageDelayed(DOWNSETTING, 10)
                } else {
                    handler.removeCallbacks(this)
                }

            }

            else {
                currentPro++
                isSoll = false
                if (currentPro <= 100) {
                    requireView().findViewById<SeekBar>(R.id.curPos).progress = currentPro
                    handler.sendEmptyMessageDelayed(UPSETTING, 10)
                }

                else {
                    handler.removeCallbacks(this)
                }
            }

        }
    }

    /**
     * Asks the device for its position 800 ms after the screen resumes; onPause removes it if it
     * has not run yet.
     */
    private val locationRunnable = Runnable { writeData(DataCommon.getLocation()) }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause. EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this)
        limitDialogShowing = false

        handler.postDelayed(locationRunnable, 800)
        // Reloads the saved positions for this device each time the screen resumes, so the bottom
        // sheet and the collect button see current data.
        collects = DBUtils.getFavList(device.id) as ArrayList<Fav>

    }

    /**
     * Called both for user drags and for programmatic setProgress. It keeps pos, the percentage
     * label and the image offsets in step with the SeekBar, and it cancels a posted step.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!isSoll) {
            isSoll = true
        }
        handler.removeCallbacks(runnable)
        pos = progress;
        requireView().findViewById<TextView>(R.id.prgTx).text = "$progress" + "%"
        startAnim(progress)
    }

    /**
     * Moves the two images the same distance in opposite directions, from the last offset endPost
     * to the new one. For a view 350 px wide and progress 45, getPos gives 300*45/100 = 135. The
     * left image then animates to -135 and the right image to 135.
     */
    private fun startAnim(progress: Int) {
        var pos = getPos(progress, requireView().findViewById<ImageView>(R.id.cur_left).width - 50)
        val animator =
            ObjectAnimator.ofFloat(requireView().findViewById(R.id.cur_left), "translationX", -1*endPost ,-1*pos)
        animator.setDuration(2)
        animator.start()
        val animator2 =
            ObjectAnimator.ofFloat(requireView().findViewById(R.id.cur_right), "translationX", endPost, pos)
        animator2.setDuration(2)
        animator2.start()
        endPost=pos

    }

    /**
     * Integer arithmetic, so the result is truncated before conversion, for example 301*50/100 =
     * 150.
     */
    private fun getPos(progress: Int, widt: Int): Float {
        return (widt*progress/100).toFloat()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        if (!isSoll) {
            isSoll = true
            handler.removeCallbacks(runnable)
        }
    }

    /**
     * Sends the final position only when the finger lifts, not on every progress change.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        writeData(DataCommon.getMorePosData(seekBar!!.progress))
    }

    /**
     * Records where the swipe started and the progress at that moment; OnSolling measures the drag
     * against these.
     */
    override fun onSollStart(startX: Int, startY: Int) {
        if (!isSoll) {
            isSoll = true

        }
        handler.removeCallbacks(runnable)
        startPointX = startX
        if (requireView().findViewById<SeekBar>(R.id.curPos) != null) {
            startPro = requireView().findViewById<SeekBar>(R.id.curPos).progress
        }

    }

    /**
     * isLeft chooses the direction: with it true, dragging right lowers the progress. Out-of-range
     * results are clamped by the SeekBar to its own range.
     */
    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {

        var i = if (isLeft) {
            getVerticalProgressData2(endX)
        } else {
            getVerticalProgressData(endX)
        }


        requireView().findViewById<SeekBar>(R.id.curPos).progress = i


    }

    /**
     * Like the SeekBar, a swipe sends its position only once, when it ends.
     */
    override fun onSollEnd(type: Int) {
        writeData(DataCommon.getMorePosData(requireView().findViewById<SeekBar>(R.id.curPos).progress))
    }


    /**
     * Turns horizontal drag distance into percent of screen width. For a 1080 px screen, a drag
     * from 540 to 810 gives 270*100/1080 = 25, so a start of 40 becomes 65.
     */
    private fun getVerticalProgressData(endPointX: Int): Int {

        var position = (endPointX - startPointX) * 100 / screentW
        var sPro = startPro + (position)
        Log.e("VerticalProgress", "position:$position,sPro:$sPro")
        return sPro;
    }


    /**
     * Mirror of getVerticalProgressData: the same 25 percent drag from a start of 40 gives 15.
     */
    private fun getVerticalProgressData2(endPointX: Int): Int {

        var position = (endPointX - startPointX) * 100 / screentW
        var sPro = startPro - (position)
        Log.e("VerticalProgress2", "position:$position,sPro:$sPro")
        return sPro;
    }


    override fun initData() {
        // A long press on the collect button saves the current position under a new name; a short
        // press opens the list in onClick.
        requireView().findViewById<ImageView>(R.id.collect).setOnLongClickListener { v ->
            showEditNameDialog()
            true
        }
    }

    /**
     * Keeps repeated notifications from opening more than one limit dialog at a time. It is reset
     * in onResume and by either dialog button.
     */
    private var limitDialogShowing = false

    private fun showLimitDialog() {
        if (limitDialogShowing) {
            return
        }
        limitDialogShowing = true
        DialogUtils.showMessageDialog(
            activity as AppCompatActivity?,
            getString(R.string.limit_setting),
            getString(R.string.no_litmit),
            getString(R.string.ok),
            object : OnDialogListener {
                // Sends the setting command and marks the setting as pending. The loading view
                // stays until a notification reports the limit bit set, in initNotifyData.
                override fun onOkClick() {
                    limitDialogShowing = false
                    writeData(DataCommon.getSettingData())
                    isLitmit = true;
                    showLoading(getString(R.string.limit_setting_ing))

                }

                override fun onCancelClick() {
                    limitDialogShowing = false
                }
            })
    }

    private fun showPassWrongDialog() {
        DialogUtils.showMessageDialog(
            activity as AppCompatActivity?,
            getString(R.string.yanzhen_fail),
            getString(R.string.please_check_pass),
            getString(R.string.ok),
            object : OnDialogListener {
                override fun onOkClick() {
                    LoginActivity.start(context)
                }

                override fun onCancelClick() {

                }
            })
    }

    /**
     * The name must be non-empty. The saved Fav takes the device id and the current pos, and it is
     * added both to collects and to the database so that the open list matches without a reload.
     */
    private fun showEditNameDialog() {
        DialogUtils.showInputDialog(
            activity as AppCompatActivity?,
            getString(R.string.add_collect),
            getString(R.string.input_collect_name),
            getString(R.string.ok),
            getString(R.string.cancel),
            object : OnInputDialogButtonClickListener {
                override fun onClick(dialog: BaseDialog, v: View?, value: String): Boolean {
                    if (TextUtils.isEmpty(value)) {
                        showWarningToast(
                            context,
                            R.string.name_not_null
                        )
                    } else {
                        val fav = Fav()
                        fav.name = value
                        fav.mac = device.id
                        fav.pos = pos
                        collects!!.add(fav)
                        DBUtils.insertFav(fav)
                        showSuccessToast(context, getString(R.string.success))
                        dialog.doDismiss()
                    }
                    return true
                }
            })
    }

    override fun initView() {
        // Must run before onResume and writeData, which read device.
        device = MyCache.getCurDevice()
        requireView().findViewById<CurUpDownRelativeLayout>(R.id.curKaiRightLayout).setListener(this)
        requireView().findViewById<SeekBar>(R.id.curPos).setOnSeekBarChangeListener(this)
        // Full screen width is the divisor for drag percentages in both progress helpers.
        screentW = DisplayUtils.getScreenWidth(context)
    }

    override fun initEvent() {

    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(locationRunnable)
    }

    /**
     * Delivered on the main thread, so the view updates below can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data)
    }

    /**
     * Reads fixed byte offsets, so the 0xB1 branch needs at least 10 bytes and the others need at
     * least 7. Frames that match none of the three checks are ignored.
     */
    private fun initNotifyData(vlue: ByteArray) {
        if ((vlue[4].toInt() and 0xff) == 0xB1) {
            val length = vlue[9].toInt()
            // Joins bytes 5 to 7 as a big-endian 24-bit number, each byte masked to avoid sign
            // extension.
            val pid = ((vlue[5].toInt() and 0xff) shl 16 or ((vlue[6].toInt() and 0xff) shl 8) or (vlue[7].toInt() and 0xff)
                    and 0xffffff)
            val checkDfuBean = CheckDfuBean()
            checkDfuBean.currentVersion = length
            checkDfuBean.pid = pid
            EventBus.getDefault().post(checkDfuBean)
        }

        // This frame returns early, so no position or battery update follows it.
        if ((vlue[4].toInt() and 0xff) == 212 && (vlue[6].toInt() and 0xff) == 0) {
            showPassWrongDialog()
            return
        }
        if ((vlue[4].toInt() and 0xff) == 0xD2 || (vlue[4].toInt() and 0xff) == 0xDA) {
            // The position byte is read without masking, so it is treated as a signed value.
            pos = vlue[6].toInt()
            // Bit 0x02 of byte 5 is the limit flag: when it is clear, the limit dialog is shown
            // unless a setting is already pending. When it is set, a pending setting is completed.
            // For example, byte 5 = 0x1A gives soll 0x02 and battery bits 0x18.
            val soll = (vlue[5].toInt() and 0x02).toByte()
            val eletc = (vlue[5].toInt() and 0x18).toByte()

            if (soll.toInt() == 0x00) {
                if (!isLitmit) showLimitDialog()
            } else if (soll.toInt() == 0x02) {
                if (isLitmit) {
                    isLitmit = false;
                    hideLoading(); //加载框隐藏
                    showSuccessToast(context, R.string.limit_setting_success)
                }
            }

            Log.e("onCharacteristicChanged", "onCharacteristicChanged: " + soll.toInt())
            // The flag is also broadcast as a Byte for other subscribers.
            EventBus.getDefault().post(soll)
            setCurPos(pos, eletc.toInt())


        }


    }


    /**
     * Changes the battery icon only when the level differs from the last one, so the indefinite
     * low-battery Snackbar appears once per change into that level. A level of 24 (both bits set)
     * falls to the green icon.
     */
    private fun setCurPos(pos: Int, eletc: Int) {

        if (this@Cur002Fragment.eletc != eletc) {
            if (eletc == ELETCENOUGH) {
                requireView().findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_green_electric_quantity)
            } else if (eletc == ELETCMIDE) {
                requireView().findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_yellow_electric_quantity)
            } else if (eletc == ELETCLESS) {
                requireView().findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_red_electric_quantity)
                val snackbar = Snackbar.make(
                    requireView().findViewById(R.id.upBtn),
                    getString(R.string.noelect),
                    Snackbar.LENGTH_INDEFINITE
                )
                snackbar.setAction(
                    "I Know"
                ) { snackbar.dismiss() }
                snackbar.show()
            } else {
                requireView().findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_green_electric_quantity)
            }

        }
        this.eletc = eletc
        // Snaps positions near the ends: 93 shows as 100 and 4 shows as 0, while 50 stays 50.
        // Setting the progress then runs onProgressChanged, which writes the same value back into
        // pos.
        if (pos > 92) {
            this.pos = 100
        } else if (pos < 5) {
            this.pos = 0
        }
        requireView().findViewById<SeekBar>(R.id.curPos).progress = this.pos
        // Cancels a posted step and queued step messages so device feedback is not overwritten by
        // the local animation.
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
    }

    var isLitmit: Boolean = false

    private var lastTime: Long = 0
    private var pos: Int = 0


    @OnClick(
        R.id.upBtn,
        R.id.pauseBtn,
        R.id.downBtn,
        R.id.add,
        R.id.collect,
        R.id.sub
    )
    fun onClick(view: View) {
        when (view.id) {
            R.id.collect -> {
                if (collects!!.size == 0) {
                    showWarningToast(context, getString(R.string.no_fav))
                    return
                }
                _handleColletList()
            }
            R.id.add -> {

                // Add and sub share lastTime, so any two step presses within 800 ms count as one.
                if (System.currentTimeMillis() - lastTime < 800) {
                    return
                }
                lastTime = System.currentTimeMillis()

                // pos is kept within 0..100 by these bounds before one percent is stepped and
                // sent.
                if (pos >= 100) {
                    return
                }
                pos++
                requireView().findViewById<SeekBar>(R.id.curPos).progress = pos
                writeData(DataCommon.getMorePosData(pos))
            }
            R.id.sub -> {
                if (System.currentTimeMillis() - lastTime < 800) {
                    return
                }
                lastTime = System.currentTimeMillis()

                if (pos <= 0) {
                    return
                }
                pos--
                requireView().findViewById<SeekBar>(R.id.curPos).progress = pos
                writeData(DataCommon.getMorePosData(pos))
            }

            R.id.upBtn -> {
                // The device gets the move command first; the local loop then shows the motion
                // until a notification from the device replaces it.
                writeData(DataCommon.getUpData())
                isSoll = true
                handler.sendEmptyMessageDelayed(UPSETTING, 0)
            }
            R.id.downBtn -> {
                isSoll = true
                writeData(DataCommon.getDownData())
                handler.sendEmptyMessageDelayed(DOWNSETTING, 0)
            }
            R.id.pauseBtn -> {
                isSoll = false
                writeData(DataCommon.getPauseData())
                handler.sendEmptyMessageDelayed(MIDDSETTING, 0)
            }
        }
    }

    private var collects: ArrayList<Fav>? = ArrayList()
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var closeList: ImageView? = null
    private var collectList: RecyclerView? = null
    private var collectAdapter: CollectAdapter? = null

    /**
     * Builds a new bottom sheet and adapter on each open. The close button also opens the full
     * favourites screen.
     */
    internal fun _handleColletList() {
        bottomSheetDialog = BottomSheetDialog(requireContext())
        val toppingView =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_list_collect, null)
        bottomSheetDialog!!.setContentView(toppingView)
        closeList = toppingView.findViewById(R.id.close_list)
        collectList = toppingView.findViewById(R.id.collect_list_view)
        closeList!!.setOnClickListener {
            CollectActivity.start(requireContext())
            bottomSheetDialog!!.dismiss()
        }

        setupCollectListView()
        bottomSheetDialog!!.show()
    }

    private fun setupCollectListView() {
        collectAdapter = CollectAdapter()
        collectList!!.setHasFixedSize(true)
        collectList!!.itemAnimator = DefaultItemAnimator()
        collectList!!.layoutManager = LinearLayoutManager(context)
        collectList!!.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        collectList!!.adapter = collectAdapter
    }


    /**
     * Stops queued steps, since the runnable and handler call requireView, which throws once the
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
        handler.removeMessages(MIDDSETTING)
    }


    fun setType(type: Int) {
        this.type = type
    }

    fun getType(): Int {
        return type
    }


    fun getPos(): Int {
        return pos
    }

    fun setPos(pos: Int) {
        this.pos = pos
    }

    /**
     * When the device is not connected, the bytes are not written on this call. A connection is
     * started instead and the user is told it is connecting.
     */
    fun writeData(data: ByteArray) {
        if (BFBleManager.isConnected(device.device_mac)) {
            BFBleManager.writeData(device.device_mac, data)
        } else {
            BFBleManager.connect(device.device_mac)
            showNormalToast(context, getString(R.string.connecting))
        }
    }


    /**
     * Reads collects directly, so the rows reflect the list as it stands when the sheet binds
     * them.
     */
    inner class CollectAdapter : RecyclerSwipeAdapter<CollectAdapter.MyViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val messageItemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_index_collect, parent, false)
            val holder = MyViewHolder(
                messageItemView
            )
            return holder
        }

        override fun onBindViewHolder(viewHolder: MyViewHolder, i: Int) {

            viewHolder.collectName.text = collects!![i].name

            // Even and odd rows get different background colours.
            if (i % 2 == 0) {
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80AAAAAA"))
            } else {
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80FFFFCC"))
            }
        }

        override fun getItemCount(): Int {
            return if (collects == null) 0 else collects!!.size
        }

        override fun getSwipeLayoutResourceId(i: Int): Int {
            return R.id.swipe
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ll: LinearLayout
            var llLayout: LinearLayout
            var collectName: TextView

            init {
                ll = itemView.findViewById(R.id.ll)
                llLayout = itemView.findViewById(R.id.ll_layout)
                collectName = itemView.findViewById(R.id.collectName)
                // Dismisses the sheet at once. After 100 ms it applies the saved position to the
                // label and SeekBar and sends it to the device.
                ll.setOnClickListener {

                    it.postDelayed({
                        val pos = collects!![adapterPosition].pos
                        val angle = collects!![adapterPosition].angle
                        requireView().findViewById<TextView>(R.id.prgTx).text = "$pos"+" %"
                        requireView().findViewById<SeekBar>(R.id.curPos).progress = pos
                        writeData(DataCommon.getMorePosData(pos))
                    }, 100)
                    bottomSheetDialog!!.dismiss()
                }
            }
        }
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle; all state comes from MyCache and
         * the database.
         */
        fun newInstance(): Cur002Fragment {
            val fragment = Cur002Fragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
