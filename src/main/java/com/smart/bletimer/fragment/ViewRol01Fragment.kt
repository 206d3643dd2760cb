/*
 * Lets the user view and set a percentage position for the cached current device, sending commands
 * through BFBleManager and drawing ten image strips that slide with that position. initData reads
 * the starting position from the "pos" argument, connects, and starts a thread that waits for the
 * cur_sun layout to get a size. Once it has one, runnableUi builds the strips on the main thread
 * and animates them to the position. The position arrives three ways: device notifications in
 * initNotifyData, vertical drags on the custom layout, and the SeekBar. isScolling keeps
 * notifications from moving the views while a touch is in progress, and releasing a touch writes
 * the new position and posts a ViewPosEvent.
 */
package com.smart.bletimer.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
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
import com.smart.bletimer.weight.CurUpDownRelativeLayout
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ViewRol01Fragment : BaseFragment(), CurUpDownRelativeLayout.onCurListener,
    SeekBar.OnSeekBarChangeListener {
    /**
     * Measured size of cur_sun, filled in by getSize1. It stays 0 until layout, and
     * getProgressData divides by the height.
     */
    private var backgroundheight: Int = 0
    private var backgroundwidth: Int = 0
    /**
     * Drag origin and the SeekBar progress at that moment, captured in onSollStart so a drag
     * changes the position relative to where it began.
     */
    private var startPointY = 0
    private var startPro: Int = 0
    /**
     * Latest position in percent, taken from the arguments, from device notifications or from the
     * SeekBar.
     */
    var pos1: Int = 0
    /**
     * Start of the next strip animation, in pixels after the first animation runs. Until then it
     * holds the starting percentage copied in initData.
     */
    private var lastTranslaionPos = 0
    lateinit var device: Device
    /**
     * True while a drag or SeekBar touch is in progress.
     */
    var isScolling = false
    override fun getLayoutId(): Int {
        return R.layout.view_rol
    }

    override fun initData() {
        device = MyCache.getCurDevice()
        // Subscribes to ConnectEvent and NotifyData; onPause unregisters.
        EventBus.getDefault().register(this)
        BFBleManager.connect(device.device_mac)
        // Throws if the fragment was not given arguments, as newInstance does.
        pos1 = arguments!!.getInt("pos")
        lastTranslaionPos = pos1
        requireView().findViewById<SeekBar>(R.id.curPos).progress = pos1
        requireView().findViewById<TextView>(R.id.prgTx).text = pos1.toString() + "%"
        requireView().findViewById<CurUpDownRelativeLayout>(R.id.rtLayout).setListener(this)
        requireView().findViewById<SeekBar>(R.id.curPos).setOnSeekBarChangeListener(this)
        getSize1()

        Log.e("initData: ", "initData: " + device.name )

    }

    override fun initView() {

    }

    /**
     * Delays the position request sent after a successful connection.
     */
    internal var handler: Handler = object : Handler() {


    }

    override fun initEvent() {
    }

    /**
     * Starts empty, so startTranslaionAnimation moves nothing until runnableUi fills it with the
     * strips.
     */
    private var listImage: MutableList<ImageView>? =
        ArrayList<ImageView>()

    /**
     * Used by the sizing thread to run runnableUi on the thread that created the fragment.
     */
    private val h = Handler()
    /**
     * Adds ten strips to cur_sun, each a tenth of its height, e.g. 500 px gives 50 px each. It
     * then animates them to pos1.
     */
    internal var runnableUi: Runnable = object : Runnable {

        override fun run() {
            listImage = java.util.ArrayList()
            val h1: Int = if (backgroundheight > 0) {
                backgroundheight / 10
            } else {
                0
            }
            for (i in 0..9) {
                val imageview = ImageView(context)
                val params = LinearLayout.LayoutParams(backgroundwidth, h1)
                imageview.setLayoutParams(params)
                imageview.setBackground(context!!.resources.getDrawable(R.drawable.imagecolor2))
                listImage!!.add(imageview)
                requireView().findViewById<LinearLayout>(R.id.cur_sun).addView(imageview)
            }
            startTranslaionAnimation(lastTranslaionPos, pos1, 80)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        fun newInstance(pos: Int): ViewRol01Fragment {
            val i = ViewRol01Fragment()
            val args = Bundle()
            args.putInt("pos", pos)
            i.arguments = args
            return i
        }
    }

    @OnClick(R.id.pauseBtn, R.id.resuBtn, R.id.addBtn)
    fun onClick(view: View) {

        when (view.id) {
            R.id.pauseBtn -> {
                writeData(DataCommon.getPauseData())
            }
            R.id.resuBtn -> {
                writeData(DataCommon.getWeiDownData())
            }

            R.id.addBtn -> {
                writeData(DataCommon.getWeiUpData())
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(conntectEvent: ConnectEvent) {
        // Ignores events for any device other than the current one.
        if (conntectEvent.bleDevice.mac == device.device_mac){
            Log.e("initData", "onEventMessage: "+conntectEvent.type )
            if (conntectEvent.type == ConnectEvent.STARTCONNTECT) {
                EventBus.getDefault().post(SceneShowEvent(device, SceneShowEvent.showConnect))
            } else if (conntectEvent.type == ConnectEvent.CONNECTSUCCESS) {
                EventBus.getDefault().post(SceneShowEvent(device, SceneShowEvent.hideConnect))
                //同步位置
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        writeData(DataCommon.getLocation())
                    }
                }, 800)

            } else if (conntectEvent.type == ConnectEvent.PASSWRONG) {
                EventBus.getDefault().post(SceneShowEvent(device, SceneShowEvent.hideConnect))
                showToast(context,R.string.connect_fail_scene)
            } else if (conntectEvent.type == ConnectEvent.CONNECTFAIL) {
                EventBus.getDefault().post(SceneShowEvent(device, SceneShowEvent.hideConnect))
                showToast(context,R.string.connect_fail_scene)
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data)
    }

    private fun initNotifyData(data: ByteArray) {
        // Only frames of at least 7 bytes whose byte 4 is 209 or 210 carry a position.
        if (data.size >= 7 && (data[4].toInt() and 0xFF == 209 || data[4].toInt() and 0xFF == 210)) {
            //收到 1 /2  CB  返回的 位置数据  用于更新上次位置数据

            pos1 = if (data.size >= 9) {
                pos1 = data[7].toInt() and 0xFF or (data[8].toInt() and 0xFF shl 8)
                pos1 / 10
            } else {
                data[6].toInt() and 0xFF
            }
            // While the user is touching, the views keep their place so the touch is not
            // overridden. pos1 and the event below still update.
            if (!isScolling) {
                requireView().findViewById<SeekBar>(R.id.curPos).progress = pos1
                requireView().findViewById<TextView>(R.id.prgTx).text = pos1.toString() + "%"
                startTranslaionAnimation(lastTranslaionPos, pos1, 80)
            }

            loge("pos==" + data[6].toInt() + "~~~~~posLong=" + pos1)
            EventBus.getDefault().post(ViewPosEvent(device.device_mac,pos1,0))

        }

    }

    override fun onSollStart(startX: Int, startY: Int) {
        startPointY = startY
        isScolling = true
        // Records the drag's starting progress.
        if (requireView().findViewById<SeekBar>(R.id.curPos) != null) {
            startPro = requireView().findViewById<SeekBar>(R.id.curPos).progress
        }

    }

    /**
     * Setting the SeekBar progress triggers onProgressChanged, which updates the label and
     * animation.
     */
    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {
        var movPro = getProgressData(endY)
        if (movPro > 100) {
            requireView().findViewById<SeekBar>(R.id.curPos).progress = 100
        }
        if (movPro < 0) {
            requireView().findViewById<SeekBar>(R.id.curPos).progress = 0
        }
        requireView().findViewById<SeekBar>(R.id.curPos).progress = movPro

    }

    /**
     * Sends the final SeekBar progress to the device.
     */
    override fun onSollEnd(type: Int) {
        isScolling = false
        writeData(DataCommon.getMorePosData(requireView().findViewById<SeekBar>(R.id.curPos).progress))
        EventBus.getDefault().post(ViewPosEvent(device.device_mac,pos1,0))
    }


    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isScolling = true
    }

    /**
     * pos1 is clamped to 0..100 here, but the animation receives the raw progress.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        pos1 = progress
        if (progress > 100) {
            pos1 = 100
        }

        if (pos1 < 0) {
            pos1 = 0
        }
        requireView().findViewById<TextView>(R.id.prgTx).text = pos1.toString() + "%"
        startTranslaionAnimation(lastTranslaionPos, progress, 80)

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        isScolling = false
        // Sends the released SeekBar progress to the device.
        writeData(DataCommon.getMorePosData(seekBar!!.progress))
        EventBus.getDefault().post(ViewPosEvent(device.device_mac,pos1,0))
    }

    /**
     * Dragging upward gives a positive change. For example, a start Y of 400, an end Y of 300 and
     * a height of 500 give 100*100/500 = 20, added to startPro. Integer division applies, and a
     * zero height throws ArithmeticException.
     */
    private fun getProgressData(endPointY: Int): Int {
        val per = (startPointY - endPointY) * 100 / (backgroundheight)
        return startPro + per
    }

    /**
     * The target er is a percentage converted to pixels, while sr is used as a pixel start.
     * Running animators are ended first, so they jump to their end values before the new ones
     * start.
     */
    private fun startTranslaionAnimation(sr: Int, er: Int, t: Int) {
        if (listImage != null) {
            val translationpost = getTranslaionPost(er)
            removeAnimation()
            for (imageview in listImage!!) {
                translaionAnimation(imageview, sr, translationpost, t, er)
            }
            lastTranslaionPos = translationpost
            Log.e("onSizeChanged: ", "startTranslaionAnimation: " + translationpost+",er=="+er )
        }
    }

    /**
     * Holds only the strip animators, so removeAnimation can end them.
     */
    private var animatorList: MutableList<ObjectAnimator> = ArrayList<ObjectAnimator>()
    private fun removeAnimation() {
        for (objectAnimator in animatorList) {
            objectAnimator.end()
        }
        animatorList.clear()

    }

    /**
     * Translations are negated, so larger positions move the views upward. The marker image and
     * label jump at once with duration 0, and only when postion is within 0..100. This runs once
     * per strip, so those two views get the same jump ten times.
     */
    fun translaionAnimation(imageview: ImageView, sr: Int, er: Int, t: Int, postion: Int) {
        val objectAnimator =
            ObjectAnimator.ofFloat(imageview, View.TRANSLATION_Y, -sr.toFloat(), -er.toFloat())
                .setDuration(t.toLong())
        animatorList.add(objectAnimator)
        objectAnimator.start()
        if (postion in 100 downTo 0) {
            ObjectAnimator.ofFloat(
                requireView().findViewById<ImageView>(R.id.im_sorollerCutain),
                View.TRANSLATION_Y,
                *floatArrayOf(-sr.toFloat(), -er.toFloat())
            ).setDuration(0).start()
            ObjectAnimator.ofFloat(
                requireView().findViewById<TextView>(R.id.prgTx),
                View.TRANSLATION_Y,
                *floatArrayOf(-sr.toFloat(), -er.toFloat())
            )
                .setDuration(0).start()
        }


    }


    /**
     * Percentage to pixels, e.g. 40 with a height of 500 gives 200.
     */
    private fun getTranslaionPost(pos: Int): Int {
        return pos * backgroundheight / 100
    }

    /**
     * Polls in a loop until cur_sun reports a non-zero width and height, then posts runnableUi
     * exactly once.
     */
    private fun getSize1() {
        object : Thread() {
            override fun run() {
                var flag = false
                while (!flag) {
                    backgroundwidth = requireView().findViewById<LinearLayout>(R.id.cur_sun).width
                    backgroundheight = requireView().findViewById<LinearLayout>(R.id.cur_sun).height
                    if (backgroundheight > 0 && backgroundwidth > 0) {
                        flag = true
                        h.post(runnableUi)
                    }

                }
            }
        }.start()
    }

    /**
     * When the device is not connected, the command is not sent; the method reconnects and shows a
     * toast instead.
     */
    private fun writeData(data: ByteArray) {
        if (BFBleManager.isConnected(device.device_mac)) {
            BFBleManager.writeData(device.device_mac, data)
        } else {
            BFBleManager.connect(device.device_mac)
            showToast(context,R.string.connecting)
        }
    }

}
