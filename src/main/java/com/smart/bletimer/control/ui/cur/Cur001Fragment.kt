/*
 * Drives a BLE position controller from a 0–100 SeekBar (curPos), sending commands through
 * writeData to BFBleManager and reading device notifications delivered as NotifyData over
 * EventBus. Up and down buttons send a command and then step the SeekBar locally through handler
 * and runnable; a device position report in setCurPos snaps the bar to the reported value and
 * cancels that stepping. Horizontal drags reported by CurUpDownRelativeLayout and SeekBar drags
 * both move the bar, and the final value is written when the gesture ends. EventBus is registered
 * only between onResume and onPause, when a location query is also posted after 800 ms. Saved
 * positions (Fav) are stored through DBUtils and offered in a bottom sheet.
 */
package com.smart.bletimer.control.ui.cur

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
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

import kotlinx.android.synthetic.main.fragment_cur001.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Cur001Fragment : BaseFragment(), CurUpDownRelativeLayout.onCurListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Last known position, 0–100; written by device reports, every SeekBar change and the add/sub
     * buttons, and read when saving a favorite.
     */
    var pos = 0

    /**
     * Compared with data[5] masked by 0x18 in setCurPos, so the masked value can only be 0, 8, 16
     * or 24; eletc starts at -1 so the first report always sets the icon.
     */
    private val ELETCMIDE = 8
    private var ELETCENOUGH = 0
    private val ELETCLESS = 16
    private var eletc = -1
    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle.
         */
        fun newInstance(): Cur001Fragment {
            val args = Bundle()

            val fragment = Cur001Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Message codes for handler; the same values are stored in type so runnable knows which
     * direction to step.
     */
    val UPSETTING = 1
    val MIDDSETTING = 2
    val DOWNSETTING = 3

    var type = 0
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var closeList: ImageView? = null
    private var collectList: RecyclerView? = null
    private var collectAdapter: CollectAdapter? = null
    private var collects = ArrayList<Fav>()

    /**
     * Each message records the direction in type, drops queued messages for the opposite
     * direction, re-reads currentPro from the SeekBar and posts runnable after 60 ms. MIDDSETTING
     * instead cancels everything pending; any other code behaves like UPSETTING.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            if (what == UPSETTING) {
                type = UPSETTING
                removeMessages(DOWNSETTING)
                currentPro = curPos.progress
                postDelayed(runnable, 60)
            } else if (what == MIDDSETTING) {
                type = MIDDSETTING
                removeCallbacks(runnable)
                removeMessages(UPSETTING)
                removeMessages(DOWNSETTING)
            } else if (what == DOWNSETTING) {
                type = DOWNSETTING
                removeMessages(UPSETTING)
                currentPro = curPos.progress
                postDelayed(runnable, 60)
            } else {
                type = UPSETTING
                currentPro = curPos.progress
                postDelayed(runnable, 60)
            }
        }
    }

    internal var isSoll = false
    /**
     * Set when the user confirms the limit dialog and cleared when a report shows bit 1 of data[5]
     * set; while true, further limit dialogs are suppressed.
     */
    var isLitmit = false
    private var currentPro: Int = 0
    /**
     * Time of the last accepted add/sub press, shared by both buttons for an 800 ms debounce.
     */
    private var lastTime: Long = 0

    /**
     * One step of the local animation: moves currentPro by 1, applies it to the SeekBar and queues
     * the same message after 10 ms, so a step takes about 70 ms and 0 to 100 lasts roughly 7 s. It
     * stops once currentPro passes 100 or goes below 0, by not queueing another message.
     */
    internal var runnable: Runnable = object : Runnable { override fun run() {
        if (type == UPSETTING) {
            currentPro += 1
            isSoll = false
            if (currentPro <= 100) {
                curPos.progress = currentPro
                handler.sendEmptyMessageDelayed(UPSETTING, 10)
            } else {
                handler.removeCallbacks(this)
            }
        } else if (type == MIDDSETTING) {
            handler.removeCallbacks(this)
        } else if (type == DOWNSETTING) {
            isSoll = false
            currentPro -= 1
            if (currentPro >= 0) {
                curPos.progress = currentPro
                handler.sendEmptyMessageDelayed(DOWNSETTING, 10)
            } else {
                handler.removeCallbacks(this)
            }
        } else {
            currentPro += 1
            isSoll = false
            if (currentPro <= 100) {
                curPos.progress = currentPro
                handler.sendEmptyMessageDelayed(UPSETTING, 10)
            } else {
                handler.removeCallbacks(this)
            }
        }
    } }
    /**
     * Drag state captured in onSollStart; startPro is the progress at the start of the drag, and
     * screentW holds half the screen width, not the full width.
     */
    private var startPointX: Int = 0
    private var startPointY: Int = 0
    private var startPro: Int = 0
    internal var isLeft = false
    private var screentW: Int = 0
    lateinit var device: Device

    override fun initData() {
        // A long press on the favorites button saves the current pos under a name instead of
        // opening the list.
        collect.setOnLongClickListener {
            showEditNameDialog()
            true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cur001
    }

    override fun initEvent() {

    }

    /**
     * Keeps repeated device reports from stacking several limit dialogs.
     */
    private var limitDialogShowing = false

    /**
     * Shown when a report has bit 1 of data[5] clear. OK sends the settings command and shows
     * loading; the loading is hidden in initNotifyData once a report arrives with that bit set and
     * isLitmit still true.
     */
    private fun showLimitDialog() {
        if (limitDialogShowing) {
            return
        }
        limitDialogShowing = true
        DialogUtils.showMessageDialog(activity as AppCompatActivity, getString(R.string.limit_setting), getString(R.string.no_litmit), getString(R.string.ok),
            object : OnDialogListener {
                override fun onOkClick() {
                    limitDialogShowing = false
                    writeData(DataCommon.getSettingData())
                    isLitmit = true
                    showLoading(getString(R.string.limit_setting_ing))
                }

                override fun onCancelClick() {
                    limitDialogShowing = false
                }

            })
    }

    /**
     * Shown when a 0xD4 report carries 0 in byte 6; OK opens LoginActivity, Cancel does nothing.
     */
    private fun showPassWrongDialog() {
        DialogUtils.showMessageDialog(activity as AppCompatActivity, getString(R.string.yanzhen_fail), getString(R.string.please_check_pass), getString(R.string.ok),
            object : OnDialogListener {
                override fun onOkClick() {
                    LoginActivity.start(context)
                }

                override fun onCancelClick() {

                }

            })
    }

    private fun showEditNameDialog() {

        DialogUtils.showInputDialog(activity as AppCompatActivity, getString(R.string.add_collect), getString(R.string.input_collect_name), getString(R.string.ok),
            getString(R.string.cancel), object : OnInputDialogButtonClickListener {
                override fun onClick(
                    dialog: BaseDialog,
                    v: View?,
                    s: String
                ): Boolean {
                    // An empty name shows a warning and returns true; a non-empty name is stored
                    // and the dialog is dismissed explicitly. Names are not checked for
                    // duplicates.
                    if (TextUtils.isEmpty(s)) {
                        showWarningToast(context, R.string.name_not_null)
                        return true
                    } else {
                        // Added both to the in-memory list, so the sheet shows it at once, and to
                        // the database, so onResume reloads it.
                        val fav = Fav()
                        fav.name = s
                        fav.mac = device.id
                        fav.pos = pos
                        collects.add(fav)
                        DBUtils.insertFav(fav)
                        showSuccessToast(context, getString(R.string.success))
                        dialog.doDismiss()
                    }
                    return false
                }
            })
    }

    override fun initView() {
        // device must be set here before onResume, writeData or the name dialog read it, since it
        // is lateinit.
        device = MyCache.getCurDevice()
        curKaiRightLayout.setListener(this)
        curPos.setOnSeekBarChangeListener(this)
        // Half the screen width: a drag is classed as left or right against it and it scales drag
        // distance to percent.
        screentW = DisplayUtils.getScreenWidth(this.context) / 2
    }

    /**
     * Asks the device for its position; posted 800 ms after each resume and removed in onPause.
     */
    private val locationRunnable = Runnable { writeData(DataCommon.getLocation()) }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        limitDialogShowing = false
        handler.postDelayed(locationRunnable, 800)
        // Replaces the list from the database on every resume, so edits made in CollectActivity
        // show up in the bottom sheet.
        collects = DBUtils.getFavList(device.id) as ArrayList<Fav>
    }
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(locationRunnable)
    }
    /**
     * 蓝牙回调信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data)
    }

    /**
     * The checks on byte 4 are independent, and only the 0xD4 branch returns early. For 0xB1,
     * bytes 5–7 form a big-endian 24-bit pid: 0x01 0x02 0x03 gives 0x010203 = 66051. Byte 9 is a
     * signed byte, so values above 0x7F become negative. The result is posted as a CheckDfuBean
     * for other subscribers.
     */
    private fun initNotifyData(data: ByteArray) {
        if ((data[4].toInt() and 0xff) == 0xB1) {
            val version: Byte = data[9]
            val pid: Int = ((data[5].toInt() and 0xff) shl 16 or ((data[6].toInt() and 0xff) shl 8) or (data[7].toInt() and 0xff)) and 0xffffff
            val checkDfuBean = CheckDfuBean()
            checkDfuBean.currentVersion = version.toInt()
            checkDfuBean.pid = pid
            EventBus.getDefault().post(checkDfuBean)
        }
        if ((data[4].toInt() and 0xff) == 0xD4 && (data[6].toInt() and 0xff) == 0) {
            showPassWrongDialog()
            return
        }
        if ((data[4].toInt() and 0xff) == 0xD2 || (data[4].toInt() and 0xff) == 0xDA) {
            // data[6] is read as a signed byte, so a raw value above 127 gives a negative
            // position, which setCurPos then snaps to 0.
            pos = data[6].toInt()
            // Bit 1 of data[5] gives 0 or 2; the value is also posted on EventBus as a Byte for
            // other subscribers.
            val litmit: Byte = (data[5].toInt() and 0x02).toByte()
            val eletc: Byte = (data[5].toInt() and 0x18).toByte()
            if (litmit.toInt() == 0) {
                if (!isLitmit) showLimitDialog()
            } else if (litmit.toInt() == 2) {
                if (isLitmit) {
                    isLitmit = false
                    hideLoading()
                    showSuccessToast(context, R.string.limit_setting_success)
                }
            }

            Log.e("onCharacteristicChanged", "onCharacteristicChanged: ${litmit.toInt()}")
            EventBus.getDefault().post(litmit)

            setCurPos(pos, eletc.toInt())
        }

    }

    /**
     * Accessors for the battery level codes compared in setCurPos.
     */
    fun getELETCENOUGH(): Int {
        return ELETCENOUGH
    }

    fun getELETCMIDE(): Int {
        return ELETCMIDE
    }

    fun getELETCLESS(): Int {
        return ELETCLESS
    }
    /**
     * The battery icon and snackbar change only when the level differs from the previous report,
     * so the indefinite snackbar for level 16 appears once per change into that state; 24 falls
     * through to the green icon. Positions at or above 92 snap to 100 and at or below 5 snap to 0:
     * 93 becomes 100, 4 becomes 0, 50 stays 50.
     */
    private fun setCurPos(pos: Int, eletc: Int) {
        if (this.eletc != eletc) {
            if (eletc == ELETCENOUGH) {
                eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
            } else if (eletc == ELETCMIDE) {
                eletcIm.setImageResource(R.drawable.icon_yellow_electric_quantity)
            } else if (eletc == ELETCLESS) {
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
        var spos = pos
        if (pos >= 92) {
            spos = 100
        } else if (pos <= 5) {
            spos = 0
        }

        this.pos = spos
        curPos.progress = this.pos
        // Cancels a posted step and queued step messages so device feedback is not overwritten by
        // the local animation.
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
    }

    /**
     * Cancels any pending local animation step so it does not fight the drag, and records the
     * start point, start progress and which half the drag began on.
     */
    override fun onSollStart(startPointX: Int, startPointY: Int) {
        if (!isSoll) {
            isSoll = true
        }
        handler.removeCallbacks(runnable)
        this.startPointX = startPointX
        if (curPos != null) {
            startPro = curPos.progress
        }
        isLeft = startPointX < screentW
    }

    /**
     * Only the horizontal end point is used; the result is not clamped here, and the SeekBar keeps
     * it within its own range.
     */
    override fun OnSolling(type: Int, startPointX: Int, endPointX: Int, startPointY: Int, endPointY: Int) {
        val progress = if (isLeft) {
            getVerticalProgressData2(endPointX)
        } else {
            getVerticalProgressData(endPointX)
        }
        curPos.progress = progress
    }

    /**
     * Sends only the final position, not the intermediate drag values.
     */
    override fun onSollEnd(type: Int) {
        val posit = DataCommon.getMorePosData(curPos.progress)
        writeData(posit)
    }



    /**
     * Drag started on the right half: moving right raises the progress.
     */
    private fun getVerticalProgressData(endPointX: Int): Int {
        // Integer math truncates: with screentW 540, a 270 px drag gives 50, so startPro 30
        // becomes 80.
        val position: Int = (endPointX - startPointX) * 100 / screentW
        val sPro = startPro + position
        Log.e("VerticalProgress", "position:$position,sPro:$sPro")
        return sPro
    }

    /**
     * Drag started on the left half: moving right lowers the progress.
     */
    private fun getVerticalProgressData2(endPointX: Int): Int {
        val position: Int = (endPointX - startPointX) * 100 / screentW

        // Same scale with the direction reversed: a 270 px drag to the right from startPro 30
        // gives -20, which the SeekBar then clamps.
        val sPro = startPro - position
        Log.e("VerticalProgress2", "position:$position,sPro:$sPro")
        return sPro
    }

    /**
     * Fires for programmatic changes too (device reports, animation steps, favorites), so pos, the
     * percent label and the panel animation always follow the bar. It also cancels any pending
     * local animation step.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!isSoll) {
            isSoll = true
        }
        handler.removeCallbacks(runnable)
        this.pos = progress
        prgTx.text = "$progress%"
        startAnim(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        if (!isSoll) {
            isSoll = true
            handler.removeCallbacks(runnable)
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Sends the position when a SeekBar drag ends; intermediate values are not sent.
        val posit = DataCommon.getMorePosData(seekBar!!.progress)
        writeData(posit)
    }

    /**
     * Last translation applied, so each animation starts where the previous one ended.
     */
    internal var endPost = 0f
    /**
     * Moves cur_left and cur_right apart symmetrically by an offset proportional to progress; with
     * cur_left 550 px wide, progress 40 gives 500 * 40 / 100 = 200 px. The 2 ms duration makes the
     * move effectively immediate.
     */
    private fun startAnim(progress: Int) {
        val posX = getPos(progress, cur_left.width - 50)

        val animator3 = ObjectAnimator.ofFloat(cur_left, "translationX", -endPost, -posX)
        animator3.duration = 2
        animator3.start()
        val animator4 = ObjectAnimator.ofFloat(cur_right, "translationX", endPost, posX)
        animator4.duration = 2
        animator4.start()
        endPost = posX
    }

    private fun getPos(progress: Int, screentW: Int): Float {
        // Multiplication happens before the integer division, so 500 * 33 / 100 gives 165 rather
        // than 0.
        return (screentW * progress / 100).toFloat()
    }

    /**
     * Up, pause and down send a command and then start or stop the local animation; add and sub
     * change pos by 1 within 0–100 and send the new position.
     */
    @OnClick(R.id.upBtn, R.id.pauseBtn, R.id.downBtn, R.id.sub, R.id.add, R.id.collect)
    fun onClick(view: View) {
        val id = view.id
        if (id == R.id.upBtn) {
            val data = DataCommon.getUpData()
            writeData(data)

            isSoll = true
            handler.sendEmptyMessageDelayed(UPSETTING, 0)

        } else if (id == R.id.pauseBtn) {
            isSoll = false
            val data = DataCommon.getPauseData()
            writeData(data)
            handler.sendEmptyMessageDelayed(MIDDSETTING, 0)
        } else if (id == R.id.downBtn) {
            isSoll = true
            val data = DataCommon.getDownData()
            writeData(data)
            handler.sendEmptyMessageDelayed(DOWNSETTING, 0)
        }else if (id == R.id.add) {
            // Presses within 800 ms of the last accepted add or sub press are ignored.
            if (System.currentTimeMillis() - lastTime < 800) {
                return
            }
            lastTime = System.currentTimeMillis()
            if (pos >= 100) {
                return
            }
            pos += 1
            curPos.progress = pos
            val data = DataCommon.getMorePosData(pos)
            writeData(data)
        }else if (id == R.id.sub) {
            if (System.currentTimeMillis() - lastTime < 800) {
                return
            }
            lastTime = System.currentTimeMillis()
            if (pos > 0) {
                pos -= 1
            } else {
                return
            }

            curPos.progress = pos
            val data = DataCommon.getMorePosData(pos)
            writeData(data)
        }else if (id == R.id.collect) {
            // With no saved favorites, a warning replaces the bottom sheet.
            if (collects.size == 0) {
                context?.let { showWarningToast(it, getString(R.string.no_fav)) }
            }else {
                _handleColletList()
            }
        }
    }
    @SuppressLint("InflateParams")
    internal fun _handleColletList() {
        // A new sheet and adapter are built on each open, so they always reflect the current
        // collects list.
        bottomSheetDialog = BottomSheetDialog(context!!)
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_list_collect, null)
        bottomSheetDialog!!.setContentView(view)
        closeList = view.findViewById(R.id.close_list)
        collectList = view.findViewById(R.id.collect_list_view)
        // The close button opens CollectActivity for editing before closing the sheet.
        closeList!!.setOnClickListener {
            CollectActivity.start(context!!)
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
        collectList!!.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        collectList!!.adapter = collectAdapter
    }

    /**
     * Binds directly to the fragment's collects list and alternates row backgrounds by even and
     * odd position.
     */
    inner class CollectAdapter : RecyclerSwipeAdapter<CollectAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectAdapter.MyViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_index_collect, parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: CollectAdapter.MyViewHolder, position: Int) {
            viewHolder.collectName.text= collects[position].name
            if (position % 2 == 0) {
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80AAAAAA"));
            } else {
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80FFFFCC"));
            }
        }

        override fun getItemCount(): Int = collects.size

        override fun getSwipeLayoutResourceId(position: Int): Int {
            return R.id.swipe
        }

        /**
         * Tapping a row closes the sheet at once and, 100 ms later, moves the bar to the saved
         * position and writes it to the device.
         */
        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var llLayout: LinearLayout = itemView.findViewById(R.id.ll_layout)
            var collectName: TextView = itemView.findViewById(R.id.collectName)
            var ll: LinearLayout = itemView.findViewById(R.id.ll)
            init {
                ll.setOnClickListener {
                    ll.postDelayed({
                        val pos = collects[adapterPosition].pos
                        val angel = collects[adapterPosition].angle
                        prgTx.text = "$pos %"
                        curPos.progress = pos
                        val data = DataCommon.getMorePosData(pos)
                        writeData(data)
                    },100)
                    bottomSheetDialog!!.dismiss()
                }

            }
        }
    }
    /**
     * When the device is not connected, a connection is started and a toast shown; the bytes
     * passed in are not sent on that call.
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
     * Clears pending animation steps and messages so none of them touch curPos after its view is
     * gone; locationRunnable was already removed in onPause.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
        handler.removeMessages(MIDDSETTING)
    }
}
