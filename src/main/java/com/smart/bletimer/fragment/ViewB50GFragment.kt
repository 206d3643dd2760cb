/*
 * Shows a device's position as a stack of slat images that slide up and down and tilt, and keeps
 * that picture in step with a BLE device. initData takes the current device from MyCache,
 * registers for EventBus, starts a connection and measures the slat area on a background thread
 * before building the slats. Drags from CurUpDownRelativeLayout move lastPos live and send the
 * final position on release. Device notifications (NotifyData) move the view unless a drag is in
 * progress. Most position or tilt changes post a ViewPosEvent. The handler and runnable pair steps
 * position and SeekBar by one per limitTiming ms while isRun is true.
 */
package com.smart.bletimer.fragment

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import butterknife.OnClick
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.event.ConnectEvent
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.event.SceneShowEvent
import com.smart.bletimer.event.ViewPosEvent
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.weight.CurUpDownRelativeLayout
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ViewB50GFragment : BaseFragment(), CurUpDownRelativeLayout.onCurListener {
    /**
     * Tilt target chosen when a drag starts or ends: either endRotate (180) or startRotate (0).
     */
    private var curRotate = 0;
    internal var isRun = false
    var isScolling = false //是否正在滑动
    private var isScroolerDim = false // 是否正在移动调光;
    /**
     * Degrees per SeekBar step; set to 30 or 15 in initData, and also the snap size for angles
     * reported by the device.
     */
    var marAngle = 15
    /**
     * Milliseconds per step of runnable and duration of each slat translation.
     */
    var limitTiming = 80
    /**
     * Position in percent (0..100) shown in tx_curtainLocation; startTranslaionAnimation derives
     * the pixel offset from it.
     */
    var lastPos = 0 // 当前位置
    /**
     * Last tilt target set by startRotateAnimation; it is the start angle of the next rotation.
     */
    private var lastRotatePos = 0 //转动角度
    /**
     * Pixel offset last applied by startTranslaionAnimation; it is the start of the next
     * translation.
     */
    private var lastTranslaionPos = 0 // 移动位置
    private var endRotate = 180;
    private var startRotate = 0;

    /**
     * Size of cur_sun in pixels; stays 0 until getSize1 sees a measured layout.
     */
    private var backgroundwidth = 0
    private var backgroundheight = 0
    /**
     * Y of the current drag's start; getProgressData measures movement from here.
     */
    private var startPointY = 0
    /**
     * lastPos at drag start; the base that drag movement is added to.
     */
    private var startPro = 0;
    var pos1 = 0
    /**
     * Running slat translations, kept so removeAnimation can end them before new ones start.
     */
    private var animatorList: MutableList<ObjectAnimator> = ArrayList()

    lateinit var device: Device;

    @SuppressLint("HandlerLeak")
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            this.removeCallbacks(runnable)
            removeAnimation()
            if (what == UPSETTING) {
                type = UPSETTING
                this.removeMessages(DOWNSETTING)
                this.removeMessages(UPSETTING)

                this.postDelayed(runnable, 50)
            } else if (what == MIDDSETTING) {
                type = MIDDSETTING
                this.removeCallbacks(runnable)
                this.removeMessages(UPSETTING)
                this.removeMessages(DOWNSETTING)
            } else if (what == DOWNSETTING) {
                type = DOWNSETTING
                this.removeMessages(UPSETTING)
                this.removeMessages(DOWNSETTING)
                this.postDelayed(runnable, 50)
            } else {
                type = UPSETTING
                this.postDelayed(runnable, 50)
            }
        }
    }
    val UPSETTING = 1
    val MIDDSETTING = 2
    val DOWNSETTING = 3
    var type = 0
    /**
     * Does one step per run and reschedules itself through handler, so stepping continues until
     * MIDDSETTING arrives or isRun is false. Example with marAngle 15, moving up: progress 5
     * becomes 6, label 90°, lastPos 40 becomes 41, and UPSETTING is sent again after limitTiming
     * ms.
     */
    internal var runnable: Runnable = object : Runnable {
        override fun run() {
            if (isScolling) {
                isScolling = false
            }
            if (type == UPSETTING) {
                if (isRun) {
                    var i = 0
                        i = requireView().findViewById<SeekBar>(R.id.curPos).progress
                    i++
                    if (i > 12){
                        i =   12
                    }
                    var angle = (marAngle * i)
                    if (angle > 180){
                        angle = 180
                    }
                    requireView().findViewById<SeekBar>(R.id.curPos).progress = i
                        requireView().findViewById<TextView>(R.id.angle_tx).text = "${angle}°"
                    Log.e("limitTiming", "run: $limitTiming")
                    lastPos++
                    if (lastPos > 100) {
                        lastPos = 100
                    }
                    requireView().findViewById<TextView>(R.id.tx_curtainLocation).text = "${lastPos}%"
                    startTranslaionAnimation(lastTranslaionPos, lastPos, limitTiming)
                    handler.sendEmptyMessageDelayed(UPSETTING, limitTiming.toLong())
                }
            } else if (type == MIDDSETTING) {
                // Ends the loop: the runnable is removed and isRun cleared, so queued UP/DOWN
                // steps do nothing.
                handler.removeCallbacks(this)
                isRun = false
            } else if (type == DOWNSETTING) {
                // Mirror of the up branch: progress floors at 0 and lastPos floors at 0.
                if (isRun) {
                    var i = 0
                        i = requireView().findViewById<SeekBar>(R.id.curPos).progress
                    i--
                    if (i < 0) {
                        i = 0
                    }
                    var angle = (marAngle * i)
                    if (angle < 0){
                        angle = 0
                    }
                    requireView().findViewById<SeekBar>(R.id.curPos).progress = i
                        requireView().findViewById<TextView>(R.id.angle_tx).text = "${angle}°"
                    Log.e("limitTiming", "run: $limitTiming")
                    lastPos--
                    if (lastPos < 0) {
                        lastPos = 0
                    }
                    requireView().findViewById<TextView>(R.id.tx_curtainLocation).text = "${lastPos}%"
                    startTranslaionAnimation(lastTranslaionPos, lastPos, limitTiming)
                    handler.sendEmptyMessageDelayed(DOWNSETTING, limitTiming.toLong())
                }
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_tiaoguang
    }

    override fun initData() {
        device = MyCache.getCurDevice();
       // device.json is parsed as an Int; a non-numeric value throws NumberFormatException here.
       if ( DeviceTypeUtils.isDinminDevice30(device.json.toInt())){
           marAngle = 30
       }else{
           marAngle = 15
       }
        // Registered before connect is requested, so connection events posted from then on reach
        // onEventMessage.
        EventBus.getDefault().register(this)
        BFBleManager.connect(device.device_mac)
        // The !! throws if arguments are missing; newInstance always sets both keys.
        pos1 = arguments?.getInt("pos",0)!!
        lastRotatePos = arguments?.getInt("angle",0)!!
        requireView().findViewById<CurUpDownRelativeLayout>(R.id.rtLayout).setListener(this)
        // Measures asynchronously, so listImage is still empty for the two calls below; at this
        // point they only place the indicator views and post a ViewPosEvent.
        getSize1();
        startTranslaionAnimation(lastTranslaionPos, pos1, limitTiming)
        startRotateAnimation(lastRotatePos, lastRotatePos, 150)
        Log.e("initData", "onEventMessage: 222")
         requireView().findViewById<ImageView>(R.id.resuBtn).setImageResource(R.drawable.left_top)
         // The same arrow image is used for both buttons; the 180° turn makes it point the other
         // way.
         requireView().findViewById<ImageView>(R.id.resuBtn).setRotation(180f)
         requireView().findViewById<ImageView>(R.id.addBtn).setImageResource(R.drawable.left_top)
    }

    override fun initView() {

    }

    override fun initEvent() {
    }

    override fun onPause() {
        super.onPause()
        // Events stop arriving while paused; registration happens only in initData.
        EventBus.getDefault().unregister(this);
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(conntectEvent: ConnectEvent) {
        Log.e("initData", "onEventMessage: "+conntectEvent.type)
            if (conntectEvent.bleDevice.mac == device.device_mac) {
                if (conntectEvent.type == ConnectEvent.STARTCONNTECT) {
            EventBus.getDefault().post(SceneShowEvent(device, SceneShowEvent.showConnect))
                } else if (conntectEvent.type == ConnectEvent.CONNECTSUCCESS) {
            EventBus.getDefault().post(SceneShowEvent(device, SceneShowEvent.hideConnect))

                    handler.postDelayed(
                        object : Runnable {
                            override fun run() {
                                writeData(DataCommon.getLocation())
                            }
                        },
                        800
                    )
            } else if (conntectEvent.type == ConnectEvent.PASSWRONG
                || conntectEvent.type == ConnectEvent.CONNECTFAIL
            ) {
            EventBus.getDefault().post(SceneShowEvent(device, SceneShowEvent.hideConnect))
            showToast(context, R.string.connect_fail_scene)
        }
    }
    }

    @OnClick(R.id.resuBtn, R.id.pauseBtn, R.id.addBtn,R.id.im_tiaoguang)
    fun onClick(view: View) {
        when (view.id) {
            R.id.im_tiaoguang->{
                requireView().findViewById<SeekBar>(R.id.curPos).progress = 90
                requireView().findViewById<TextView>(R.id.angle_tx).text =  "90°"
                startRotateAnimation(lastRotatePos, 90, 150)
                writeData(DataCommon.getDimmintiaoGuangAngle(device.device_mac,90))
                EventBus.getDefault().post(ViewPosEvent(device.device_mac, lastPos, 90))
            }
            R.id.resuBtn -> writeData(DataCommon.getWeiDownData())
            R.id.addBtn -> writeData(DataCommon.getWeiUpData())
            R.id.pauseBtn -> {
                isRun = false;
                writeData(DataCommon.getPauseData());
                handler.sendEmptyMessage(MIDDSETTING);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data)
    }

    private fun initNotifyData(data: ByteArray) {
        // Accepts frames of at least 7 bytes whose byte 4 is one of three codes; others are
        // ignored. The last byte is the angle. Position is little-endian in bytes 7–8 when there
        // are at least 9 bytes, otherwise byte 6.
        if (data.size >= 7 && (data[4].toInt().and(0xff) == 209 || data[4].toInt().and(0xff) == 210 || data[4].toInt().and(0xff) == 218)) {
            val angle = data[data.size - 1].toInt().and(0xff)
            val pos = if (data.size >= 9) {
                data[7].toInt().and(0xff) or data[8].toInt().and(0xff).shl(8)
            } else {
                data[6].toInt().and(0xff)
            }
            // Device position is in tenths of a percent: bytes 7,8 = 0xE8,0x03 give 1000, and 1000
            // / 10 gives 100%.
            val posTen = pos / 10
            // Assigned even during a drag; the next OnSolling move overwrites it.
            lastPos = posTen
            Log.e("setCurPos", "setCurPos: $posTen")
            if (!isScolling) {
                lastPos = posTen
                requireView().findViewById<TextView>(R.id.tx_curtainLocation).setText("${posTen}%");
                startTranslaionAnimation(lastTranslaionPos, posTen, limitTiming)
            }
            // Rounds to the nearest multiple of marAngle by integer division. With 15, an angle of
            // 53 gives 59/15 = 3, so 45; an angle of 54 gives 60/15 = 4, so 60.
            val lastAngle = (angle+6) / marAngle * marAngle
            if (!isScroolerDim) {
                requireView().findViewById<TextView>(R.id.angle_tx).text = "$lastAngle°"
                startRotateAnimation(lastRotatePos, lastAngle, 150)
                requireView().findViewById<SeekBar>(R.id.curPos).progress = lastAngle
            }

            // Posted even when a drag suppresses the display update.
            EventBus.getDefault().post(
                ViewPosEvent(
                    device.device_mac,
                    posTen,
                    lastAngle
                )
            )
            loge("设备动画时间: ", "pos==$lastPos,调光角度==$angle")
        }
    }

    /**
     * Stops the device and local stepping before a drag. The 1300 ms tilt goes to 180 when startY
     * is below the previous drag's start, otherwise to 0. The comparison uses the old startPointY,
     * which is updated afterwards.
     */
    override fun onSollStart(startX: Int, startY: Int) {
        Log.e("onSollStart", "onSollStart: " + startX)
        writeData(DataCommon.getPauseData())
        handler.removeCallbacks(runnable)
        if (startY > startPointY) {
            curRotate = endRotate;
            startRotateAnimation(lastRotatePos, curRotate, 1300)
        } else {
            curRotate = startRotate;
            startRotateAnimation(lastRotatePos, curRotate, 1300)
        }
        startPointY = startY;
        startPro = lastPos;
    }

    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {
        Log.e("OnSolling: ", "OnSolling: " + "拖拽中")
        if (!isScolling) {
            isScolling = true
            handler.removeCallbacks(runnable)
        }
        // Results outside 0..100 are ignored, so the view stays at the last valid position while
        // dragging past an edge.
        val pos = getProgressData(endY) // 获取当前进度
        if(pos in 0..100){
        lastPos = pos;
            requireView().findViewById<TextView>(R.id.tx_curtainLocation).text =  "${lastPos}%"
        handler.removeCallbacks(runnable)
        startTranslaionAnimation(lastTranslaionPos, pos, limitTiming)
        }

    }

    //移动的问题
    override fun onSollEnd(type: Int) {
        // Tilts to 180 if the drag raised the percentage, otherwise to 0. It then sends the final
        // percentage to the device and publishes it.
        isScolling = false
        val newPro = lastPos
        if (newPro > startPro) {
            curRotate = endRotate;
            startRotateAnimation(lastRotatePos, curRotate, 1300)
        } else {
            curRotate = startRotate;
            startRotateAnimation(lastRotatePos, curRotate, 1300)
        }
        writeData(DataCommon.getThousandthPosData(newPro, device.device_mac))

        EventBus.getDefault().post(ViewPosEvent(device.device_mac, newPro, lastRotatePos))
    }

    private fun getProgressData(endPointY: Int): Int {
        // Upward movement raises the value. Example: height 500, start Y 300, end Y 200, so (100 ×
        // 100) / 500 = 20; with startPro 30 the result is 50. backgroundheight must be non-zero,
        // because integer division by zero throws.
        var tempPro = (startPointY - endPointY) * 100 / backgroundheight
        tempPro = startPro + tempPro;
        return tempPro;
    }

    private fun getRotatePost(pos: Int): Int {
        // Maps percent to 0..180 degrees; 50 gives 90.
        val aa = pos * 180 / 100
        return aa
    }

    private fun writeData(data: ByteArray) {
            // When not connected, the data is not sent. A connection is started and a toast shown
            // instead, so the caller's command has to be repeated after connecting.
            if (BFBleManager.isConnected(device.device_mac)) {
                BFBleManager.writeData(device.device_mac, data)
            } else {
                BFBleManager.connect(device.device_mac)
            showToast(context, R.string.connecting)
            }
    }

    private var listImage: MutableList<ImageView> = ArrayList()

    internal var runnableUi: Runnable = object : Runnable {
        override fun run() {
            // Builds 10 slats, each the full width and one tenth of the height (height 500 gives
            // 50 px each), then reapplies the stored tilt over 10 ms.
            listImage = ArrayList()
            val devidor = if (backgroundheight > 0) backgroundheight / 10 else 0
            for (i in 0..9) {
                val view = ImageView(context)
                val layoutParams = LinearLayout.LayoutParams(backgroundwidth, devidor)
                view.layoutParams = layoutParams
                view.background = context!!.resources.getDrawable(R.drawable.imagecolor2)
                listImage.add(view)
                requireView().findViewById<LinearLayout>(R.id.cur_sun).addView(view)
            }
            startRotateAnimation(lastRotatePos, lastRotatePos, 10);
        }
    }

    /**
     * The offset comes from lastPos, not er: lastPos 40 with height 500 gives 200 px, applied as
     * negative translation so it moves up. Slats animate over t ms from -sr. The four indicator
     * views jump at once (duration 0). Running slat animators are ended first so they don't fight.
     */
    private fun startTranslaionAnimation(sr: Int, er: Int, t: Int) {
        if (listImage != null) {
            val position = lastPos * backgroundheight / 100
            removeAnimation()
            for (imageview in listImage) {
                translationAnimation(imageview, sr, position, t)
            }
            ObjectAnimator.ofFloat(
                requireView().findViewById<ImageView>(R.id.im_quanquan),
                View.TRANSLATION_Y,
                -sr.toFloat(), -position.toFloat()
            ).setDuration(0).start()
            ObjectAnimator.ofFloat(
                requireView().findViewById<TextView>(R.id.tx_curtainLocation),
                View.TRANSLATION_Y,
                -sr.toFloat(), -position.toFloat()
            ).setDuration(0).start()
            ObjectAnimator.ofFloat(
                requireView().findViewById<ImageView>(R.id.im_tiaoguang),
                View.TRANSLATION_Y,
                -sr.toFloat(), -position.toFloat()
            ).setDuration(0).start()
            ObjectAnimator.ofFloat(
                requireView().findViewById<TextView>(R.id.angle_tx),
                View.TRANSLATION_Y,
                -sr.toFloat(), -position.toFloat()
            ).setDuration(0).start()
            lastTranslaionPos = position
        }
    }

    /**
     * Tracked in animatorList so a later removeAnimation can end it.
     */
    fun translationAnimation(imageview: ImageView, sr: Int, er: Int, t: Int) {
        val animator =
            ObjectAnimator.ofFloat(imageview, View.TRANSLATION_Y, -sr.toFloat(), -er.toFloat()).setDuration(
                t.toLong()
            )
        animatorList.add(animator)
        animator.start()
    }

    private fun removeAnimation() {
        for (animator in animatorList) {
            // end() jumps each animator to its final value rather than leaving slats mid-way.
            animator.end()
        }
        animatorList.clear()
    }

    /**
     * Stores th as lastRotatePos, but the drawn end angle becomes 95 when th is 88 to 91. Each
     * call posts a ViewPosEvent, including calls that keep the same angle.
     */
    private fun startRotateAnimation(sr: Int, th: Int, time: Int) {
        if (listImage != null) {
            lastRotatePos = th
            var er = th
            if (er > 87 && er < 92){
                er = 95
            }
            Log.e("startRotateAnimation: ", "startRotateAnimation: $er")
            for (imageview in listImage) {
                rotateAnimation(imageview, sr, er, time)
            }
            EventBus.getDefault()
                .post(ViewPosEvent(device.device_mac, lastPos, lastRotatePos))
            loge("lastRotatePos==$lastRotatePos")
        }
    }

    private fun rotateAnimation(imageview: ImageView, sr: Int, er: Int, t: Int) {
        // ROTATION_X tilts each slat around its horizontal axis.
        ObjectAnimator.ofFloat(imageview, View.ROTATION_X, sr.toFloat(), er.toFloat()).setDuration(t.toLong())
            .start()
    }

    // Polls until the layout has been measured, then builds the slat images on the UI thread
    private fun getSize1() {
        // The loop spins without sleeping until both sizes are positive. requireView throws
        // IllegalStateException if the view is gone while it runs.
        object : Thread() {
            override fun run() {
                var mbool = false
                while (!mbool) {
                    backgroundwidth = requireView().findViewById<LinearLayout>(R.id.cur_sun).width
                    backgroundheight = requireView().findViewById<LinearLayout>(R.id.cur_sun).height
                    if (backgroundheight > 0 && backgroundwidth > 0) {
                        mbool = true
                        // Posted through h so the slat views are created and added on the thread h
                        // belongs to rather than this worker thread.
                        h.post(runnableUi)
                    }
                }
            }
        }.start()
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment.
     */
    private val h = Handler()
    companion object {

        // Packs the start position and angle that initData reads back with getInt.
        fun newInstance(pos: Int, angle: Int) =
            ViewB50GFragment().apply {
                arguments = Bundle().apply {
                    putInt("pos", pos)
                    putInt("angle", angle)
                }
            }
    }
}
