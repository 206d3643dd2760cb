/*
 * Controls the position of one Bluetooth device and mirrors its reported state on screen. User
 * input from the up, down, pause, add and sub buttons, the seek bar, a vertical drag on rtLayout
 * and saved favourites becomes commands sent through writeData to BFBleManager. Device
 * notifications arrive as NotifyData on EventBus, are parsed by initNotifyData and drive
 * setCurPos, the battery and sun icons and dialogs. The seek bar feeds a stack of 14 image strips
 * that are animated by translation and X rotation. The handler and runnable form a loop that moves
 * progress by one step every limitTiming ms while isRun is set.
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
import com.smart.bletimer.weight.CurUpDownRelativeLayout
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.rol008newfragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Rol008NewFragment : BaseFragment(), CurUpDownRelativeLayout.onCurListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Runs for user drags and for every setProgress from setCurPos, the stepping runnable, drags
     * and favourites. It stores the value in pos, which add and sub later step from, and animates
     * the strips from the last pixel offset to the new percentage over limitTiming ms.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
       pos=progress
        prgTx.text ="${pos}%"
        handler.removeCallbacks(runnable)
        startTranslaionAnimation(lastTranslaionPos, progress, limitTiming)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    var pos: Int=0

    /**
     * These three runnables are posted in onResume and removed in onPause, so they only fire while
     * the fragment is resumed.
     */
    private val locationRunnable = Runnable { writeData(DataCommon.getLocation()) }
    private val sunElectRunnable = Runnable { writeData(DataCommon.getSunElect()) }
    /**
     * Re-applies the rotation percentage that startRotateAnimation saved under "Rotate" plus the
     * MAC, over 50 ms, so the strips show the last tilt again after a resume.
     */
    private val restoreRotateRunnable = Runnable {
        startRotateAnimation(lastRotatePos, SPUtil.getRotateInt("Rotate" + device.device_mac), 50)
    }

    /**
     * Registering with EventBus here must pair with the unregister in onPause. The two queries are
     * staggered to 800 and 1200 ms. The favourites are reloaded from the database on each resume.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        limitDialogShowing = false
        handler.postDelayed(locationRunnable, 800)
        handler.postDelayed(sunElectRunnable, 1200)
        handler.postDelayed(restoreRotateRunnable, 1200)

        val collectList = DBUtils.getFavList(device.id)
        collects = collectList as ArrayList<Fav>
    }

    /**
     * The absolute position is sent only when the finger is released, not during the drag. For
     * meshID 52832 the percentage is scaled as percent*10+5 (37 becomes 375); otherwise the raw
     * percentage is sent.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        var  posLong=seekBar!!.progress
        if(device.meshID==52832){
          writeData(DataCommon.getMoreYesPosData(posLong*10+5))
        }else
        writeData(DataCommon.getMorePosData((posLong)))
    }
    /**
     * Y coordinate where the current drag began. getProgressData uses it as the baseline.
     */
    private var startPointY: Int=0
    /**
     * The tilt is chosen by comparing the new start Y with the previous one: a larger Y gives 96,
     * otherwise 4. It also stops any pending step and records the seek bar value as startPro, the
     * baseline for this drag.
     */
    override fun onSollStart(startX: Int, startY: Int) {
        if (startY > startPointY) {
            curRotate=96
            startRotateAnimation(lastRotatePos, 96, 1300)
        } else {
            curRotate=4
            startRotateAnimation(lastRotatePos, 4, 1300)
        }
        handler.removeCallbacks(runnable)
        startPointY = startY
        if (curPos != null) {
            startPro=curPos.progress
        }
    }

    /**
     * The first move of a drag clears the pending step once. isSoll then stays true until the
     * runnable next runs, and every move maps the finger Y to a progress value.
     */
    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {
        if (!isSoll) {
            isSoll = true
            handler.removeCallbacks(runnable)
        }
        curPos.progress = getProgressData(endY)
    }

    internal var isSoll = false
    private var startPro:Int = 0
    /**
     * Moving the finger up raises the value. With startPro 30, startPointY 500, a finger at Y 360
     * and a height of 700, the result is 30+140*100/700 = 50. The value is not clamped here;
     * SeekBar.setProgress clamps it to the bar's range.
     */
    private fun getProgressData(it: Int): Int {
        var progress =startPro+(startPointY-it)*100/backgroundheight
        return progress
    }

    /**
     * Tilts to 96 if the drag ended above its starting value, otherwise to 4. It then sends the
     * final position with the same 52832 scaling as onStopTrackingTouch.
     */
    override fun onSollEnd(type: Int) {
        var posLong=curPos.progress.toInt()
        if (posLong > startPro) {
            curRotate=96
            startRotateAnimation(lastRotatePos, 96, 1300)
        } else {
            curRotate=4
            startRotateAnimation(lastRotatePos, 4, 1300)
        }
        if(device.meshID==52832){
            writeData(DataCommon.getMoreYesPosData(posLong*10+5))
        }else
            writeData(DataCommon.getMorePosData((posLong)))
    }

    override fun initEvent() {
    }

    /**
     * Assigned in initView from MyCache. Every write, the saved rotation key and the 52832 checks
     * read it, so it must be set before any of them run.
     */
    lateinit var device: Device
    /**
     * Step mode read by runnable: UPSETTING, MIDDSETTING or DOWNSETTING.
     */
    var type = 0
    /**
     * Measured size of cur_sun in pixels. It stays 0 until getSize1 sees a laid-out view, and it
     * sets both the strip size and the percent-to-pixel scale.
     */
    private var backgroundheight: Int = 0
    private var backgroundwidth: Int = 0
    private var collects: ArrayList<Fav> = ArrayList()
    /**
     * Last rotation target, in degrees, not percent.
     */
    private var lastRotatePos: Int = 0
    /**
     * Last translation target in pixels, used as the start of the next translation.
     */
    private var lastTranslaionPos: Int = 0
    /**
     * Tilt as a percentage between 4 and 96. setCurPos applies device reports only while it sits
     * exactly at 4 or 96.
     */
    private var curRotate: Int = 4;
    private var listImage: MutableList<ImageView> = ArrayList()
    /**
     * Used only by getSize1 to hand runnableUi from the polling thread to the main thread.
     */
    private val h = Handler()
    /**
     * These are compared with data[5] and 0x18, whose possible results are 0, 8, 16 and 24. A
     * result of 24 falls to the default green icon in setCurPos.
     */
    val ELETCENOUGH = 0//电量充足
    val ELETCMIDE = 8//电量中等
    val ELETCLESS = 16//电量不足

    /**
     * device must be set first because the listeners and later callbacks read it. The strips can
     * only be built after the layout has a size, which getSize1 waits for.
     */
    override fun initView() {
        device = MyCache.getCurDevice()
        rtLayout.setListener(this)
        curPos.setOnSeekBarChangeListener(this)
        getSize1()
    }

    /**
     * A background thread reads the size of cur_sun repeatedly until both sides are positive. It
     * then posts runnableUi once through h so the views are created on the main thread.
     */
    private fun getSize1() {
        object : Thread() {
            override fun run() {
                var isContinue = false
                while (!isContinue) {
                    backgroundwidth = cur_sun.width
                    backgroundheight = cur_sun.height
                    if (backgroundheight > 0 && backgroundwidth > 0) {
                        isContinue = true
                        h.post(runnableUi)
                    }

                }
            }
        }.start()
    }

    /**
     * Replaces listImage and appends 14 strips, each the full width and a fourteenth of the
     * height, to cur_sun. For a height of 700 each strip is 50 px.
     */
    internal var runnableUi: Runnable = object : Runnable {
        override fun run() {
            listImage = ArrayList()
            var height: Int = 0
            if (backgroundheight > 0) {
                height = backgroundheight / 14
            }
            for (i in 0..13) {
                var imageView: ImageView = ImageView(context)
                imageView.layoutParams = LinearLayout.LayoutParams(backgroundwidth, height)
                imageView.background = context!!.resources.getDrawable(R.drawable.imagecolor2)
                listImage.add(imageView)
                view!!.findViewById<LinearLayout>(R.id.cur_sun).addView(imageView)
            }

        }
    }

    /**
     * Holds only translation animators. Rotation animators are never added, so removeAnimation
     * does not stop them.
     */
    private val animatorList = ArrayList<ObjectAnimator>()
    /**
     * sr is a pixel offset and er is a percentage. Running translations are ended first so they do
     * not compete with the new one. Every strip gets the same animation, and the pixel target is
     * stored for the next call.
     */
    private fun startTranslaionAnimation(sr: Int, er: Int, t: Int) {
        if (listImage != null) {
            var pos = getTranslaionPost(er)
            removeAnimation()
            for (imageView in listImage!!) {
                translaionAnimation(imageView, sr, pos, t)
            }
            lastTranslaionPos = pos
        }
    }

    /**
     * er is a percentage that is saved per device MAC before being converted to degrees. sr is
     * already in degrees, taken from lastRotatePos.
     */
    private fun startRotateAnimation(sr: Int, er: Int, t: Int) {
        if (listImage != null) {
            SPUtil.putInt("Rotate" + device.device_mac, er)
            var pos = getRotatePost(er)
            for (imageView in listImage!!) {
                rotateAnimation(imageView, sr, pos, t)
            }
            lastRotatePos = pos
            loge("lastRotatePos=="+lastRotatePos)
        }
    }

    /**
     * Integer maps a percentage onto 0 to 180 degrees: 4 gives 7 (7.2 truncated) and 96 gives 172.
     */
    private fun getRotatePost(er: Int): Int {
        var pos: Int = er * 180 / 100

        return pos
    }

    /**
     * 添加一个旋转的动画
     */
    fun rotateAnimation(imageview: ImageView, sr: Int, er: Int, t: Int) {
        // Rotates around the horizontal axis, so the strips tilt toward or away from the viewer.
        ObjectAnimator.ofFloat(imageview, View.ROTATION_X, sr.toFloat(), er.toFloat()).setDuration(t.toLong()).start()
    }

    private fun removeAnimation() {
        for (anim in animatorList) {
            anim.end()
        }
        animatorList.clear()
    }

    /**
     * Converts a percentage to pixels of the measured height: 50 percent of 700 gives 350.
     */
    private fun getTranslaionPost(pos: Int): Int {
        return pos * backgroundheight / 100
    }

    /**
     * 添加一个上下移动的动画
     */
    fun translaionAnimation(imageview: ImageView, sr: Int, er: Int, t: Int) {
        // The offsets are negated so a higher position moves the strips up the screen.
        val translaionanimator = ObjectAnimator.ofFloat(imageview, View.TRANSLATION_Y, -sr.toFloat(), -er.toFloat()).setDuration(t.toLong())
        animatorList.add(translaionanimator)
        translaionanimator.start()//启动执行动画帧

    }

    /**
     * Milliseconds between steps and the duration of each translation. initLitmitTiming replaces
     * the default 80 when the device reports it.
     */
    var limitTiming = 80

    /**
     * Undoes onResume: stops event delivery and drops the delayed queries and the rotation
     * restore.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(locationRunnable)
        handler.removeCallbacks(sunElectRunnable)
        handler.removeCallbacks(restoreRotateRunnable)
        BaseDialog.unload()
    }


    /**
     * Delivered on the main thread, so the parsing below can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data)
    }

    /**
     * Frames whose data[3] is 0x08 or 0x0a are ignored. Otherwise data[4] picks the handler. A 177
     * frame and a 212 frame with data[6] equal to 0 return early. A 209 frame passes through both
     * the timing branch and the position branch.
     */
    private fun initNotifyData(data: ByteArray) {
        if (data[3].toInt() and 0xff != 0x08 && data[3].toInt() and 0xff != 0x0a) {
            if (data[4].toInt() and 0xff == 177 ) {
                // The pid is a 24-bit big-endian value from bytes 5 to 7: 0x01, 0x02, 0x03 give
                // 0x010203. It is posted as a CheckDfuBean with the version byte from data[9].
                val UIAppVersion: Byte = data[9]
                var UIPid: Int = 0
                UIPid = UIPid.or((data[5].toInt() and 0xff).shl(16))
                UIPid = UIPid.or((data[6].toInt() and 0xff).shl(8))
                UIPid = UIPid.or(data[7].toInt() and 0xff)
                UIPid = UIPid and 0xffffff
                var dfuBean: CheckDfuBean = CheckDfuBean()
                dfuBean.currentVersion = UIAppVersion.toInt()
                dfuBean.pid = UIPid
                EventBus.getDefault().post(dfuBean)
                return
            }
            // The timing is a little-endian 16-bit value from bytes 9 and 10: 0x40 and 0x1F give
            // 8000, which becomes a limitTiming of 200.
            if (data[4].toInt() and 0xff == 209 && (data.size >= 0xb)) {
                initLitmitTiming((data[9].toInt() and 0xff).or((data[10].toInt() and 0xff).shl(8)))
            }
            if (data[4].toInt() and 0xff == 212 && (data[6].toInt() and 0xff == 0)) {
                showPassWrongDialog()
                return
            }
            // Frames of at least 9 bytes carry a 16-bit little-endian position in bytes 7 and 8
            // and mark the device as meshID 52832. Shorter frames carry one byte at index 6 and
            // mark it 52810 unless the local name is HD0100. The database is written only when the
            // value changes.
            if ((data[4].toInt() and 0xff == 210) || (data[4].toInt() and 0xff == 218)||(data[4].toInt() and 0xff == 209)) {
                if(data.size>=9){
                     pos=(data[7].toInt()and 0xff).or(((data[8].toInt() and 0xff).shl(8)))
                    if(device.meshID!=52832){
                        device.meshID=52832
                        DBUtils.updateDevice(device)
                    }
                }else{
                     pos = data[6].toInt() and 0xff
                    if(device.meshID!=52810&&device.localName!="HD0100"){
                        device.meshID=52810
                        DBUtils.updateDevice(device)
                    }
                }
                loge("pos==" + data[6].toInt() + "~~~~~posLong=" + pos)
                // Bits 3 and 4 of byte 5 go to setCurPos as the battery code. Bit 1 is posted as a
                // Byte event, and a 0 there opens the limit dialog.
                var play = (data[5].toInt() and 0x18).toByte()
                loge(play.toString())
                var temp = (data[5].toInt() and 0x02).toByte()
                if (temp.toInt() == 0) {
                    showLimitDialog()
                }
                Log.e("onCharacteristicChanged", "onCharacteristicChanged: " + temp.toInt())
                EventBus.getDefault().post(temp)

                // A 52832 position is in tenths, so 375 shows as 37 percent.
                if(device.meshID==52832){
                    setCurPos(pos/10, play.toInt())
                }else
                    setCurPos(pos, play.toInt())
            }

            // Bit 2 of byte 5 shows or hides sunTx, and the low two bits pick its icon. For
            // example, 0x06 makes it visible with elect_1. A value of 3 leaves the current image
            // unchanged.
            if ((data[4].toInt() and 0xff) == 0x19) {
                var osens = data[5].toInt() and 0xff
                var isOpen = osens and 4
                if (isOpen == 4) {
                    sunTx.visibility = View.VISIBLE
                    var power: Int = osens and 3
                    when (power) {
                        0x00 -> {
                            sunTx.setImageResource(R.mipmap.elect_no)
                        }
                        0x01 -> {
                            sunTx.setImageResource(R.mipmap.elect_0)
                        }

                        0x02 -> {
                            sunTx.setImageResource(R.mipmap.elect_1)
                        }
                    }
                } else {
                    sunTx.visibility = View.GONE
                }
            }


        }
    }

    /**
     * Divides the reported length by 40, so 8000 gives 200 ms. Any value under 40 gives 0.
     */
    private fun initLitmitTiming(litmitLenght: Int) {
        loge(litmitLenght.toString())
        limitTiming = litmitLenght / 40
    }

    /**
     * These values are both handler message codes and values of type.
     */
    val UPSETTING = 1
    val MIDDSETTING = 2
    val DOWNSETTING = 3
    /**
     * Last battery code shown. Starting at -1 makes the first report always set an icon.
     */
    private var eletc: Int = -1
    /**
     * A report is applied only while the tilt is at rest. After add or sub has moved curRotate to
     * a value such as 14, reports are skipped until a drag or the up or down button sets it back
     * to 4 or 96. Applying a report stops the stepping loop, changes the battery icon only when
     * the code differs, and sets progress, which triggers the strip animation.
     */
    private fun setCurPos(pos: Int, eletc: Int) {
        loge("setCurPos"+curRotate)
        if (curRotate == 4 || curRotate == 96) {
            handler.removeCallbacks(runnable)
            handler.removeMessages(UPSETTING)
            handler.removeMessages(DOWNSETTING)
            if (this.eletc != eletc) {
                if (eletc == ELETCENOUGH) {
                    eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
                }
                else if(eletc==ELETCMIDE){
                    eletcIm.setImageResource(R.drawable.icon_yellow_electric_quantity)
                }
                 else if (eletc == ELETCLESS) {
                    eletcIm.setImageResource(R.drawable.icon_red_electric_quantity)
                    // The low-battery snackbar stays until the user taps its action.
                    var snackbar = Snackbar.make(upBtn, getString(R.string.noelect), Snackbar.LENGTH_INDEFINITE)
                    snackbar.setAction("I Know", object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            snackbar.dismiss()
                        }
                    }).show()
                } else {
                    eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
                }
            }
            this.eletc = eletc

            curPos.setProgress(pos)
            handler.removeCallbacks(runnable)
        }
    }

    /**
     * Each step message ends the translation animations, sets type and clears competing step
     * messages. UPSETTING, DOWNSETTING and any unknown code post runnable after 15 ms, and an
     * unknown code is treated as UPSETTING. MIDDSETTING posts nothing, which ends the loop.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            var what = msg.what
            removeCallbacks(runnable)
            removeAnimation()
            if (what == UPSETTING) {
                type = UPSETTING
                removeMessages(DOWNSETTING)
                removeMessages(UPSETTING)
                postDelayed(runnable, 15)
            } else if (what == MIDDSETTING) {
                type = MIDDSETTING
                removeCallbacks(runnable)
                removeMessages(UPSETTING)
                removeMessages(DOWNSETTING)

            } else if (what == DOWNSETTING) {
                type = DOWNSETTING
                removeMessages(UPSETTING)
                removeMessages(DOWNSETTING)
                postDelayed(runnable, 15)
            } else {
                type = UPSETTING
                postDelayed(runnable, 15)
            }
        }

    }
    internal var isRun: Boolean = false
    /**
     * Each run moves progress by one in the direction set by type and queues the next message
     * after limitTiming ms. With 80 ms, each cycle takes about 95 ms including the 15 ms post. The
     * loop continues only while isRun is true.
     */
    internal var runnable: Runnable = object : Runnable {
        override fun run() {
            isSoll=false
            if (type == UPSETTING) {
                if (isRun) {
                    if(curPos!=null){
                        curPos.progress=curPos.progress+1
                    }

                    handler.sendEmptyMessageDelayed(UPSETTING, limitTiming.toLong())
                }
            } else if (type == MIDDSETTING) {
                handler.removeCallbacks(this)
                isRun = false
            } else if (type == DOWNSETTING) {
                if (isRun) {
                    if(curPos!=null){
                        curPos.progress=curPos.progress-1
                    }
                    handler.sendEmptyMessageDelayed(DOWNSETTING, limitTiming.toLong())
                }
            }
        }
    }
    /**
     * When the device is not connected, it starts a connection and shows a toast. The given data
     * is not passed on in that case.
     */
    public fun writeData(data: ByteArray) {
        if (BFBleManager.isConnected(device.device_mac)) {
            BFBleManager.writeData(device.device_mac, data)
        } else {
            BFBleManager.connect(device.device_mac)
            showSuccessToast(context, getString(R.string.connecting))
        }
    }

    /**
     * Keeps repeated reports with bit 1 clear from stacking limit dialogs. It is reset on resume
     * and by either dialog button.
     */
    private var limitDialogShowing = false

    private fun showLimitDialog() {
        if (limitDialogShowing) {
            return
        }
        limitDialogShowing = true
        DialogUtils.showMessageDialog(activity as AppCompatActivity, getString(R.string.limit_setting), getString(R.string.no_litmit), getString(R.string.ok)
                , object : OnDialogListener {
            override fun onCancelClick() {
                limitDialogShowing = false
            }

            override fun onOkClick() {
                limitDialogShowing = false
                LimitSettingActivity.start(activity, false)
            }

        })
    }

    /**
     * OK opens the login screen; Cancel only closes the dialog.
     */
    private fun showPassWrongDialog() {
        DialogUtils.showMessageDialog(activity as AppCompatActivity, getString(R.string.yanzhen_fail), getString(R.string.please_check_pass), getString(R.string.ok)
                , object : OnDialogListener {
            override fun onCancelClick() {

            }

            override fun onOkClick() {
                LoginActivity.start(context)
            }

        })
    }


    /**
     * An empty name only shows a toast. Otherwise the favourite stores the device id and current
     * progress, and it is added both to collects and to the database, so the list shows it without
     * a reload.
     */
    private fun showEditNameDialog() {
        DialogUtils.showInputDialog(activity as AppCompatActivity, getString(R.string.add_collect), getString(R.string.input_collect_name), getString(R.string.ok), getString(R.string.cancel),
                { baseDialog, v, inputText ->
                    if (TextUtils.isEmpty(inputText)) {
                        showSuccessToast(context, R.string.name_not_null)
                    } else {
                        var fav: Fav = Fav()
                        fav.name = inputText
                        fav.mac = device.id
                        fav.pos = curPos.progress.toInt()
                        collects.add(fav)
                        DBUtils.insertFav(fav)
                        showSuccessToast(context, getString(R.string.success))
                        baseDialog.doDismiss()
                    }
                    true
                })
    }

    private var bottomSheetDialog: BottomSheetDialog? = null// 类似于iOS底部弹出样式显示

    /**
     * A long press on collect opens the save dialog; a short press goes through onClick to the
     * list.
     */
    override fun initData() {
        collect.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                showEditNameDialog()
                return true;
            }
        })
    }

    private var closeList: ImageView? = null
    private var collectList: RecyclerView? = null
    private var collectAdapter: CollectAdapter? = null

    /**
     * A new bottom sheet is built on every call. The closeList and collectList fields must be set
     * here before setupCollectListView reads them.
     */
    internal fun _handleColletList() {
        bottomSheetDialog = BottomSheetDialog(context!!)
        var view: View = LayoutInflater.from(context).inflate(R.layout.dialog_list_collect, null)
        bottomSheetDialog!!.setContentView(view)
        closeList = view.findViewById(R.id.close_list)
        collectList = view.findViewById(R.id.collect_list_view)
        closeList!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                CollectActivity.start(context!!)
                bottomSheetDialog!!.dismiss()
            }

        })
        setupCollectListView()
        bottomSheetDialog!!.show()
    }

    private fun setupCollectListView() {
        collectAdapter = CollectAdapter()
        collectList!!.setHasFixedSize(true)
        collectList!!.setItemAnimator(DefaultItemAnimator())
        collectList!!.setLayoutManager(LinearLayoutManager(getContext()))
        collectList!!.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        collectList!!.setAdapter(collectAdapter)
    }

    /**
     * Reads collects directly, so rows follow that list. Even rows get a grey background and odd
     * rows a light yellow one.
     */
    inner class CollectAdapter : RecyclerSwipeAdapter<CollectAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectAdapter.MyViewHolder {
            var itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_index_collect, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.collectName.text = collects[position].name
            if (position % 2 == 0) {
                holder.llLayout.setBackgroundColor(Color.parseColor("#80AAAAAA"))
            } else {
                holder.llLayout.setBackgroundColor(Color.parseColor("#80FFFFCC"))
            }
        }

        override fun getItemCount(): Int {
            return collects.size
        }

        /**
         * Every row uses the same swipe layout id.
         */
        override fun getSwipeLayoutResourceId(position: Int): Int {
            return R.id.swipe
        }

        inner class MyViewHolder : RecyclerView.ViewHolder {

            lateinit var ll: LinearLayout
            lateinit var llLayout: LinearLayout
            lateinit var collectName: TextView

            constructor(itemView: View) : super(itemView) {
                ll = itemView.findViewById(R.id.ll)
                llLayout = itemView.findViewById(R.id.ll_layout)
                collectName = itemView.findViewById(R.id.collectName)

                // The sheet is dismissed at once, and the favourite is applied 100 ms later using
                // adapterPosition at that moment. It sends the stored percentage with the same
                // 52832 scaling as a drag.
                ll.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        view!!.postDelayed({
                            var pos = collects[adapterPosition].pos
                            var sun = collects[adapterPosition].angle
                            prgTx.text = "${pos}%"
                            curPos.progress = pos.toInt()
                            if(52832==device.meshID){
                                writeData(DataCommon.getMoreYesPosData(pos*10+5)!!)
                            }else{
                                writeData(DataCommon.getMorePosData(pos)!!)
                            }
                        }, 100)
                        bottomSheetDialog!!.dismiss()

                    }
                })

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.rol008newfragment
    }

    companion object {

        /**
         * The bundle is empty; all state comes from MyCache in initView.
         */
        fun newInstance(): Rol008NewFragment {
            var rolNewFragment = Rol008NewFragment()
            var bundle: Bundle = Bundle()
            rolNewFragment.arguments = bundle
            return rolNewFragment
        }
    }

    /**
     * Up and Down set isRun, send a command and start the step loop with a message, tilting to 96
     * or 4 over 1500 ms. Add and Sub send WeiDown or WeiUp for meshID 52832. Otherwise they change
     * pos by one, clamped to 0 to 100, and send it as an absolute position. Sub raises curRotate
     * by 10 and Add lowers it by 10, clamped to 4 to 96. Pause clears isRun and sends MIDDSETTING
     * to stop the loop.
     */
    @OnClick(R.id.upBtn, R.id.sub, R.id.pauseBtn, R.id.downBtn, R.id.add, R.id.collect)
    fun onClick(view: View) {
        when (view.id) {
            R.id.upBtn -> {
                isRun = true
                writeData(DataCommon.getUpData())
                handler.sendEmptyMessage(UPSETTING)
                curRotate=96
                startRotateAnimation(lastRotatePos, 96, 1500)
            }
            R.id.downBtn -> {
                isRun = true
                writeData(DataCommon.getDownData())
                handler.sendEmptyMessage(DOWNSETTING)
                curRotate = 4
                startRotateAnimation(lastRotatePos, 4, 1500)
            }
            R.id.sub -> {
                isRun = true
                if(device.meshID==52832){
                    writeData(DataCommon.getWeiUpData())
                }else{
                    if ((--pos) <= 0) {
                        pos = 0
                    }
                    writeData(DataCommon.getMorePosData((pos)))
                }
                loge("subcurRotate=$curRotate")
                if (curRotate < 96) {
                    curRotate=curRotate+10
                    if (curRotate > 96) {
                        curRotate = 96
                    }
                }
            }
            R.id.add -> {
                isRun = true
                if(device.meshID==52832){
                    writeData(DataCommon.getWeiDownData())
                }else{
                    ++pos
                    if (pos >= 100) {
                        pos = 100
                    }
                    writeData(DataCommon.getMorePosData((pos)))
                }
                loge("addcurRotate=$curRotate")
                if (curRotate > 4) {
                    curRotate=curRotate- 10
                    if (curRotate < 4) {
                        curRotate= 4
                    }
                }

            }
            R.id.pauseBtn -> {
                isRun = false
                writeData(DataCommon.getPauseData())
                handler.sendEmptyMessage(MIDDSETTING)
            }
            R.id.collect -> {
                if (collects.size == 0) {
                    showSuccessToast(context, getString(R.string.no_fav))
                } else {
                    _handleColletList()
                }
            }
        }
    }

    /**
     * Drops every pending step so the runnable and handler do not touch views after they are
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
        handler.removeMessages(MIDDSETTING)
    }
}
