/*
 * Lets the user drive the position of the BLE device in MyCache.curDevice from a seek bar, a
 * vertical drag on rtLayout, step buttons and up/pause/down buttons. Each control turns into a
 * DataCommon command passed to writeData, which starts a connection instead when the link is down.
 * While resumed, device frames arrive as NotifyData over EventBus and initNotifyData parses them
 * into progress, battery and solar icons, timing and dialogs. Every progress change animates ten
 * bars built once cur_sun has a size, and a shared Handler steps the progress by one percent per
 * tick while isRun is set. Saved Fav positions are listed in a bottom sheet and sent again, scaled
 * tenfold when device.meshID is 52832.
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
import com.smart.bletimer.control.setting.limit.LimitSettingActivity
import com.smart.bletimer.control.setting.limit.LitmitActivity
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Fav
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.javabean.CheckDfuBean
import com.smart.bletimer.login.LoginActivity
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.weight.CurUpDownRelativeLayout
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.rol001fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is both the drag listener for rtLayout and the seek bar listener, so gestures and
 * seek bar moves arrive at the methods below.
 */
class Rol001Fragment : BaseFragment(),CurUpDownRelativeLayout.onCurListener,SeekBar.OnSeekBarChangeListener {
    override fun getLayoutId(): Int {
        return R.layout.rol001fragment
    }

    override fun initView() {
        // device is lateinit, so every method that reads it relies on initView having run first.
        device = MyCache.curDevice
        rtLayout.setListener(this)
        curPos.setOnSeekBarChangeListener(this)
        // The bars that startTranslaionAnimation moves are only added after getSize1 sees a
        // measured cur_sun.
        getSize1()
    }

    override fun initData() {
        // A long press saves the current position as a favourite, while a short press (onClick)
        // lists the saved ones.
        collect.setOnLongClickListener {
            showEditNameDialog()
            true
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        // The delayed location request is dropped so it cannot fire while paused.
        handler.removeCallbacks(locationRunnable)
        BaseDialog.unload()
    }

    /**
     * Asks the device for its current position; the reply comes back through initNotifyData.
     */
    private val locationRunnable = Runnable { writeData(DataCommon.getLocation()) }

    override fun onResume() {
        super.onResume()
        // EventBus rejects a second registration of the same subscriber, so this must stay paired
        // with the unregister in onPause.
        EventBus.getDefault().register(this)
        // Clears the guard so the limit dialog can appear again after returning from
        // LimitSettingActivity.
        limitDialogShowing = false
        handler.postDelayed(locationRunnable, 800)
        // Reloaded on each resume so changes made in CollectActivity show up; the cast needs
        // DBUtils to return an ArrayList.
        collects = DBUtils.getFavList(device.id) as ArrayList<Fav>
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The step loop and its pending messages are cleared so nothing ticks against a view that
        // is gone.
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
        handler.removeMessages(MIDDSETTING)
    }

    /**
     * Pixel offset the bars were last animated to; the next animation starts from here.
     */
    private var lastTranslaionPos:Int = 0;
    override fun initEvent() {

    }

    /**
     * Mirrors the seek bar progress, but initNotifyData first sets it to the raw reported value
     * and the add/sub buttons step it for non-52832 devices.
     */
    var pos :Int = 0
    /**
     * Runs for user drags, the drag gesture, setCurPos and the step loop alike; removing runnable
     * only drops a pending post, because the loop queues its next message after it sets the
     * progress.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        pos = progress
        prgTx.text = "$pos%"
        handler.removeCallbacks(runnable)
        // Bars move over limitTiming ms; with a 500 px background, 40% moves them to 200 px.
        startTranslaionAnimation(lastTranslaionPos,progress,limitTiming)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Position is sent only on release; for meshID 52832 progress 40 goes out as 40*10+5 = 405.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        var seekPos = seekBar!!.progress
        if(device.meshID==52832){
            writeData(DataCommon.getMoreYesPosData(seekPos*10+5))
        }else{
            writeData(DataCommon.getMorePosData(seekPos))
        }
    }

    private var startPro:Int = 0

    /**
     * The start Y and progress recorded here are the base that getProgressData measures against.
     */
    override fun onSollStart(startX: Int, startY: Int) {
        handler.removeCallbacks(runnable)
        startPointY = startY
        if (curPos != null) startPro = curPos.progress
    }

    private var startPointY:Int=0

    internal var isSoll:Boolean = false
    /**
     * isSoll makes sure a pending step is cancelled on the first move of a drag; afterwards each
     * move sets progress from the total displacement since start.
     */
    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {
        if(!isSoll) {
            isSoll = true
            handler.removeCallbacks(runnable)
        }
        val pos = getProgressData(endY)
        curPos.progress = pos
    }

    /**
     * Sends the final position the same way as a seek bar release.
     */
    override fun onSollEnd(type: Int) {
        var seekPos = curPos.progress
        if(device.meshID==52832){
            writeData(DataCommon.getMoreYesPosData(seekPos*10+5))
        }else{
            writeData(DataCommon.getMorePosData(seekPos))
        }
    }

    /**
     * Upward drag raises progress: start 30, background 500 px, finger moved up 100 px gives 30 +
     * 100*100/500 = 50; values outside the range are clamped by the SeekBar.
     */
    private fun getProgressData(endPointY: Int):Int{
        val movePro:Int = (startPointY-endPointY)*100/backgroundheight
        return startPro+movePro
    }

    /**
     * Keeps repeated notifications from stacking limit dialogs; cleared by either button and in
     * onResume.
     */
    private var limitDialogShowing = false

    private fun showLimitDialog(){
        if (limitDialogShowing) {
            return
        }
        limitDialogShowing = true
        DialogUtils.showMessageDialog(getActivity() as AppCompatActivity?,
            getString(R.string.limit_setting), getString(R.string.no_litmit),
            getString(R.string.ok), object : OnDialogListener {
                override fun onOkClick() {
                    limitDialogShowing = false
                    LimitSettingActivity.start(getActivity(),false)
                }

                override fun onCancelClick() {
                    limitDialogShowing = false
                }
            })
    }

    /**
     * Shown for a 0xd4 frame whose data[6] is 0; OK opens LoginActivity.
     */
    private fun showPassWrongDialog(){
        DialogUtils.showMessageDialog(getActivity() as AppCompatActivity?,
            getString(R.string.yanzhen_fail), getString(R.string.please_check_pass),
            getString(R.string.ok), object : OnDialogListener {
                override fun onOkClick() {
                    LoginActivity.start(getContext())
                }

                override fun onCancelClick() {

                }
            })
    }

    /**
     * An empty name leaves the dialog open with a warning; otherwise the Fav, holding device.id
     * and the current progress, goes into both the in-memory list and the database, so the list
     * shows it without a reload.
     */
    private fun showEditNameDialog(){
        DialogUtils.showInputDialog(getActivity() as AppCompatActivity?,getString(R.string.add_collect),
            getString(R.string.input_collect_name),getString(R.string.ok),getString(R.string.cancel),
            object: OnInputDialogButtonClickListener {
            override fun onClick(
                baseDialog: BaseDialog,
                v: View?,
                inputStr: String
            ): Boolean {
                if(!TextUtils.isEmpty(inputStr)){
                    val fav = Fav().apply {
                        name=inputStr
                        mac=device.id
                        pos=curPos.progress
                    }
                    collects!!.add(fav)
                    DBUtils.insertFav(fav)
                    showSuccessToast(getContext(), getString(R.string.success))
                    baseDialog.doDismiss()
                }else{
                    showWarningToast(getContext(), R.string.name_not_null)
                }
                return true
            }
        })

    }

    /**
     * Size of cur_sun in pixels; zero until getSize1 reads a measured value.
     */
    private var backgroundheight: Int = 0
    private var backgroundwidth: Int = 0
    /**
     * A background thread reads cur_sun's size repeatedly until both sides are positive, then
     * hands runnableUi to h so the bars are built on the thread that created h.
     */
    private fun getSize1() {
        object : Thread() {
            override fun run() {
                var bok = false
                while (!bok) {
                    backgroundwidth = cur_sun.width//这是控件的宽度
                    backgroundheight = cur_sun.height//这是控件的高度
                    if (backgroundheight > 0 && backgroundwidth > 0) {
                        bok = true
                        h.post(runnableUi)
                    }
                }
            }
        }.start()
    }
    private val h: Handler = Handler()
    //我们需要动态画柱子
    internal var runnableUi: Runnable = object : Runnable {
        // Replaces listImage with ten bars, each a tenth of the height (500 px gives 50 px bars),
        // stacked inside cur_sun.
        override fun run() {
            listImage = ArrayList()
            val round = if (backgroundheight > 0) backgroundheight / 10 else 0
            for (i in 0..9) {
                val imageview = ImageView(getContext())
                // 创建布局管理参数
                val layoutParams = LinearLayout.LayoutParams(backgroundwidth,
                    round)
                imageview.setLayoutParams(layoutParams)
                imageview.setBackground(getContext()!!.resources.getDrawable(R.drawable.imagecolor2))
                listImage!!.add(imageview)
                requireView().findViewById<LinearLayout>(R.id.cur_sun).addView(imageview)
            }
        }
    }

    /**
     * sr is the previous offset in pixels and er the target percent; running animators are ended
     * first so bars jump to their last end before the new move. Nothing moves until runnableUi has
     * filled listImage.
     */
    private fun startTranslaionAnimation(sr:Int,er:Int,t:Int){
        if(listImage==null){
            return
        }
        val translaionPost = getTranslaionPost(er)
        removeAnimation()
        for (imageView in listImage!!) {
            translaionAnimation(imageView,sr,translaionPost,t)
        }
        lastTranslaionPos=translaionPost
    }

    private val animatorList = mutableListOf<ObjectAnimator>()
    /**
     * end() rather than cancel() leaves each bar at its animator's final value.
     */
    private fun removeAnimation() {
        for (animator in animatorList) {
            animator.end()
        }
        animatorList.clear()
    }

    /**
     * Percent to pixels: 25% of a 400 px background is 100 px.
     */
    private fun getTranslaionPost(pos: Int): Int {
        val data = pos * backgroundheight / 100
        return data
    }


    private var listImage: MutableList<ImageView>? = ArrayList()

    /**
     * Offsets are negated, so a higher position moves the bars up.
     */
    fun translaionAnimation(imageview: ImageView, sr: Int, er: Int, t: Int) {
        val animator = ObjectAnimator.ofFloat(imageview,
            View.TRANSLATION_Y,
            -sr.toFloat(),
            -er.toFloat()).setDuration(t.toLong())
        animatorList.add(animator)
        animator.start()
    }

    /**
     * Delivered on the main thread, so initNotifyData can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data)
    }

    /**
     * Compared against data[5] and 0x18, so the three levels are bit 3 and 4 patterns 00, 01 and
     * 10.
     */
    val ELETCENOUGH = 0
    val ELETCMIDE = 8
    val ELETCLESS = 16 // 1 0000

    /**
     * data[4] selects the frame kind; frames whose data[3] is 0x08 or 0x0a are ignored.
     */
    private fun initNotifyData(data: ByteArray) {
        if(data[3].toUByte().toInt()==0x08||data[3].toUByte().toInt()==0x0a){
            return
        }
        // 0xb1 frames carry a version in data[9] and a big-endian 24-bit pid in data[5..7]: bytes
        // 01 02 03 give 0x010203 = 66051.
        if((data[4].toUByte().toInt())==0xb1){
            val currentVersion = data[9]
            var pid = ((data[5].toInt().toUByte().toInt() shl 16) or (data[6].toInt().toUByte().toInt() shl 8)
                    or data[7].toInt().toUByte().toInt())
            val bean = CheckDfuBean()
            bean.currentVersion = currentVersion.toInt()
            bean.pid = pid
            EventBus.getDefault().post(bean)
            return
        }
        // 0xd1 frames of at least 11 bytes carry a little-endian step length in data[9..10]; there
        // is no return, so the same frame is also read as a position frame below.
        if((data[4].toUByte().toInt())==0xd1&&data.size>=11){
            initLitmitTiming((data[9].toUByte().toInt()) or (data[10].toUByte().toInt() shl 8))
        }
        if((data[4].toUByte().toInt())==0xd4&&(data[6].toUByte().toInt())==0){
            showPassWrongDialog()
            return
        }
        // Frame length decides the format: 9 or more bytes give a little-endian 16-bit position in
        // data[7..8] and mark the device 52832; shorter frames give one byte in data[6] and mark
        // it 52810 unless it is named HD0100. The stored meshID picks the scale of every outgoing
        // position command.
        if ((data[4].toUByte().toInt())==0xd2|| (data[4].toUByte().toInt())==0xda|| (data[4].toUByte().toInt())==0xd1) {
            if(data.size>=9){
                pos = (data[7].toUByte().toInt()) or (data[8].toUByte().toInt() shl 8)
                if(device.meshID!=52832) {
                    device.meshID = 52832
                    DBUtils.updateDevice(device)
                }
            }else {
                pos = data[6].toUByte().toInt()

                if (device.meshID != 52810&&!(device.localName=="HD0100")) {
                    device.meshID = 52810
                    DBUtils.updateDevice(device)
                }
            }
            loge("pos==${data[6].toInt()}~~~~~posLong=$pos")
            // Bits 3 and 4 give the battery level; bit 1 is posted as a Byte on EventBus and, when
            // clear, opens the limit dialog.
            var state:Byte = (data[5].toInt() and 0x18).toByte()
            val eletcStr = (data[5].toInt() and 2).toByte()
            if(eletcStr.toInt()==0){
                showLimitDialog()
            }
            Log.e("onCharacteristicChanged", "onCharacteristicChanged: ${eletcStr.toInt()}")
            EventBus.getDefault().post(eletcStr)
            // 52832 positions are tenfold: 405 is shown as 40.
            if(device.meshID==52832){
                setCurPos(pos/10,state.toInt())
            }else{
                setCurPos(pos,state.toInt())
            }

            initLitmit(data)
        }
        // 0x19 frames: bit 2 shows the solar icon and bits 0 and 1 pick its image; status 0x06
        // shows elect_1, and a value of 3 keeps the previous image.
        if((data[4].toUByte().toInt())==0x19){
            val status = data[5].toUByte().toInt()
            if((status and 0x04)==0x04){
                sunTx.visibility= View.VISIBLE
                val wattStatus = status and 0x03
                if(wattStatus==0x00){
                    sunTx.setImageResource(R.mipmap.elect_no)
                } else if(wattStatus==0x01){
                    sunTx.setImageResource(R.mipmap.elect_0)
                } else if(wattStatus==0x02){
                    sunTx.setImageResource(R.mipmap.elect_1)
                }
            }else{
                sunTx.visibility= View.GONE
            }
        }

    }

    /**
     * Only for device types in FilterLType, and device.json must hold a number or toInt throws.
     * The top three bits of data[5] decide: 0 does nothing, exactly 0x80 asks for the up limit,
     * any other value (0xa0, say) asks for the down limit.
     */
    private fun initLitmit(data: ByteArray) {
        if(DeviceTypeUtils.FilterLType().contains(device.json.toInt())){
            val limitVal = data[5].toInt() and 0xe0
            loge("$limitVal")
            if(limitVal==0){
                return
            }else if(limitVal==0x80){
                showNoUpLimitDialog()
            }else{
                showNoDownLimitDialog()
            }

        }
    }

    /**
     * The up and down variants differ only in their message and the last flag passed to
     * LitmitActivity.start.
     */
    private fun showNoUpLimitDialog() {
        DialogUtils.showMessageDialog(getContext() as AppCompatActivity?,
            getString(R.string.limit_setting), getString(R.string.no_up_litmit),
            getString(R.string.ok), object : OnDialogListener {
                override fun onOkClick() {
                    LitmitActivity.start(getContext(), device.device_mac, false, false)
                }

                override fun onCancelClick() {
                }
            })
    }

    private fun showNoDownLimitDialog() {
        DialogUtils.showMessageDialog(getContext() as AppCompatActivity?,
            getString(R.string.limit_setting), getString(R.string.no_down_litmit),
            getString(R.string.ok), object : OnDialogListener {
                override fun onOkClick() {
                    LitmitActivity.start(getContext(), device.device_mac, false, true)
                }

                override fun onCancelClick() {
                }
            })
    }

    /**
     * Raw length 3200 gives 3200/40 = 80 ms per step, the same as the default.
     */
    private fun initLitmitTiming(litmitLenght:Int){
        loge("$litmitLenght")
        limitTiming = litmitLenght/40
    }

    /**
     * Set by the motion buttons and cleared by pause; the step loop only advances while it is
     * true.
     */
    internal var isRun:Boolean = false
    /**
     * A reported position stops the local step loop, so the device's value wins. The icon changes
     * only when the level changes, so the Snackbar appears once per move into ELETCLESS.
     */
    private fun setCurPos(pos:Int,eletc:Int) {
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
        if(this.eletc!=eletc) {
            if (eletc==ELETCENOUGH){
                eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
            }else
            if (eletc==ELETCMIDE){
                eletcIm.setImageResource(R.drawable.icon_yellow_electric_quantity)
            }else
            if (eletc==ELETCLESS){
                eletcIm.setImageResource(R.drawable.icon_red_electric_quantity)
                // The warning stays until the user taps its action.
                val snackbar = Snackbar.make(upBtn, getString(R.string.noelect), Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction("I Know", object: View.OnClickListener {
                    override fun onClick(v:View) {
                        snackbar.dismiss()
                    }
                })
                snackbar.show()
            }else{
                eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
            }
        }
        this.eletc = eletc
        curPos.progress = pos
        handler.removeCallbacks(runnable)
    }

    /**
     * Starts at -1 so the first report always sets the battery icon.
     */
    private var eletc:Int = -1
    /**
     * Milliseconds per step of the loop and the duration of each bar animation.
     */
    var limitTiming = 80
    val UPSETTING: Int = 1
    val MIDDSETTING: Int = 2
    val DOWNSETTING: Int = 3
    /**
     * Picks the branch runnable takes on its next run.
     */
    var type:Int=0
    /**
     * Each message sets the direction, drops any pending message for the opposite one and posts
     * runnable shortly after (37 ms up, 25 ms down); MIDDSETTING stops animation and every pending
     * step instead.
     */
    internal var handler:Handler = object:Handler() {
        override fun handleMessage(msg:Message) {
            super.handleMessage(msg)
            var what = msg.what
            removeCallbacks(runnable)
            if (what==UPSETTING){
                type=UPSETTING
                removeMessages(DOWNSETTING)
                postDelayed(runnable, 37)
            } else
            if (what==MIDDSETTING){
                type=MIDDSETTING
                removeAnimation()
                removeCallbacks(runnable)
                removeMessages(UPSETTING)
                removeMessages(DOWNSETTING)
            } else
            if (what==DOWNSETTING){
                type=DOWNSETTING
                removeMessages(UPSETTING)
                postDelayed(runnable, 25)
            }else{
                type=UPSETTING
                postDelayed(runnable, 25)
            }
        }
    }


    /**
     * One tick moves progress by one percent and queues the next message after limitTiming ms, so
     * with 80 ms an up step takes about 80 + 37 = 117 ms. The loop ends when isRun is cleared or
     * setCurPos clears the handler.
     */
    internal var runnable:Runnable = object:Runnable {
        override fun run() {
            // Lets the next drag cancel a pending step again on its first move.
            isSoll=false
            if(type==UPSETTING){
                if(isRun){
                    if (curPos != null) {
                        curPos.setProgress(curPos.getProgress() + 1)
                    }
                    handler.sendEmptyMessageDelayed(UPSETTING, limitTiming.toLong())
                }
            } else
            if(type==MIDDSETTING){
                handler.removeCallbacks(this)
                isRun = false
            } else
            if(type==DOWNSETTING){
                if(isRun){
                    if (curPos != null) {
                        curPos.setProgress(curPos.getProgress() - 1)
                    }
                    handler.sendEmptyMessageDelayed(DOWNSETTING, limitTiming.toLong())
                }
            }

        }}

    /**
     * add and sub send a dedicated step command for 52832 devices and a clamped absolute position
     * for others; up and down send a motion command and start the local step loop after 10 ms;
     * pause stops both.
     */
    @OnClick(R.id.add,R.id.sub,R.id.upBtn, R.id.pauseBtn, R.id.downBtn,R.id.collect)
    fun onClick(view: View) {
        when (view.id) {
            R.id.add -> {
                isRun = true
                if(device.meshID==52832){
                    writeData(DataCommon.getWeiUpData())
                }else{
                    // Clamped: at 99 the step gives 100, and at 100 it stays 100.
                    pos++
                    if(pos>=100){
                        pos = 100
                    }
                    writeData(DataCommon.getMorePosData(pos))
                }
            }
            R.id.sub -> {
                isRun = true
                if(device.meshID==52832){
                    writeData(DataCommon.getWeiDownData())
                }else{
                    pos--
                    if(pos<=0){
                       pos = 0
                    }
                    writeData(DataCommon.getMorePosData(pos))
                }
            }
            R.id.upBtn -> {
                isRun = true
                handler.sendEmptyMessageDelayed(UPSETTING, 10)
                writeData(DataCommon.getUpData())
            }
            R.id.pauseBtn -> {
                isRun = false
                handler.sendEmptyMessageDelayed(MIDDSETTING, 10)
                writeData(DataCommon.getPauseData())
            }
            R.id.downBtn -> {
                isRun = true
                handler.sendEmptyMessageDelayed(DOWNSETTING, 10)
                writeData(DataCommon.getDownData())
            }
            R.id.collect->{
                // With nothing saved the user gets a toast instead of an empty sheet.
                if(collects!!.size==0){
                    showSuccessToast(getContext(),getString(R.string.no_fav))
                }else{
                    _handleColletList()
                }
            }
        }
    }

    /**
     * When not connected the bytes are not passed on, so the command is lost and the user has to
     * repeat it after connecting.
     */
    fun writeData (data: ByteArray){
        if (BFBleManager.isConnected(device.device_mac)) {
            BFBleManager.writeData(device.device_mac, data)
        } else {
            BFBleManager.connect(device.device_mac)
            showSuccessToast(context, getString(R.string.connecting))
        }
    }

    /**
     * In-memory favourites: reloaded on resume, appended when one is added, and read directly by
     * the adapter.
     */
    private var collects: ArrayList<Fav>?=ArrayList()
    lateinit var device:Device
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var collectList: RecyclerView? = null
    private var closeList: ImageView? = null
    private var collectAdapter:CollectAdapter?=null
    /**
     * A new sheet is built on each open; its close icon opens CollectActivity for managing
     * favourites.
     */
    internal fun _handleColletList() {
        bottomSheetDialog = BottomSheetDialog(getContext()!!)
        val view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list_collect, null)
        bottomSheetDialog!!.setContentView(view)
        closeList  =  view.findViewById(R.id.close_list)
        collectList  =  view.findViewById(R.id.collect_list_view)
        closeList!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CollectActivity.start(getContext()!!)
                bottomSheetDialog!!.dismiss()
            }
        })
        setupCollectListView()
        bottomSheetDialog!!.show()
    }

    /**
     * The adapter reads collects when binding, so the list matches the collects of that moment.
     */
    private fun setupCollectListView() {
        collectAdapter = CollectAdapter()
        collectList!!.setHasFixedSize(true)
        collectList!!.itemAnimator = DefaultItemAnimator()
        collectList!!.layoutManager = LinearLayoutManager(getContext())
        collectList!!.addItemDecoration(DividerItemDecoration(getContext()!!, DividerItemDecoration.VERTICAL))
        collectList!!.adapter = collectAdapter
    }

    /**
     * Rows come from collects; getSwipeLayoutResourceId ties each row to R.id.swipe.
     */
    inner class CollectAdapter : RecyclerSwipeAdapter<CollectAdapter.MyViewHolder>() {

        inner class MyViewHolder(itemView:View) :RecyclerView.ViewHolder(itemView){
             var ll:LinearLayout=itemView.findViewById(R.id.ll)
             var llLayout:LinearLayout=itemView.findViewById(R.id.ll_layout)

             var collectName:TextView=itemView.findViewById(R.id.collectName)

            init {
                // The sheet closes at once and the stored position is applied 100 ms later to the
                // label, the seek bar and the device; adapterPosition is read inside the delayed
                // block.
                ll.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v:View?) {
                        v!!.postDelayed({
                            val pos = collects!![adapterPosition].pos
                            val anlge = collects!![adapterPosition].angle
                            prgTx.text="$pos%"
                            curPos.progress=pos
                            if(52832==device.meshID){
                                // Stored 40 goes out as 405 for 52832 devices.
                                writeData(DataCommon.getMoreYesPosData(pos*10+5))
                            }else{
                                writeData(DataCommon.getMorePosData(pos))
                            }
                        }, 100)
                        bottomSheetDialog!!.dismiss()
                    }

                })
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_index_collect, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
            viewHolder.collectName.text=collects!![position].name

            // Rows alternate between two half-transparent (alpha 0x80) backgrounds.
            if (position % 2 == 0) {
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80AAAAAA"))
            } else {
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80FFFFCC"))
            }
        }

        override fun getItemCount(): Int {
            // A null list shows no rows.
            return if (collects == null) 0 else collects!!.size
        }

        override fun getSwipeLayoutResourceId(position: Int): Int {
            return R.id.swipe
        }
    }
    companion object {

        /**
         * Arguments start as an empty Bundle; nothing reads them in this class.
         */
        fun newInstance(): Rol001Fragment {
            val fragment = Rol001Fragment()
            fragment.arguments  =  Bundle()
            return fragment
        }
    }

}
