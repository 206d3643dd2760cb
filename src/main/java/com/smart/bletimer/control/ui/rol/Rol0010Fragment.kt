/*
 * Drives a BLE-connected device's position from a SeekBar, up/pause/down and +/- buttons,
 * horizontal drags on a custom layout, and saved favourites. It also mirrors the position and
 * battery level the device reports back into the UI. User actions build byte commands through
 * DataCommon and pass them to writeData, which writes when BFBleManager reports the device
 * connected and otherwise starts a connection. Device notifications arrive as NotifyData on the
 * EventBus, registered from onResume to onPause, and initNotifyData decodes them into pos, the
 * battery icon and the limit or password dialogs. A Handler/Runnable pair steps the bar while up
 * or down runs, and two rows of ImageViews, built once the layout has a size, are slid or rotated
 * to picture the position.
 */
package com.smart.bletimer.control.ui.rol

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
import com.smart.bletimer.utils.ToastUtils
import com.smart.bletimer.weight.CurUpDownRelativeLayout
import com.obrelor.mvp.base.BaseFragment

import kotlinx.android.synthetic.main.rol0010fragment.*

import kotlin.experimental.and

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Rol0010Fragment : BaseFragment(), CurUpDownRelativeLayout.onCurListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Current position, 0–100, as shown on the SeekBar; written by onProgressChanged,
     * notifications and the +/- buttons, and sent to the device as 100 - pos.
     */
    var pos: Int = 0
    /**
     * Last progress computed from a drag while controlTypr is 1.
     */
    var kaiPos: Int = 0
    /**
     * Set to 100 minus a reported byte in notifications, or copied from pos when the first radio
     * is chosen.
     */
    var lightPos: Int = 0
    /**
     * Once true, onProgressChanged stops re-running the fixed rotation to 43.
     */
    var isFirstKai: Boolean = false
    /**
     * Half the screen width in pixels; a drag across this distance changes progress by 100 in
     * getVerticalProgressData.
     */
    private var screentW: Int=0
    /**
     * Progress and x coordinate captured in onSollStart, the base for drag offsets.
     */
    private var startPro: Int=0
    private var startPointX: Int=0
    lateinit var device: Device
    /**
     * Size of cur_sun, filled by getSize1 once layout has measured it; used to size the tiles and
     * as a drag divisor.
     */
    private var backgroundwidth: Int = 0
    private var backgroundheight: Int = 0
    /**
     * True from the moment the user confirms the limit dialog until a notification reports state
     * word 2.
     */
    var isLitmit: Boolean = false
    /**
     * These three match the possible values of data[5] and 0x18 that setCurPos maps to battery
     * icons; 24 falls to the default icon.
     */
    val ELETCENOUGH: Int = 0
    val ELETCMIDE: Int = 8
    val ELETCLESS: Int = 16
    /**
     * Starts at -1 so the first reported level always differs and sets the icon.
     */
    private var eletc = -1
    /**
     * Which mode the runnable performs, set by the handler to UPSETTING, MIDDSETTING or
     * DOWNSETTING.
     */
    var type: Int = 0
    /**
     * Gates the stepping loop: while false, the runnable does nothing and stops rescheduling
     * itself.
     */
    internal var isRun = false
    /**
     * Message codes for handler and also the values stored in type.
     */
    val UPSETTING: Int = 1
    val MIDDSETTING: Int = 2
    val DOWNSETTING: Int = 3
    /**
     * End angle in degrees of the last rotation, used as the start of the next one.
     */
    private var lastRotatePos: Int = 0
    internal var isSoll = false
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var closeList: ImageView? = null
    private var collectList: RecyclerView? = null
    private var collectAdapter: CollectAdapter? = null
    /**
     * Favourites for this device, reloaded in onResume; the adapter and the save dialog both use
     * this list.
     */
    private var collects: ArrayList<Fav>? = null
    /**
     * 1 or 2, set by the radio group; selects sliding (1) or rotating (2) visuals and is sent with
     * drag results.
     */
    var controlTypr = 1


    /**
     * Sends the location query; posted from onResume and removed in onPause.
     */
    private val locationRunnable = Runnable { writeData(DataCommon.getLocation()) }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Cleared so a limit dialog can appear again after returning to the screen.
        limitDialogShowing = false

        // The query is delayed 800 ms; onPause removes it if the screen is left first.
        handler.postDelayed(locationRunnable, 800)

        // Reloaded on every resume, so favourites added on another screen show up in the bottom
        // sheet.
        collects = DBUtils.getFavList(device.id) as ArrayList<Fav>

    }

    override fun getLayoutId() = R.layout.rol0010fragment

    override fun initData() {
        // A long press saves the current position as a named favourite; a normal click opens the
        // list.
        collect.setOnLongClickListener {
            showEditNameDialog()
            true
        }
    }


    override fun initView() {
        // device is lateinit and is read by writeData, onResume and favourite saving, so it must
        // be assigned before any of them runs.
        device = MyCache.getCurDevice()
        rtLayout.setListener(this)
        curPos.setOnSeekBarChangeListener(this)
        getSize1()
        screentW = DisplayUtils.getScreenWidth(context) / 2
        // Switching the mode updates DataCommon.controlType and then asks the device for its
        // location again, so the reply can redraw the bar in the new mode.
        rg.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.type1 -> {
                    controlTypr = 1
                    lightPos = pos
                    DataCommon.controlType = 1
                    writeData(DataCommon.getLocation())
                }
                R.id.type2 -> {
                    controlTypr = 2
                    DataCommon.controlType = 2
                    writeData(DataCommon.getLocation())
                }
            }
        }
    }


    /**
     * Tile images created by runnableUi, one list per row, rotated together by
     * startRotateAnimation.
     */
    private var listImage: MutableList<ImageView>? = ArrayList()
    private var listImage2: MutableList<ImageView>? = ArrayList()
    /**
     * Handler bound to the creating thread's looper, used to hand control from the polling thread
     * back for view changes.
     */
    private val h = Handler()

    /**
     * Polls cur_sun's width and height on a background thread until both are positive, then posts
     * runnableUi through h so the tiles are added on the UI thread.
     */
    private fun getSize1() {
        object : Thread() {
            override fun run() {
                var is1 = true
                //循环直到获取到cur_sun的宽高，然后在主线程添加图片

                while (is1) {
                    backgroundwidth = cur_sun.width
                    backgroundheight = cur_sun.height
                    if (backgroundheight > 0 && backgroundwidth > 0) {
                        is1 = false
                        h.post(runnableUi)
                    }

                }
            }
        }.start()
    }

    /**
     * er is a percentage converted by getRotatePost to degrees, while sr is used as degrees. For
     * example, er 43 gives 43*180/100 = 77 degrees. Both rows rotate over t ms, and the degree
     * value is stored so the next call starts from it.
     */
    fun startRotateAnimation(sr: Int, er: Int, t: Int) {
        if (listImage != null) {
            val rotatePost = getRotatePost(er)
            for (each in listImage!!) {
                rotateAnimation(each, sr, rotatePost, t)
            }
            for (each in listImage2!!) {
                rotateAnimation(each, sr, rotatePost, t)
            }
            lastRotatePos = rotatePost
        }
    }

    /**
     * Animates rotation about the Y axis from sr to er degrees over t milliseconds.
     */
    private fun rotateAnimation(imageView: ImageView, sr: Int, er: Int, t: Int) {
        val h5 = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, sr.toFloat(), er.toFloat())
        h5.setDuration(t.toLong()).start()
    }

    override fun initEvent() {
        // Each start resets the shared command mode to 1, matching controlTypr's initial value.
        DataCommon.controlType = 1
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(locationRunnable)
    }


    /**
     * Delivered on the main thread because handling it updates views and shows dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data)
    }

    /**
     * Byte 4 selects the message kind; the other byte offsets below depend on it.
     */
    private fun initNotifyData(data: ByteArray) {

        // Builds a 24-bit id from bytes 5–7, high byte first. For example, 0x01, 0x02, 0x03 gives
        // 0x010203. This and version byte 9 are reposted as a CheckDfuBean.
        if (data[4].toInt() and 0xff == 0xB1) {
            val cv = data[9]
            val pid =
                    data[5].toInt() and 0xff shl 16 or (data[6].toInt() and 0xff shl 8) or (data[7].toInt() and 0xff) and 0xffffff
            val checkDfuBean = CheckDfuBean()
            checkDfuBean.currentVersion = cv.toInt()
            checkDfuBean.pid = pid
            EventBus.getDefault().post(checkDfuBean)
        }

        // When byte 6 is 0 the password dialog is shown and nothing else is processed.
        if (data[4].toInt() and 0xff == 0xD4 && data[6].toInt() and 0xff == 0) {
            showPassWrongDialog()
            return
        }
        if (data[4].toInt() and 0xff == 0xD2 || data[4].toInt() and 0xff == 0xDA) {
            // flag keeps bits 3–4 (0, 8, 16 or 24) for the battery level; stateWord keeps bit 1,
            // so it is only 0 or 2.
            val flag = data[5].toByte() and 0x18

            val stateWord = data[5].toByte() and 0x02
            // Which byte holds the position depends on the selected mode. The size check guards
            // only the else branch.
            if (type1.isChecked) {
                run {
                    pos = data[6].toInt()
                }
                lightPos = 100 - data[7]
            } else if (data.size >= 8) {
                pos = data[7].toInt()
                lightPos = 100 - pos
            }

            // State 0 prompts for limit setting unless one is already in progress. State 2 during
            // a limit setting ends the loading indicator and reports success.
            if (stateWord.toInt() == 0) {
                if (!isLitmit) showLimitDialog()
            } else if (stateWord.toInt() == 2) {
                if (isLitmit) {
                    isLitmit = false
                    hideLoading()
                    showSuccessToast(context, R.string.limit_setting_success)
                }
            }

            // The device value is inverted for display: raw 30 becomes pos 70, which setCurPos
            // then snaps and clamps.
            pos = 100 - pos
            Log.e("onCharacteristicChanged", "onCharacteristicChanged: $stateWord")

            // Other EventBus subscribers receive the raw state word as a Byte.
            EventBus.getDefault().post(stateWord)
            setCurPos(pos, flag.toInt())
        }
    }

    /**
     * Stops repeated notifications from stacking limit dialogs; cleared by either button or by
     * onResume.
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

                // Sends the setting command and waits, showing loading, for a notification with
                // state word 2.
                val data = DataCommon.getSettingData()
                writeData(data)
                isLitmit = true
                showLoading(getString(R.string.limit_setting_ing))
            }

            override fun onCancelClick() { limitDialogShowing = false }
        })
    }

    private fun showPassWrongDialog() {
        DialogUtils.showMessageDialog(activity as AppCompatActivity?, getString(R.string.yanzhen_fail), getString(R.string.please_check_pass), getString(R.string.ok), object : OnDialogListener {
            override fun onOkClick() {
                // Confirming the password failure opens the login screen.
                LoginActivity.start(context)
            }

            override fun onCancelClick() {}
        })
    }

    private fun showEditNameDialog() {
        DialogUtils.showInputDialog(activity as AppCompatActivity?, getString(R.string.add_collect), getString(R.string.input_collect_name), getString(R.string.ok), getString(R.string.cancel), object : OnInputDialogButtonClickListener {
            override fun onClick(baseDialog: BaseDialog, v: View?, inputStr: String): Boolean {
                if (TextUtils.isEmpty(inputStr)) {
                    showSuccessToast(context, R.string.name_not_null)
                } else {
                    val fav = Fav()
                    fav.name = inputStr
                    fav.mac = device.id
                    // Mode 1 stores the value in pos and mode 2 in angle. The list click handler
                    // later picks the mode by which of the two is zero.
                    if (DataCommon.controlType == 1) {
                        fav.pos = pos
                    } else {
                        fav.angle = pos
                    }

                    // Added to the in-memory list as well as the database, so the open adapter
                    // sees it without a reload.
                    collects!!.add(fav)
                    DBUtils.insertFav(fav)
                    showSuccessToast(context, getString(R.string.success))
                    baseDialog.doDismiss()
                }
                return true
            }
        })
    }


    /**
     * Applies a reported position and battery level: it changes the icon only when the level
     * changes, then snaps, stores and displays the position.
     */
    private fun setCurPos(pos: Int, eletc: Int) {
        var pos = pos
        if (this.eletc != eletc) {
            if (eletc == ELETCENOUGH) {
                eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
            } else if (eletc == ELETCMIDE) {
                eletcIm.setImageResource(R.drawable.icon_yellow_electric_quantity)
            } else if (eletc == ELETCLESS) {
                // Low battery also shows a Snackbar that stays until dismissed.
                eletcIm.setImageResource(R.drawable.icon_red_electric_quantity)
                val snackbar = Snackbar.make(upBtn, getString(R.string.noelect), Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction("I Know") { snackbar.dismiss() }
                snackbar.show()
            } else {
                eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
            }
        }
        this.eletc = eletc
        val curPos = curPos

        // Values within a few steps of the ends snap to them: 98 becomes 100 and 4 becomes 0,
        // while 96 stays 96. The second check clamps anything out of range.
        if (pos >= 97) {
            pos = 100
        } else if (pos <= 5) {
            pos = 0
        }
        if (pos >= 100) {
            pos = 100

        } else if (pos <= 0) {
            pos = 0

        }
        this.pos = pos

        // Setting progress fires onProgressChanged, which redraws the tiles and label.
        curPos.progress = pos

        // A device report ends any running up/down stepping, so the bar shows the reported value.
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)

    }

    @OnClick(R.id.upBtn, R.id.pauseBtn, R.id.downBtn, R.id.add, R.id.sub, R.id.collect)
    fun onClick(v: View) {
        when (v.id) {
            // upBtn sends the getDownData command and steps the bar upward; downBtn does the
            // reverse pairing.
            R.id.upBtn -> {
                isRun = true
                val downData = DataCommon.getDownData()
                writeData(downData)
                // Delay 0 routes through handler, which posts the stepping runnable 50 ms later.
                handler.sendEmptyMessageDelayed(UPSETTING, 0)

            }
            R.id.pauseBtn -> {
                isRun = false
                val pauseData = DataCommon.getPauseData()
                writeData(pauseData)
                handler.sendEmptyMessageDelayed(MIDDSETTING, 0)
            }
            R.id.downBtn -> {
                isRun = true
                val upData = DataCommon.getUpData()
                writeData(upData)

                handler.sendEmptyMessageDelayed(DOWNSETTING, 0)
            }
            R.id.add -> {
                isRun = true

                // add and sub share lastTime, so any two taps within 800 ms, on either button,
                // count once.
                if (System.currentTimeMillis() - lastTime < 800) return
                lastTime = System.currentTimeMillis()

                if (pos >= 100) return
                pos += 1

                curPos!!.progress = pos
                // One step is sent inverted: pos 40 becomes 41 and 59 is sent.
                val morePosData = DataCommon.getMorePosData(100 - pos)
                writeData(morePosData)

            }
            R.id.sub -> {
                isRun = true

                if (System.currentTimeMillis() - lastTime < 800) return
                lastTime = System.currentTimeMillis()

                if (pos <= 0) return
                pos -= 1

                curPos!!.progress = pos
                val morePosData = DataCommon.getMorePosData(100 - pos)
                writeData(morePosData)
            }
            // Only an empty, non-null list shows the message; otherwise the bottom sheet opens.
            R.id.collect -> if (collects != null && collects!!.size == 0) {
                showSuccessToast(context, getString(R.string.no_fav))
            } else {
                _handleColletList()
            }
        }

    }

    private var lastTime: Long = 0

    /**
     * Pending steps are cancelled so no callback touches the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
        handler.removeMessages(MIDDSETTING)
    }

    /**
     * Each message cancels the pending step and sets type. Up and down repost the runnable after
     * 50 ms; pause also clears queued up/down messages; any other code acts like up.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            removeCallbacks(runnable)
            if (what == UPSETTING) {
                type = UPSETTING
                this.postDelayed(runnable, 50)
            } else if (what == MIDDSETTING) {
                type = MIDDSETTING
                removeCallbacks(runnable)
                this.removeMessages(UPSETTING)
                this.removeMessages(DOWNSETTING)

            } else if (what == DOWNSETTING) {
                type = DOWNSETTING
                this.postDelayed(runnable, 50)
            } else {
                type = UPSETTING
                this.postDelayed(runnable, 50)
            }
        }
    }


    /**
     * One tick moves progress by 1 and sends the same message after 10 ms, which reposts this
     * runnable after 50 ms, so a step lands about every 60 ms. It ends when isRun is false, on
     * pause, or when setCurPos clears the handler.
     */
    internal var runnable: Runnable = object : Runnable {
        override fun run() {
            isSoll = false
            when (type) {
                UPSETTING -> if (isRun) {
                    if (curPos != null) {

                        // SeekBar clamps progress to its range, so at either end the value stops
                        // changing while the loop keeps running.
                        val pos = curPos.progress + 1
                        curPos.progress = pos
                    }

                    handler!!.sendEmptyMessageDelayed(UPSETTING, 10)
                }

                MIDDSETTING -> {
                    handler.removeCallbacks(this)
                    isRun = false
                }
                DOWNSETTING -> if (isRun) {
                    if (curPos != null) {

                        val pos = curPos.progress - 1
                        curPos.progress = pos
                    }

                    handler.sendEmptyMessageDelayed(DOWNSETTING, 10)
                }

            }
        }
    }

    /**
     * When not connected, it starts a connection and shows the connecting text through two toast
     * helpers. The data is not kept, so the action has to be repeated once connected.
     */
    fun writeData(data: ByteArray) {
        if (BFBleManager.isConnected(device.device_mac)) {
            BFBleManager.writeData(device.device_mac, data)
        } else {
            BFBleManager.connect(device.device_mac)
            showSuccessToast(context, getString(R.string.connecting))
            ToastUtils.showToast(context, getString(R.string.connecting))
        }
    }

    /**
     * Runs for user and programmatic changes alike, including each stepping tick and each
     * notification.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        pos = progress

        prgTx.text = progress.toString() + "%"
        if (controlTypr == 1) {
            startAnim(pos)

            // Only the first change in mode 1 rotates the tiles to 43% (77 degrees); later changes
            // only slide them.
            if (!isFirstKai) {
                isFirstKai = true
                startRotateAnimation(lastRotatePos, 43, 10)
            }
            // The second mode's radio is visible only while the position is 0.
            if (pos == 0) {
                type2.visibility = View.VISIBLE
            } else {
                type2.visibility = View.INVISIBLE
            }
        } else {

            // In mode 2 the tiles rotate to the progress percentage, with 50 replaced by 51.
            if (progress == 50) {
                startRotateAnimation(lastRotatePos, 51, 10)
            } else {
                startRotateAnimation(lastRotatePos, progress, 10)
            }
        }
        handler.removeCallbacks(runnable)

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * The device gets the position only when the finger lifts, sent inverted as 100 - progress.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val morePosData = DataCommon.getMorePosData(100 - seekBar!!.progress)
        writeData(morePosData)
    }

    /**
     * Records where the drag began and the progress at that moment, the base for OnSolling.
     */
    override fun onSollStart(startPointX: Int, startPointY: Int) {

        handler.removeCallbacks(runnable)
        this.startPointX = startPointX

        if (curPos != null) {
            startPro = curPos.progress
        }

    }

    /**
     * Maps the drag distance to progress: mode 1 measures against half the screen width, mode 2
     * against cur_sun's width. The result is not clamped here.
     */
    override fun OnSolling(type: Int, startPointX: Int, endPointX: Int, startPointY: Int, endPointY: Int) {
        handler.removeCallbacks(runnable)

        if (controlTypr == 1) {
            isFirstKai = true
            kaiPos = getVerticalProgressData(endPointX)
            curPos.progress = kaiPos
            startRotateAnimation(lastRotatePos, 43, 100)

        } else {

            val progressData = getProgressData(endPointX)
            curPos.progress = progressData
        }

    }

    /**
     * The offset is multiplied by 100 before dividing to keep precision. Example: start 100, end
     * 370, screentW 540 gives 27000/540 = 50, so startPro + 50.
     */
    private fun getVerticalProgressData(endPointX: Int): Int {
        val proress_offset = (endPointX - startPointX) * 100
        // *100 避免proress_offset/screentW=0
        val i = proress_offset / screentW
        // 偏移位置
        val progress = startPro + i
        Log.e("VerticalProgress", "position:$i,sPro:$progress")
        return progress
    }

    /**
     * After a drag, sends the current position inverted together with the mode.
     */
    override fun onSollEnd(type: Int) {

        val data = DataCommon.getMoreCollectPosData(100 - pos, controlTypr)
        writeData(data)
    }

    /**
     * Last translation in pixels, used as the start of the next slide.
     */
    internal var endPost1: Float = 0.toFloat()

    /**
     * Slides cur_sun left and cur_meng right by pos percent of cur_meng's width in 2 ms. For
     * example, width 500 and pos 40 moves them to -200 and +200.
     */
    fun startAnim(pos: Int) {
        val width = cur_meng.width
        val endPos = getPos(pos, width)

        val oa1 = ObjectAnimator.ofFloat(cur_sun, "translationX", -endPost1, -endPos)
        oa1.duration = 2
        oa1.start()
        val oa2 = ObjectAnimator.ofFloat(cur_meng, "translationX", endPost1, endPos)

        oa2.duration = 2
        oa2.start()
        endPost1 = endPos
    }

    private fun getPos(pos: Int, width: Int): Float {
        // Integer math runs before the float conversion, so fractions drop: width 333 at 50 gives
        // 16650/100 = 166.
        val endPost = (width * pos / 100).toFloat()
        return endPost
    }


    /**
     * Rebuilds both tile lists and adds six tiles (0..5 inclusive) to each row. Each tile is a
     * fifth of cur_sun's width and its full height.
     */
    internal var runnableUi: Runnable = Runnable {
        listImage = ArrayList()
        listImage2 = ArrayList()
        var imgW = 0
        if (backgroundwidth > 0) {
            imgW = backgroundwidth / 5
        }



        for (i in 0..5) {
            val v = ImageView(context)
            val v2 = ImageView(context)
            val layoutParams = LinearLayout.LayoutParams(imgW, backgroundheight)
            val layoutParams2 = LinearLayout.LayoutParams(imgW, backgroundheight)
            v.layoutParams = layoutParams
            v2.layoutParams = layoutParams2

            v.background = context!!.resources.getDrawable(R.drawable.imagecolor22)
            v2.background = context!!.resources.getDrawable(R.drawable.imagecolor22)
            listImage!!.add(v)
            listImage2!!.add(v2)
            view!!.findViewById<LinearLayout>(R.id.cur_sun).addView(v)
            view!!.findViewById<LinearLayout>(R.id.cur_meng).addView(v2)
        }
    }


    /**
     * Maps a 0–100 percentage to 0–180 degrees with integer division: 50 gives 90 and 43 gives 77.
     */
    private fun getRotatePost(pos: Int): Int {
        val rotateAngle = 180
        val post = pos * rotateAngle / 100
        return post
    }

    /**
     * Same mapping as getVerticalProgressData, but the divisor is cur_sun's measured width.
     */
    private fun getProgressData(endPointX: Int): Int {
        val proress_offset = (endPointX - startPointX) * 100
        // *100 避免proress_offset/backgroundwidth=0
        val i = proress_offset / backgroundwidth
        // 偏移位置
        return startPro + i
    }

    /**
     * Builds a fresh bottom sheet on each call. The close icon opens the full favourites screen
     * and dismisses the sheet.
     */
    internal fun _handleColletList() {
        bottomSheetDialog = BottomSheetDialog(context!!)
        val sheetView = LayoutInflater.from(context).inflate(R.layout.dialog_list_collect, null)
        bottomSheetDialog!!.setContentView(sheetView)
        closeList = sheetView.findViewById(R.id.close_list)
        collectList = sheetView.findViewById(R.id.collect_list_view)

        closeList!!.setOnClickListener {
            CollectActivity.start(context!!)
            bottomSheetDialog!!.dismiss()
        }
        setupCollectListView()


        bottomSheetDialog!!.show()
    }

    /**
     * A new adapter reads collects directly, so it reflects the list as it stands when the sheet
     * opens.
     */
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
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_index_collect, parent, false)

            return MyViewHolder(view)
        }


        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.collectName.text = collects!![position].name


            // Alternating background colours by row parity.
            if (position % 2 == 0) {
                holder.llLayout.setBackgroundColor(Color.parseColor("#80AAAAAA"))
            } else {
                holder.llLayout.setBackgroundColor(Color.parseColor("#80FFFFCC"))
            }
        }


        /**
         * A null list shows as an empty list instead of failing.
         */
        override fun getItemCount(): Int {
            return if (collects == null) 0 else collects!!.size
        }

        /**
         * Swipe layout id required by RecyclerSwipeAdapter for every row.
         */
        override fun getSwipeLayoutResourceId(position: Int): Int {
            return R.id.swipe
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var collectName: TextView
            var llLayout: LinearLayout
            lateinit var ll: LinearLayout

            init {
                ll = itemView.findViewById(R.id.ll)
                llLayout = itemView.findViewById(R.id.ll_layout)
                collectName = itemView.findViewById(R.id.collectName)

                // The sheet is dismissed at once and the favourite is applied 100 ms later,
                // reading the row from adapterPosition at that time.
                ll.setOnClickListener { view ->
                    view.postDelayed({
                        var pos = 0
                        var angle = 0
                        pos = collects!![adapterPosition].pos
                        angle = collects!![adapterPosition].angle

                        // pos 0 marks a mode 2 favourite (angle); a favourite with both values 0
                        // also takes this branch, and one with both non-zero does nothing.
                        if (pos == 0) {
                            prgTx.text = "$angle %"

                            // Progress is set before the radio changes, so onProgressChanged still
                            // uses the previous controlTypr. Checking the radio then fires the
                            // group listener, which switches mode and resends the location query.
                            curPos.progress = angle
                            writeData(DataCommon.getMoreCollectPosData(100 - angle, 2))
                            if (!type2.isChecked) {
                                type2.visibility = View.VISIBLE
                                type2.isChecked = true
                            }

                            startAnim(0)
                            startRotateAnimation(lastRotatePos, angle, 10)
                        } else if (angle == 0) {
                            prgTx.text = "$pos %"

                            curPos.progress = pos
                            writeData(DataCommon.getMoreCollectPosData(100 - pos, 1))
                            if (!type1.isChecked) {
                                type1.isChecked = true
                            }

                            // Mode 1 restores the fixed 43% tile rotation and slides the tiles to
                            // the saved position.
                            startRotateAnimation(lastRotatePos, 43, 10)
                            startAnim(pos)

                        }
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
        fun newInstance(): Rol0010Fragment {
            val args = Bundle()
            val fragment = Rol0010Fragment()
            fragment.arguments = args
            return fragment
        }
    }
}
