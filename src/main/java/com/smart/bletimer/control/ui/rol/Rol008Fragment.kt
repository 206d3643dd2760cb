/*
 * Controls a Bluetooth device's position from one screen. A SeekBar shows the position as a
 * percentage, and a column of ten image slats, built once the container is measured, is rotated or
 * shifted to match it. Every command goes out through writeData, which writes if the device is
 * connected and otherwise starts a connection. Device frames arrive as NotifyData events between
 * onResume and onPause and update the SeekBar, the battery icon and dialogs. The up and down
 * buttons start a handler/runnable loop that steps the SeekBar until pause or a device frame stops
 * it.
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
import com.smart.bletimer.utils.SPUtil
import com.smart.bletimer.utils.ToastUtils
import com.smart.bletimer.weight.CurUpDownRelativeLayout
import com.obrelor.mvp.base.BaseFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Rol008Fragment : BaseFragment(), CurUpDownRelativeLayout.onCurListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Keeps the up/down stepping loop alive: runnable only steps and reschedules while this is
     * true.
     */
    internal var isRun: Boolean = false

    /**
     * Taken from MyCache in initView; it must be set before any writeData call, because that
     * method reads its MAC.
     */
    lateinit var device: Device

    /**
     * The current position in percent, kept in step with the SeekBar by onProgressChanged, device
     * frames and the add/sub buttons; saved into new favourites.
     */
    var pos = 0

    /**
     * A handler on the main thread, used only to bring runnableUi back from the measuring thread
     * in getSize1.
     */
    private val h = android.os.Handler()

    /**
     * The ten slats that the animations move; it stays empty until runnableUi has run, so earlier
     * animation calls loop over nothing.
     */
    private var listImage: MutableList<ImageView> = mutableListOf()

    /**
     * The rotation angle where the next rotation starts, so each animation continues from where
     * the last one ended.
     */
    private var lastRotatePos: Int = 0

    private var lastTranslaionPos: Int = 0

    private var backgroundheight: Int = 0

    private var backgroundwidth: Int = 0

    /**
     * The time of the last accepted add/sub click, used for the 800 ms throttle.
     */
    private var lastTime: Long = 0

    /**
     * The SeekBar progress captured when a drag starts; left-side drags are applied on top of it.
     */
    private var startPro: Int = 0

    /**
     * The value of rightPos captured when a drag starts, which right-side drags add to.
     */
    private var startPro2: Int = 0

    /**
     * The last value computed from a right-side drag. It is stored even when it falls outside
     * 0..100, and onSollEnd sends it as the angle.
     */
    private var rightPos: Int = 0

    private var startPointY: Int = 0

    private var collectList: RecyclerView? = null

    /**
     * Builds the slats on the main thread. Each one is as wide as cur_sun and a tenth of its
     * height; for example, a height of 500 gives ten 50 px views. It replaces listImage with a new
     * list.
     */
    internal var runnableUi : Runnable = object : Runnable {
        override fun run() {
            listImage = mutableListOf()
            val height = if (backgroundheight > 0) {
                backgroundheight / 10
            } else {
                0
            }
            for (i in 0..9) {
                val mImageView = ImageView(requireContext())
                mImageView.layoutParams = LinearLayout.LayoutParams(backgroundwidth, height)
                mImageView.background =
                    requireContext().resources.getDrawable(R.drawable.imagecolor2)
                listImage.add(mImageView)
                requireView().findViewById<LinearLayout>(R.id.cur_sun).addView(mImageView)
            }
        }
    }

    /**
     * These are both message codes for handler and the values of type that runnable switches on.
     */
    val UPSETTING = 1
    val DOWNSETTING = 3
    val MIDDSETTING = 2

    /**
     * Switches the stepping loop between states. UP and DOWN each cancel the opposite pending
     * message and post runnable after 50 ms. MIDD cancels everything. Any other code is treated as
     * UP. Since runnable sends the same code again 10 ms later, each step takes about 60 ms.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            removeCallbacks(runnable)
            if (what == UPSETTING) {
                type = UPSETTING
                removeMessages(DOWNSETTING)
                this.postDelayed(runnable, 50)
            } else if (what == MIDDSETTING) {
                type = MIDDSETTING
                removeCallbacks(runnable)
                removeMessages(UPSETTING)
                removeMessages(DOWNSETTING)
            } else if (what == DOWNSETTING) {
                type = DOWNSETTING
                removeMessages(UPSETTING)
                this.postDelayed(runnable, 50)
            }else {
                type = UPSETTING
                this.postDelayed(runnable, 50)
            }
        }
    }

    /**
     * The direction that runnable steps in; only handler sets it.
     */
    var type = 0

    /**
     * Does one step of the button-driven loop. It moves the SeekBar by 1 and sends the same code
     * again; onProgressChanged then rotates the slats. The loop ends when isRun goes false, when
     * handler gets MIDD, or when setCurPos clears the queue.
     */
    internal var runnable: Runnable = object : Runnable {
        override fun run() {
            isSoll = false
            if (type == UPSETTING) {
                if (isRun) {
                    if (requireView().findViewById<SeekBar>(R.id.curPos)!= null) {
                        requireView().findViewById<SeekBar>(R.id.curPos).progress =
                            requireView().findViewById<SeekBar>(R.id.curPos).progress + 1
                    }
                    handler.sendEmptyMessageDelayed(UPSETTING,10)
                }
            } else if (type == MIDDSETTING) {
                handler.removeCallbacks(this)
                isRun = false
            } else if (type == DOWNSETTING) {
                if (isRun) {
                    if (requireView().findViewById<SeekBar>(R.id.curPos)!= null) {
                        requireView().findViewById<SeekBar>(R.id.curPos).progress =
                            requireView().findViewById<SeekBar>(R.id.curPos).progress - 1
                    }
                    handler.sendEmptyMessageDelayed(DOWNSETTING, 10)
                }
            }
        }
    }

    override fun initEvent() {

    }



    /**
     * A long press on the collect icon saves the current position as a named favourite; a short
     * press is handled in onClick.
     */
    override fun initData() {
        val collect = requireView().findViewById<ImageView>(R.id.collect) as ImageView
        collect.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                showEditNameDialog()
                return true
            }

        })
    }

    private var collects = arrayListOf<Fav>()

    /**
     * Stops a second limit dialog from stacking on top of an open one. It is cleared by either
     * button and again in onResume.
     */
    private var limitDialogShowing = false

    private fun showLimitDialog() {
        if (limitDialogShowing) {
            return
        }
        limitDialogShowing = true
        DialogUtils.showMessageDialog(
            activity as AppCompatActivity,
            getString(R.string.limit_setting),
            getString(R.string.no_litmit),
            getString(R.string.ok),
            object : OnDialogListener {
                override fun onOkClick() {
                    limitDialogShowing = false
                    LimitSettingActivity.start(activity as Context, false)
                }

                override fun onCancelClick() {
                    limitDialogShowing = false
                }

            }
        )
    }

    private fun showPassWrongDialog() {
        DialogUtils.showMessageDialog(
            activity as AppCompatActivity,
            getString(R.string.yanzhen_fail),
            getString(R.string.please_check_pass),
            getString(R.string.ok),
            object : OnDialogListener {
                override fun onOkClick() {
                    LoginActivity.start(context)
                }

                override fun onCancelClick() {
                }

            }
        )
    }

    /**
     * Rejects an empty name with a toast. Otherwise the favourite is added to collects as well as
     * the database, so the bottom-sheet list shows it without a reload.
     */
    private fun showEditNameDialog() {
        DialogUtils.showInputDialog(
            activity as AppCompatActivity, getString(R.string.add_collect),
            getString(R.string.input_collect_name), getString(R.string.ok),
            getString(R.string.cancel), object: OnInputDialogButtonClickListener{
                override fun onClick(dialog: BaseDialog, v: View?, fileName: String): Boolean {
                    if (TextUtils.isEmpty(fileName)) {
                        showSuccessToast(context, R.string.name_not_null)
                    } else {
                        val fav = Fav()
                        fav.name = fileName
                        fav.mac = device.id
                        fav.pos = pos
                        collects.add(fav)
                        DBUtils.insertFav(fav)
                        showSuccessToast(context, getString(R.string.success))
                        dialog.doDismiss()
                    }
                    return true
                }

            }
        )
    }

    /**
     * Starts measuring the slat container and shows the hint dialog until the user chooses the
     * no-hint option, which stores false under "isRol8".
     */
    override fun initView() {
        device = MyCache.getCurDevice()
        requireView().findViewById<CurUpDownRelativeLayout>(R.id.rtLayout).setListener(this)
        requireView().findViewById<SeekBar>(R.id.curPos).setOnSeekBarChangeListener(this)
        getSize1()

        if (SPUtil.getBoolean("isRol8",true)) {
            showHintDialog()
        }
    }

    private fun showHintDialog() {

        DialogUtils.showSelectDialog(activity as AppCompatActivity,
            getString(R.string.action_hint),
            getString(R.string.rol8_hint), getString(R.string.action_no_hint), getString(R.string.cancel),
            object : OnDialogListener{
                override fun onOkClick() {
                    SPUtil.putBoolean("isRol8", false)
                }

                override fun onCancelClick() {
                }

            }
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.rol008fragment
    }



    /**
     * Runs for both user drags and code that sets progress. It updates the label and rotates the
     * slats over 10 ms, and it removes any runnable waiting in the handler queue.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        pos = progress
        requireView().findViewById<TextView>(R.id.prgTx).text = "$progress%"
        startRotateAnimation(lastRotatePos, progress, 10)
        handler.removeCallbacks(runnable)
    }

    /**
     * Polls the cur_sun size on a background thread until both width and height are nonzero, then
     * posts runnableUi to build the slats on the main thread.
     */
    private fun getSize1() {
        object : Thread() {
            override fun run() {
                var isOK = false;
                while (!isOK) {
                    backgroundwidth =
                        requireView().findViewById<LinearLayout>(R.id.cur_sun).width
                    backgroundheight =
                        requireView().findViewById<LinearLayout>(R.id.cur_sun).height

                    if (backgroundheight > 0 && backgroundwidth > 0) {
                        isOK = true
                        h.post(runnableUi)
                    }
                }
            }
        }.start()
    }

    /**
     * Animates every slat from sr to the new angle and records that angle as the start of the next
     * rotation.
     */
    private fun startRotateAnimation(sr: Int, er: Int, t: Int) {
        if (listImage != null) {
            val endPost = getRotatePost(er)
            for (imageView in listImage) {
                rotateAnimation(imageView, sr, endPost, t)
            }
            lastRotatePos = endPost
        }
    }

    /**
     * Uses the pos field, not its parameter. Since onProgressChanged sets pos first, this equals
     * progress scaled to 0..180: for example, 50 gives 90 degrees.
     */
    private fun getRotatePost(er: Int) = (pos * 180 / 100)

    /**
     * Moves every slat to the offset for er and records it as the start of the next move.
     */
    private fun startTranslaionAnimation(sr: Int, er: Int, t: Int) {
        if (listImage != null) {
            val endPost = getTranslaionPost(er)
            for (imageView in listImage) {
                translaionAnimation(imageView, sr, endPost, t)
            }
            lastTranslaionPos = endPost
        }
    }

    /**
     * Converts a percentage into pixels of the container height: 40 with a height of 500 gives
     * 200.
     */
    private fun getTranslaionPost(pos: Int) = (pos * backgroundheight / 100)


    /**
     * 转动动画
     *
     * @param imageview
     * 转动的VIEW
     * @param sr
     * 开始角度
     * @param er
     * 结束角度
     * @param t
     * 时间
     */
    fun rotateAnimation(imageview: ImageView, sr: Int, er: Int, t: Int) {
        val animator = ObjectAnimator.ofFloat(imageview, View.ROTATION_X, sr.toFloat(), er.toFloat())
        animator.duration = t.toLong()
        animator.start()
    }

    /**
     * 平移动画
     *
     * @param imageview
     * 平移的VIEW
     * @param sr
     * 开始位置
     * @param er
     * 结束位置
     * @param t
     * 时间
     */
    fun translaionAnimation(imageview: ImageView, sr: Int, er: Int, t: Int) {
        // Both ends are negated, so a larger offset moves the slats upward.
        val animator = ObjectAnimator.ofFloat(imageview, View.TRANSLATION_Y, -sr.toFloat(), -er.toFloat())
        animator.duration = t.toLong()
        animator.start()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Sends the position only once, when the finger lifts, instead of on every progress change.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val morePosData = DataCommon.getMorePosData(seekBar!!.progress)
        writeData(morePosData)

    }

    /**
     * Asks the device for its location; its reply comes back as a NotifyData frame that sets the
     * SeekBar.
     */
    private val locationRunnable = Runnable { writeData(DataCommon.getLocation()) }

    /**
     * Registration is paired with unregister in onPause, because EventBus throws if the same
     * subscriber registers twice. The location request waits 800 ms, and favourites are reloaded
     * from the database for this device each time.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        limitDialogShowing = false

        handler.postDelayed(locationRunnable, 800)
        collects =
            DBUtils.getFavList(device.id) as ArrayList<Fav>
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(locationRunnable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//ThreadMode可以指定回调方法执行的线程
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data)
    }

    /**
     * Frames are read by the byte at index 4. A device-info frame publishes the version and a
     * 24-bit pid. A password-mismatch frame with byte 6 equal to 0 shows the dialog and stops
     * there. Position frames update pos, the limit warning and the battery level.
     */
    private fun initNotifyData(data: ByteArray) {
        if ((data[4].toInt() and 0xff) == 177) {
            //查询设备信息
            val currentVersion = data[9]
            // The final mask clears the sign bits that the unmasked high byte can carry; bytes 01
            // 02 03 give 0x010203, which is 66051.
            val pid = (data[5].toInt() shl 16 or ((data[6].toInt() and 0xff) shl 8) or (data[7].toInt() and 0xff)) and 0xffffff
            val checkDfuBean = CheckDfuBean()
            checkDfuBean.currentVersion = currentVersion.toInt()
            checkDfuBean.pid = pid
            EventBus.getDefault().post(checkDfuBean)
        }
        if ((data[4].toInt() and 0xff) == 212 && (data[6].toInt() and 0xff) == 0) {
            // 密码不匹配
            showPassWrongDialog()
            return
        }

        if ((data[4].toInt() and 0xff) == 210 || (data[4].toInt() and 0xff) == 218) {

            // The position is read from byte 6; bit 0x02 of byte 5 is the limit flag and bits 0x18
            // are the battery level.
            pos = data[6].toInt()
            //获取当前驱动条位置
            val eletc: Byte = (data[5].toInt() and 0x02).toByte()
            // This gives 0, 8, 16 or 24. The first three match the ELETC constants, and 24 falls
            // into setCurPos's else branch, which shows the green icon.
            val eletc1: Byte = (data[5].toInt() and 0x18).toByte()
            if (eletc.toInt() == 0) {
                //需弹出提示
                showLimitDialog()
            }
            Log.e("onCharacteristicChanged", "onCharacteristicChanged: ${eletc.toInt()}")
            EventBus.getDefault().post(eletc)
            setCurPos(pos, eletc1.toInt())
        }
    }

    /**
     * These are battery levels in the same bit positions as eletc1 in initNotifyData.
     */
    var ELETCENOUGH = 0
        private set
    val ELETCMIDE = 8
    val ELETCLESS = 16

    /**
     * Starts at -1, which matches no level, so the first frame always sets the icon.
     */
    private var eletc: Int = -1

    /**
     * Changes the icon and shows the low-battery snackbar only when the level differs from the
     * last frame, so a level that stays low does not show the snackbar again. Setting progress
     * from the device also stops any button loop that is running.
     */
    private fun setCurPos(pos: Int, eletc: Int) {
        if (this.eletc != eletc) {
            if (eletc == ELETCENOUGH) {
                requireView().findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_green_electric_quantity)
            } else if (eletc == ELETCMIDE) {
                requireView().findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_yellow_electric_quantity)
            } else if (eletc == ELETCLESS) {
                requireView().findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_red_electric_quantity)
                val snackbar =
                    Snackbar.make(requireView().findViewById<ImageView>(R.id.upBtn), getString(R.string.noelect),
                        Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction("I Know", object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        snackbar.dismiss()
                    }

                })
                snackbar.show()
            } else {
                requireView().findViewById<ImageView>(R.id.eletcIm).setImageResource(R.drawable.icon_green_electric_quantity)
            }
        }
        this.eletc = eletc
        requireView().findViewById<SeekBar>(R.id.curPos).progress = pos
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
    }

    //==================================================

    internal var isSoll: Boolean = false

    /**
     * Takes a snapshot of the start point and both base values, so that each later OnSolling call
     * works from the same origin instead of adding up.
     */
    override fun onSollStart(startX: Int, startY: Int) {
        handler.removeCallbacks(runnable)
        this.startPointY = startY
        if (requireView().findViewById<SeekBar>(R.id.curPos)!= null) {
            startPro = requireView().findViewById<SeekBar>(R.id.curPos).progress
        }
        startPro2 = rightPos
    }

    /**
     * Turns the vertical distance dragged into a percentage of the container height and adds it to
     * startPro2. Dragging up 100 px on a 500 px container adds 20.
     */
    private fun getUpdownData(endPointY: Int): Int {
        val data = (this.startPointY - endPointY) * 100 / backgroundheight
        return startPro2 + data
    }

    /**
     * Type 1 moves the SeekBar, which animates the rotation through onProgressChanged. Type 2
     * updates rightPos and moves the slats only while the value stays within 0..100.
     */
    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {
        Log.e("OnSolling", "OnSolling: $type")
        handler.removeCallbacks(runnable)
        when {
            type == 1 -> {
                //左滑动
                val data = getProgressData(endY)
                requireView().findViewById<SeekBar>(R.id.curPos).progress = data
            }
            type == 2 -> {
                // 右滑动
                val data = getUpdownData(endY)
                rightPos = data
                if (data in 0..100) {
                    startTranslaionAnimation(lastTranslaionPos, data, 10)
                }
            }
        }

    }

    /**
     * A left drag sends its final position; any other type sends rightPos as an angle.
     */
    override fun onSollEnd(type: Int) {
        when {
            type == 1 -> {
                val pro = requireView().findViewById<SeekBar>(R.id.curPos).progress
                writeData(DataCommon.getMorePosData(pro))
            }
            else -> {
                val angle = DataCommon.getAngle(rightPos)
                writeData(angle)
            }
        }
    }

    /**
     * Works like getUpdownData but starts from startPro: with startPro 30, a drag up 50 px on a
     * 500 px container gives 40.
     */
    private fun getProgressData(endPointY: Int): Int {
        val i: Int = this.startPointY - endPointY
        val data = (i * 100 / backgroundheight)
        return startPro + data
    }

    //==================================================


    @OnClick(R.id.upBtn, R.id.downBtn, R.id.pauseBtn, R.id.collect, R.id.add, R.id.sub)
    fun onClick(view: View) {
        when (view.id) {
            // These buttons send the command to the device and then start or stop the local
            // stepping loop, which runs only while isRun is true.
            R.id.upBtn -> {
                isRun = true
                writeData(DataCommon.getUpData())
                handler.sendEmptyMessage(UPSETTING)
            }
            R.id.downBtn -> {
                isRun = true
                writeData(DataCommon.getDownData())
                handler.sendEmptyMessage(DOWNSETTING)
            }
            R.id.pauseBtn -> {
                isRun = false
                writeData(DataCommon.getPauseData())
                handler.sendEmptyMessage(MIDDSETTING)
            }
            // With no saved favourites, a toast is shown instead of an empty sheet.
            R.id.collect -> {
                if (collects.size == 0) {
                    showSuccessToast(context, getString(R.string.no_fav))
                } else {
                   _handleColletList()
                }
            }
            // isRun is set before the throttle check. A click within 800 ms of the last accepted
            // one is ignored, and pos never goes above 100.
            R.id.add -> {
                isRun = true
                if (System.currentTimeMillis() - lastTime < 800) {
                    return
                }
                lastTime = System.currentTimeMillis()

                if (pos >= 100) {
                    return
                }
                pos += 1
                requireView().findViewById<SeekBar>(R.id.curPos).progress = pos
                writeData(DataCommon.getMorePosData(pos))
            }

            // Works like add but goes down, and pos never goes below 0.
            R.id.sub -> {
                isRun = true
                if (System.currentTimeMillis() - lastTime < 800) {
                    return
                }
                lastTime = System.currentTimeMillis()

                if (pos <= 0) {
                    return
                }
                pos -= 1
                requireView().findViewById<SeekBar>(R.id.curPos).progress = pos
                writeData(DataCommon.getMorePosData(pos))
            }

        }
    }

    /**
     * Clears every pending step so that runnable cannot run once the view is gone; requireView
     * throws when there is no view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
        handler.removeMessages(MIDDSETTING)
    }

    /**
     * When the device is not connected, the data is not written: a connection is started, a toast
     * is shown, and the command must be sent again later.
     */
    fun writeData(data: ByteArray) {
        if (BFBleManager.isConnected(device.device_mac)) {
            BFBleManager.writeData(device.device_mac, data)
        } else {
            BFBleManager.connect(device.device_mac)
            ToastUtils.showToast(context, getString(R.string.connecting))
        }
    }

    companion object {
        /**
         * Returns a fragment with an empty arguments bundle; initView takes the device from
         * MyCache.
         */
        fun newInstance(): Rol008Fragment {
            val args = Bundle()
            val fragment = Rol008Fragment()
            fragment.arguments = args
            return fragment
        }
    }


    // =======================ListView====================


    var bottomSheetDialog: BottomSheetDialog? = null
    private var closeList: ImageView ? = null
    private var collectAdapter: CollectAdapter?= null

    /**
     * Each call creates a new sheet and adapter over collects. The close button opens the full
     * favourites screen and then dismisses the sheet.
     */
    internal fun _handleColletList() {
        bottomSheetDialog = BottomSheetDialog(requireContext())
        var view = LayoutInflater.from(requireContext()).inflate(
            R.layout.dialog_list_collect,
            null
        )
        bottomSheetDialog!!.setContentView(view)
        closeList = view.findViewById(R.id.close_list)
        collectList = view.findViewById(R.id.collect_list_view)
        closeList!!.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                CollectActivity.start(requireContext())
                bottomSheetDialog!!.dismiss()
            }
        })

        setupCollectListView()
        bottomSheetDialog!!.show()
    }

    private fun setupCollectListView() {
        collectAdapter = CollectAdapter()

        collectList!!.setHasFixedSize(true)
        collectList!!.itemAnimator = DefaultItemAnimator()
        collectList!!.layoutManager = LinearLayoutManager(requireContext())
        collectList!!.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        collectList!!.adapter = collectAdapter
    }

    inner class CollectAdapter : RecyclerSwipeAdapter<CollectAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_index_collect, parent, false)
            return MyViewHolder(itemView)
        }

        /**
         * Shades rows alternately by position parity.
         */
        override fun onBindViewHolder(myViewHolder: MyViewHolder, i: Int) {
            val bean = collects[i]
            myViewHolder.collectName.text = bean.name
            if (i % 2 == 0) {
                myViewHolder.llLayout.setBackgroundColor(Color.parseColor("#80AAAAAA"))
            }else {
                myViewHolder.llLayout.setBackgroundColor(Color.parseColor("#80FFFFCC"))
            }
        }


        override fun getItemCount(): Int {
            return collects.size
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

                // Reads the favourite 100 ms after the tap, after the sheet has been dismissed,
                // then moves the SeekBar and sends that position to the device.
                ll.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {

                        view!!.postDelayed(object: Runnable{
                            override fun run() {
                                val pro = collects[adapterPosition].pos
                                val rigthPos = collects[adapterPosition].angle
                                requireView().findViewById<TextView>(R.id.prgTx).text = "$pro %"
                                requireView().findViewById<SeekBar>(R.id.curPos).progress = pro
                                writeData(DataCommon.getMorePosData(pro))
                            }

                        }, 100)
                        bottomSheetDialog!!.dismiss()
                    }
                })
            }
        }
    }
}
