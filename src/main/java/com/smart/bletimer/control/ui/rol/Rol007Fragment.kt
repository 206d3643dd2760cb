/*
 * Shows and sets the position of one BLE device as a 0 to 100 value. The value drives a SeekBar
 * and ten ImageViews in cur_sun that are tilted about the X axis. The value can change from a
 * SeekBar drag, a vertical drag on the CurUpDownRelativeLayout, the up/down/pause buttons, the +/-
 * steps or a saved favourite. User changes go out through writeData as DataCommon frames sent to
 * the device MAC. NotifyData frames arrive through EventBus between onResume and onPause and set
 * the reported position and the battery icon. While up or down is running, a Handler message loop
 * steps the SeekBar by one on each cycle; favourites come from DBUtils on every resume and are
 * listed in a bottom sheet.
 */
package com.smart.bletimer.control.ui.rol

import android.animation.ObjectAnimator
import android.content.Context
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
import com.smart.bletimer.control.setting.limit.LimitSettingActivity
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Fav
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.javabean.CheckDfuBean
import com.smart.bletimer.login.LoginActivity
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.ToastUtils
import com.smart.bletimer.weight.CurUpDownRelativeLayout
import com.obrelor.mvp.base.BaseFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Rol007Fragment : BaseFragment(), CurUpDownRelativeLayout.onCurListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Time of the last accepted +/- click; another click within 800 ms of it is ignored.
     */
    private var lastTime: Long = 0
    /**
     * Angle in degrees that the ImageViews were last animated to. It becomes the start angle of
     * the next animation, so each tilt continues from where the last one ended.
     */
    private var lastRotatePos: Int = 0
    private var lastTranslaionPos: Int = 0
    /**
     * Favourites of the current device: reloaded in onResume, appended to by showEditNameDialog
     * and read by index in CollectAdapter. It is null until the first onResume.
     */
    private var collects: ArrayList<Fav>? = null
    /**
     * Measured size of cur_sun, filled in by getSize1's thread and 0 until layout. The height sets
     * each ImageView's height and is the divisor in getProgressData.
     */
    private var backgroundwidth: Int = 0
    private var backgroundheight: Int = 0
    /**
     * Set in initView from MyCache; onResume, writeData and favourite saving all read it, so
     * initView must run first.
     */
    lateinit var device: Device
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var closeList: ImageView? = null
    private var collectList: RecyclerView? = null
    private var collectAdapter: CollectAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.rol007fragment
    }

    /**
     * Last known position 0 to 100, updated by SeekBar changes, device notifications and +/-
     * clicks, and stored into new favourites.
     */
    var pos: Int = 0
    var type: Int = 0
    /**
     * Set by up/down/add/sub and cleared by pause or by a MIDDSETTING step. The runnable only
     * steps the SeekBar while it is true.
     */
    internal var isRun: Boolean = false
    internal var isSoll: Boolean = false
    /**
     * Finger Y and SeekBar progress captured when a drag starts; getProgressData measures each
     * move from them.
     */
    private var startPointY: Int = 0
    private var startPro: Int = 0
    private var listImage: MutableList<ImageView>? = ArrayList<ImageView>()
    /**
     * Handler bound to the Looper of the thread that constructs the fragment; getSize1's worker
     * thread posts runnableUi through it.
     */
    private val h = Handler()

    /**
     * Asks the device for its location 800 ms after each resume; onPause removes it so it cannot
     * fire after leaving.
     */
    private val locationRunnable = Runnable { writeData(DataCommon.getLocation()) }

    override fun onResume() {
        super.onResume()
        // Registering before the location request is posted lets the reply reach onMessageEvent.
        EventBus.getDefault().register(this)
        limitDialogShowing = false
        handler.postDelayed(locationRunnable, 800)
        val favList = DBUtils.getFavList(device.id)
        collects = favList as ArrayList<Fav>
    }

    /**
     * Builds ten ImageViews, each as wide as cur_sun and a tenth of its height (a height of 500
     * gives 50 px each), and adds them to cur_sun. listImage is replaced with the new views, which
     * startRotateAnimation then tilts.
     */
    internal var runnableUi: Runnable = object : Runnable {
        override fun run() {
            //更新界面
            listImage = ArrayList()
            val vheight = if (backgroundheight > 0) backgroundheight / 10 else 0
            for (i in 0..9) {
                var iview = ImageView(context)
                val layoutParmas = LinearLayout.LayoutParams(backgroundwidth, vheight)
                iview.setLayoutParams(layoutParmas)
                iview.setBackground(context!!.resources.getDrawable(R.drawable.imagecolor2))
                listImage!!.add(iview)
                requireView().findViewById<LinearLayout>(R.id.cur_sun).addView(iview)
            }
        }
    }

    /**
     * Values of bits 3 and 4 of status byte 5 (mask 3 shl 3) as extracted in initNotifyData. The
     * remaining value, 24, falls to the default icon. eletc starts at -1 so the first notification
     * always sets the icon.
     */
    val ELETCMIDE = 8
    val ELETCLESS = 16
    val ELETCENOUGH = 0
    private var eletc = -1

    /**
     * Message codes and type values for the stepping loop.
     */
    val UPSETTING = 1
    val MIDDSETTING = 2
    val DOWNSETTING = 3
    /**
     * Each message first cancels a pending step. UPSETTING and DOWNSETTING, and any unknown code
     * treated as up, set type and schedule a step 50 ms later. MIDDSETTING also drops queued
     * up/down messages, which ends the loop. One cycle is about 60 ms (50 ms plus 10 ms), so going
     * from 0 to 100 uninterrupted takes about 6 s.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            removeCallbacks(runnable)
            if (what == UPSETTING) {//开始上升
                type = UPSETTING
                postDelayed(runnable, 50)
            } else if (what == MIDDSETTING) {//中位
                type = MIDDSETTING
                removeCallbacks(runnable)
                removeMessages(UPSETTING)
                removeMessages(DOWNSETTING)
            } else if (what == DOWNSETTING) {//开始下落
                type = DOWNSETTING
                postDelayed(runnable, 50)
            } else {
                type = UPSETTING
                postDelayed(runnable, 50)
            }
        }
    }
    /**
     * Takes one step: it moves progress by ±1 and sends the same message again after 10 ms, which
     * keeps the loop going. When isRun is false, an up/down step does nothing and sends nothing,
     * so the loop stops.
     */
    internal var runnable: Runnable = object : Runnable {
        override fun run() {
            isSoll = false
            if (type == UPSETTING && isRun) {
                if (isRun) {
                    if (requireView().findViewById<SeekBar>(R.id.curPos) != null) {
                        requireView().findViewById<SeekBar>(R.id.curPos).setProgress(requireView().findViewById<SeekBar>(R.id.curPos).getProgress() + 1)
                    }
                    handler.sendEmptyMessageDelayed(UPSETTING, 10)
                }
            } else if (type == MIDDSETTING) {//中位
                handler.removeCallbacks(this)
                isRun = false
            } else if (type == DOWNSETTING && isRun) {//开始下落
                if (requireView().findViewById<SeekBar>(R.id.curPos) != null) {
                    requireView().findViewById<SeekBar>(R.id.curPos).setProgress(requireView().findViewById<SeekBar>(R.id.curPos).getProgress() - 1)
                }
                handler.sendEmptyMessageDelayed(DOWNSETTING, 10)
            }
        }
    }

    /**
     * Fires for both user and programmatic setProgress. It updates the percentage text and tilts
     * the ImageViews. Position 50 is sent as 51, giving getRotatePost(51) = 9180/100 = 91 degrees
     * instead of 90.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        pos = progress
        requireView().findViewById<TextView>(R.id.prgTx).setText(progress.toString() + "%")
        if (pos == 50) {
            startRotateAnimation(lastRotatePos, pos + 1, 10)
        } else {
            startRotateAnimation(lastRotatePos, pos, 10)
        }
        handler.removeCallbacks(runnable)
    }

    /**
     * Animates every ImageView from sr degrees to the angle for position er over t ms, then
     * records that angle as the next start.
     */
    private fun startRotateAnimation(sr: Int, er: Int, t: Int) {
        if (listImage != null) {
            val postRot = getRotatePost(er)
            if (listImage != null) {
                for (iv in listImage!!) {
                    rotateAnimation(iv, sr, postRot, t)
                }
            }
            lastRotatePos = postRot
        }
    }

    /**
     * Integer mapping of position to degrees: 100 gives 180, and 33 gives 5940/100 = 59.
     */
    private fun getRotatePost(pos: Int): Int {
        return 180 * pos / 100
    }

    /**
     * Position as a pixel offset within cur_sun: position 50 at height 400 gives 200.
     */
    private fun getTranslaionPost(pos: Int): Int {
        return pos * backgroundheight / 100
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Sends the position only when the finger lifts, not on every change during the drag.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        writeData(DataCommon.getMorePosData(seekBar!!.progress))
    }

    /**
     * Stops any running step and records the reference point for getProgressData.
     */
    override fun onSollStart(startX: Int, startY: Int) {
        handler.removeCallbacks(runnable)
        startPointY = startY
        if (requireView().findViewById<SeekBar>(R.id.curPos) != null) startPro = requireView().findViewById<SeekBar>(R.id.curPos).getProgress()
    }

    /**
     * The SeekBar clamps results outside its range, so dragging past either edge stops at the
     * limit.
     */
    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {
        handler.removeCallbacks(runnable)
        val pro = getProgressData(endY)
        requireView().findViewById<SeekBar>(R.id.curPos).setProgress(pro)
    }

    /**
     * Sends the final progress once when the drag ends.
     */
    override fun onSollEnd(type: Int) {
        writeData(DataCommon.getMorePosData(requireView().findViewById<SeekBar>(R.id.curPos).getProgress()))
    }

    /**
     * An upward drag (endY smaller) raises progress, and a drag of the full cur_sun height moves
     * it by 100. Example: height 400, startPointY 300, endY 200, startPro 20 gives D = 10000/400 =
     * 25, so 45. Needs backgroundheight > 0.
     */
    private fun getProgressData(endPointY: Int): Int {
        // 100/backheight = D/(startPointY-endPointY)
        var D = (100 * (startPointY - endPointY)) / backgroundheight
        return (startPro + D)
    }

    /**
     * A long press on collect opens the save dialog; a short press goes through onClick to the
     * list.
     */
    override fun initData() {
        requireView().findViewById<ImageView>(R.id.collect).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                showEditNameDialog()
                return true
            }
        })
    }

    /**
     * Keeps repeated notifications with the run bit clear from stacking dialogs. It is cleared by
     * either button and on each resume.
     */
    private var limitDialogShowing = false

    private fun showLimitDialog() {
        if (limitDialogShowing) {
            return
        }
        limitDialogShowing = true
        DialogUtils.showMessageDialog(activity as AppCompatActivity, getString(R.string.limit_setting)
                , getString(R.string.no_litmit), getString(R.string.ok), object : OnDialogListener {
            override fun onOkClick() {
                limitDialogShowing = false
                LimitSettingActivity.start(activity as Context, false)
            }

            override fun onCancelClick() {
                limitDialogShowing = false
            }
        })
    }

    /**
     * OK opens LoginActivity; cancel does nothing.
     */
    private fun showPassWrongDialog() {
        DialogUtils.showMessageDialog(activity as AppCompatActivity, getString(R.string.yanzhen_fail)
                , getString(R.string.please_check_pass), getString(R.string.ok), object : OnDialogListener {
            override fun onOkClick() {
                LoginActivity.start(context)
            }

            override fun onCancelClick() {

            }
        })
    }

    /**
     * Empty input shows a toast and leaves the dialog open. Otherwise a Fav holding the current
     * pos and device id is added to collects and stored through DBUtils. Names are not checked for
     * duplicates.
     */
    private fun showEditNameDialog() {
        DialogUtils.showInputDialog(activity as AppCompatActivity, getString(R.string.add_collect)
                , getString(R.string.input_collect_name), getString(R.string.ok), getString(R.string.cancel),
                object : OnInputDialogButtonClickListener {
                    override fun onClick(dialog: BaseDialog, v: View?, inputStr: String): Boolean {
                        if (TextUtils.isEmpty(inputStr)) {
                            showSuccessToast(context, R.string.name_not_null)
                        } else {
                            val fav = Fav()
                            fav.name = inputStr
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

    /**
     * device is fetched first because the listeners and writeData depend on it; getSize1 then
     * waits for layout to build the ImageViews.
     */
    override fun initView() {
        device = MyCache.getCurDevice()
        requireView().findViewById<CurUpDownRelativeLayout>(R.id.rtLayout).setListener(this)
        requireView().findViewById<SeekBar>(R.id.curPos).setOnSeekBarChangeListener(this)
        getSize1()
    }

    /**
     * Polls cur_sun's size on a worker thread until both width and height are positive, then posts
     * runnableUi once through h.
     */
    private fun getSize1() {
        object : Thread() {
            override fun run() { //判断是否已经获取到了尺寸值
                var wh = true
                while (wh) { //获取尺寸值
                    backgroundwidth = requireView().findViewById<LinearLayout>(R.id.cur_sun).width
                    backgroundheight = requireView().findViewById<LinearLayout>(R.id.cur_sun).height
                    if (backgroundheight > 0 && backgroundwidth > 0) { //获取尺寸值之后跳出循环
                        wh = false
                    }
                    if (backgroundheight > 0 && backgroundwidth > 0) { //更新界面
                        h.post(runnableUi)
                    }
                }
            }
        }.start()
    }

    override fun initEvent() {

    }

    /**
     * Same steps as startRotateAnimation: getRotatePost for the angle, then rotateAnimation on
     * each ImageView.
     */
    private fun startTranslaionAnimation(sr: Int, er: Int, t: Int) {
        if (listImage != null) {
            val postRot = getRotatePost(er)
            if (listImage != null) {
                for (iv in listImage!!) {
                    rotateAnimation(iv, sr, postRot, t)
                }
            }
            lastRotatePos = postRot
        }
    }

    /**
     * Each call starts a new ObjectAnimator on ROTATION_X from preposition to position degrees
     * over time ms; onProgressChanged passes 10 ms.
     */
    private fun rotateAnimation(imageview: ImageView, preposition: Int, position: Int, time: Int) {
        val animation = ObjectAnimator.ofFloat(imageview, View.ROTATION_X, preposition.toFloat(), position.toFloat())
        animation.setDuration(time.toLong())
        animation.start()
    }

    /**
     * Mirrors onResume: stops EventBus delivery and drops a location request that has not run yet.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(locationRunnable)
    }

    /**
     * Delivered on the main thread, so initNotifyData can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NotifyData) {
        initNotifyData(event.data)
    }

    /**
     * Byte 4 selects the handling. 0xB1 builds a 24-bit pid from bytes 5 to 7 (0x01, 0x02, 0x03
     * gives 0x010203 = 66051) and takes the version from byte 9 as a signed value. The frame must
     * be long enough for the indices read, or indexing throws.
     */
    private fun initNotifyData(data: ByteArray) {
        if (data[4].toInt() and 0xFF == 0xB1) {
            val currentVersion = data[9]
            val pid = ((data[5].toInt() and 0xFF) shl 16 or ((data[6].toInt() and 0xFF) shl 8) or (data[7].toInt() and 0xFF))
            val checkDfuBean = CheckDfuBean()
            checkDfuBean.currentVersion = currentVersion.toInt()
            checkDfuBean.pid = pid
            EventBus.getDefault().post(checkDfuBean)
        }
        // With byte 6 equal to 0x00, this branch shows the password dialog and skips position
        // handling.
        if (data[4].toInt() and 0xFF == 0xD4 && data[6].toInt() and 0xFF == 0x00) {
            showPassWrongDialog()
            return
        }
        // Byte 6 is the position and byte 5 holds flags. Example: byte 5 = 0x0A gives run = 0x02
        // (bit 1) and eletc = 0x08, so the yellow icon. A run value of 0 opens the limit dialog.
        if (data[4].toInt() and 0xFF == 0xD2 || data[4].toInt() and 0xFF == 0xDA) {
            // Not masked with 0xFF, so a byte above 127 would become negative; SeekBar values 0 to
            // 100 fit.
            pos = data[6].toInt()
            var run = (data[5].toInt() and (1 shl 1)).toByte()
            val eletc = (data[5].toInt() and (3 shl 3)).toByte()
            if (run.toInt() == 0) {
                showLimitDialog()
            }
            Log.e("onCharacteristicChanged", "onCharacteristicChanged: " + run)
            // Posts the run flag as a Byte to other EventBus subscribers.
            EventBus.getDefault().post(run)
            setCurPos(pos, eletc.toInt())
        }
    }

    /**
     * The icon changes only when the level differs from the last one, so the indefinite
     * low-battery Snackbar appears once per change into ELETCLESS. Setting progress also triggers
     * onProgressChanged. The local stepping loop is then cancelled so the position reported by the
     * device wins.
     */
    private fun setCurPos(pos: Int, eletc: Int) {
        if (this.eletc != eletc) {
            if (eletc == ELETCENOUGH) {
                requireView().findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_green_electric_quantity)
            } else if (eletc == ELETCMIDE) {
                requireView().findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_yellow_electric_quantity)
            } else if (eletc == ELETCLESS) {
                requireView().findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_red_electric_quantity)
                val snackbar = Snackbar.make(requireView().findViewById<ImageView>(R.id.upBtn),
                        getString(R.string.noelect), Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction("I Know", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        snackbar.dismiss()
                    }
                })
                snackbar.show()
            } else {
                requireView().findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_green_electric_quantity)
            }
        }
        this.eletc = eletc
        requireView().findViewById<SeekBar>(R.id.curPos).setProgress(pos)
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
    }

    /**
     * up/down/pause send their command and start or stop the stepping loop at once. add/sub move
     * by one within 0 to 100 and send the absolute position, but only if at least 800 ms have
     * passed since the last accepted click. collect shows a toast for an empty loaded list and
     * otherwise opens the sheet.
     */
    @OnClick(R.id.upBtn, R.id.downBtn, R.id.pauseBtn, R.id.collect, R.id.add, R.id.sub)
    fun onClick(view: View) {
        when (view.id) {
            R.id.upBtn -> {
                isRun = true
                writeData(DataCommon.getUpData())
                handler.sendEmptyMessageDelayed(UPSETTING, 0)
            }
            R.id.downBtn -> {
                isRun = true
                writeData(DataCommon.getDownData())
                handler.sendEmptyMessageDelayed(DOWNSETTING, 0)
            }
            R.id.pauseBtn -> {
                isRun = false
                writeData(DataCommon.getPauseData())
                handler.sendEmptyMessageDelayed(MIDDSETTING, 0)
            }
            R.id.collect -> {
                if (collects != null && collects!!.size == 0) {
                    showSuccessToast(context, getString(R.string.no_fav))
                } else {
                    _handleColletList()
                }
            }
            R.id.add -> {
                isRun = true
                if (System.currentTimeMillis() - lastTime < 800) {
                    return
                }
                lastTime = System.currentTimeMillis()
                if (pos >= 100) {
                    return
                }
                pos++
                requireView().findViewById<SeekBar>(R.id.curPos).progress = pos
                writeData(DataCommon.getMorePosData(pos))
            }
            R.id.sub -> {
                isRun = true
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
        }
    }

    /**
     * Clears every pending step so none calls requireView after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
        handler.removeMessages(MIDDSETTING)
    }

    /**
     * Sends only when BFBleManager reports the MAC connected. Otherwise it starts a connection and
     * shows toasts, and this frame is not sent by this call.
     */
    fun writeData(data: ByteArray) {
        var mac: String = device.device_mac
        if (BFBleManager.isConnected(mac)) {
            BFBleManager.writeData(mac, data)
        } else {
            BFBleManager.connect(mac)
            showSuccessToast(context, getString(R.string.connecting))
            ToastUtils.showToast(context, getString(R.string.connecting))
        }
    }

    /**
     * Builds a new bottom sheet on each call. The close icon opens CollectActivity and dismisses
     * the sheet.
     */
    internal fun _handleColletList() {
        bottomSheetDialog = BottomSheetDialog(context!!)
        val sheetView = LayoutInflater.from(context).inflate(R.layout.dialog_list_collect, null)
        bottomSheetDialog!!.setContentView(sheetView)
        closeList = sheetView.findViewById(R.id.close_list) as ImageView
        collectList = sheetView.findViewById(R.id.collect_list_view) as RecyclerView
        closeList!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                CollectActivity.start(context!!)
                bottomSheetDialog!!.dismiss()
            }
        })
        setupCollectListView()
        bottomSheetDialog!!.show()
    }

    /**
     * A new adapter is attached each time the sheet is built, with vertical dividers between rows.
     */
    private fun setupCollectListView() {
        collectAdapter = CollectAdapter()
        collectList!!.setHasFixedSize(true)
        collectList!!.itemAnimator = DefaultItemAnimator() as RecyclerView.ItemAnimator?
        collectList!!.layoutManager = LinearLayoutManager(context)
        collectList!!.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        collectList!!.adapter = collectAdapter
    }


    /**
     * Reads collects directly, so rows reflect the list as it is at bind time.
     */
    inner class CollectAdapter : RecyclerSwipeAdapter<CollectAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_index_collect, parent, false)
            return MyViewHolder(v)
        }

        override fun onBindViewHolder(collectViewHolder: MyViewHolder, position: Int) {
            collectViewHolder.collectName.text = collects!![position].name
            // Even and odd rows get alternating translucent backgrounds.
            if (position % 2 == 0) {
                collectViewHolder.llLayout.setBackgroundColor(Color.parseColor("#80AAAAAA"))
            } else {
                collectViewHolder.llLayout.setBackgroundColor(Color.parseColor("#80FFFFCC"))
            }
        }

        override fun getItemCount(): Int {
            return if (collects == null) 0 else collects!!.size
        }

        /**
         * Every row uses the same swipe layout id.
         */
        override fun getSwipeLayoutResourceId(position: Int): Int {
            return R.id.swipe
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ll: LinearLayout = itemView.findViewById(R.id.ll)
            var llLayout: LinearLayout = itemView.findViewById(R.id.ll_layout)
            var collectName: TextView = itemView.findViewById(R.id.collectName)

            /**
             * Tapping a row dismisses the sheet at once. After 100 ms the saved position is
             * applied to the text and SeekBar and sent to the device; adapterPosition is read at
             * that later moment.
             */
            init {
                ll.setOnClickListener {
                    it.postDelayed({
                        // 应用收藏的位置
                        val pos = collects!![adapterPosition].pos
                        val angle = collects!![adapterPosition].angle
                        requireView().findViewById<TextView>(R.id.prgTx).setText("$pos %")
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
         * Returns a fragment with an empty arguments Bundle; nothing is read from it.
         */
        fun newInstance(): Rol007Fragment {
            val args = Bundle()

            val fragment = Rol007Fragment()
            fragment.arguments = args
            return fragment
        }
    }
}
