/*
 * Controls a BLE device's position from a seek bar, a vertical drag area, continuous up/down/pause
 * buttons and single-step buttons, and mirrors the position as a stack of ten image strips that
 * slide together. User input becomes command bytes from DataCommon, which writeData sends through
 * BFBleManager. Device replies arrive as NotifyData on the main thread while the fragment is
 * resumed. initNotifyData parses them and updates the seek bar through setCurPos, and every
 * progress change drives the strip animation. Continuous movement is a loop between handler
 * messages and runnable that moves progress by one each step until pause or a device report.
 * Devices with meshID 52832 get positions as progress×10+5, others get the raw percentage, and
 * favourites are read and saved through DBUtils.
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
import com.smart.bletimer.weight.CurUpDownRelativeLayout
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseFragment
import kotlinx.android.synthetic.main.rol001fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Rol009Fragment : BaseFragment(), CurUpDownRelativeLayout.onCurListener,SeekBar.OnSeekBarChangeListener{
    /**
     * Measured pixel size of cur_sun; stays 0 until getSize1 reads a laid-out view, and the
     * translation and drag conversions below scale by backgroundheight.
     */
    private var backgroundwidth: Int = 0
    private var backgroundheight:Int=0
    /**
     * The strips that move as one; runnableUi replaces this list once the size is known.
     */
    private var listImage: MutableList<ImageView>? = ArrayList()
    // Polls until the layout has been measured, then builds the image strips on the main thread
    private fun getSize1() {
        object : Thread() {
            override fun run() {
                var isGet=false
                while (!isGet){
                    backgroundwidth= cur_sun.width
                    backgroundheight=cur_sun.height
                    // isGet ends the loop on the first read where both sides are positive, so
                    // runnableUi is posted only once.
                    if (backgroundheight>0&&backgroundwidth>0){
                        isGet=true
                        h.post(runnableUi)
                    }
                }
            }
        }.start()
    }
    /**
     * A no-argument Handler binds to the Looper of the thread creating the fragment, which is
     * where runnableUi runs.
     */
    private val h=Handler()
    internal var runnableUi: Runnable = object : Runnable {
        override fun run() {
            listImage = ArrayList()
            // Each strip takes a tenth of the height: 400 px gives ten 40 px strips, and integer
            // division drops the rest, so 405 px also gives 40.
            var singleHeight=if (backgroundheight>0) backgroundheight/10 else 0
            for (i in 0..9){
                val imageView=ImageView(context)
                imageView.layoutParams= LinearLayout.LayoutParams(backgroundwidth,singleHeight)
                imageView.background=context!!.resources.getDrawable(R.drawable.imagecolor2)
                listImage!!.add(imageView)
                cur_sun.addView(imageView)
            }
        }
    }
    lateinit var device: Device
    /**
     * Set on the first move of a drag and cleared whenever runnable runs.
     */
    internal var isSoll: Boolean = false
    /**
     * Progress at drag start; getProgressData adds the drag offset to it.
     */
    private var startPro = 0
    /**
     * Last known position. Step buttons, notifications and every seek bar change write it, so
     * after setCurPos it holds the shown percentage again.
     */
    var pos: Int = 0


    /**
     * Runs for user, drag, loop and notification changes alike. It cancels only a pending runnable
     * post, not queued UPSETTING/DOWNSETTING messages, so a running loop goes on, and it animates
     * the strips over limitTiming ms.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        pos = progress
        prgTx.setText("$pos" + "%")
        handler.removeCallbacks(runnable)
        startTranslaionAnimation(lastTranslaionPos,progress,limitTiming)
    }
    private var lastTime=0L
    private var lastTranslaionPos:Int=0
    private val animatorList=ArrayList<ObjectAnimator>()
    /**
     * sr is already in pixels; er is a percentage converted here. lastTranslaionPos keeps the
     * pixel target so the next animation starts where this one ends.
     */
    private fun startTranslaionAnimation(sr:Int,er: Int,t: Int){
        if (listImage!=null){
            val verticalTranslationValue  =getTranslaionPost(er)
            removeAnimation()
            listImage!!.forEach {
                translaionAnimation(it, sr, verticalTranslationValue,t)
            }
            lastTranslaionPos=verticalTranslationValue
        }

    }

    /**
     * end() jumps each animator to its final value, so a new animation never starts from a
     * half-way offset.
     */
    private fun removeAnimation() {
        animatorList.forEach {
            it.end()
        }
        animatorList.clear()
    }

    /**
     * Multiplying before dividing keeps precision: 50% of 400 px is 200 px, and 33% of 405 px is
     * 133 px.
     */
    private fun getTranslaionPost(pos:Int): Int {
        return pos*backgroundheight/100
    }

    /**
     * Negative offsets move the strips upward as the percentage grows.
     */
    fun translaionAnimation(imageview:ImageView,sr:Int,er:Int,t:Int){
        val animator:ObjectAnimator=ObjectAnimator.ofFloat(imageview,View.TRANSLATION_Y, -sr.toFloat(), -er.toFloat())
        animator.duration= t.toLong()
        animatorList.add(animator)
        animator.start()
    }
    private var startPointY: Int=0
    /**
     * Sends the released position. A 52832 device gets progress×10+5 (42 becomes 425); any other
     * device gets the percentage.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val pros = seekBar!!.progress
        if (device!!.meshID==52832){
            val moreYesPosData = DataCommon.getMoreYesPosData(pros * 10+5)
            writeData(moreYesPosData)
        }else{
            val morePosData = DataCommon.getMorePosData(pros)

            writeData(morePosData)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Stops a pending step and records the drag origin and the progress it starts from.
     */
    override fun onSollStart(startX: Int, startY: Int) {
        handler.removeCallbacks(runnable)
        startPointY=startY
        if (curPos!=null){
            startPro=curPos.progress
        }
    }
    /**
     * Only the first move of a drag cancels a pending step; later moves just set progress, which
     * animates through onProgressChanged.
     */
    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {
        if (!isSoll){
            isSoll=true
            handler.removeCallbacks(runnable)
        }
        val progressData = getProgressData(endY)
        curPos.progress = progressData

    }

    /**
     * Same encoding as onStopTrackingTouch, sent once the drag ends.
     */
    override fun onSollEnd(type: Int) {
        val pros = curPos.progress

        if (device!!.meshID==52832){
            val moreYesPosData = DataCommon.getMoreYesPosData(pros * 10+5)
            writeData(moreYesPosData)
        }else{
            val morePosData = DataCommon.getMorePosData(pros)
            writeData(morePosData)
        }

    }
    /**
     * Upward drags lower Y, so delta is positive: start 300, end 200, height 400 gives 100*100/400
     * = 25, added to startPro. SeekBar.setProgress clamps the sum to the bar's range.
     */
    private fun getProgressData(endPointY:Int): Int {
        val detalY=startPointY-endPointY
        val pros: Int =(detalY*100)/backgroundheight
        return startPro+pros
    }



    /**
     * A long press on the favourite button saves the current position under a name.
     */
    override fun initData() {
        collect.setOnLongClickListener {
            showEditNameDialog()
            true
        }
    }
    /**
     * Makes repeated notifications with the limit bit clear open only one dialog; either button or
     * onResume resets it.
     */
    private var limitDialogShowing = false
    private fun showLimitDialog() {
        if (limitDialogShowing) {
            return
        }
        limitDialogShowing = true
        DialogUtils.showMessageDialog(activity as AppCompatActivity?, getString(R.string.limit_setting), getString(
                R.string.no_litmit
        ), getString(R.string.ok), object : OnDialogListener {
            override fun onOkClick() {
                limitDialogShowing = false
                LimitSettingActivity.start(activity as Context,false)
            }
            override fun onCancelClick() { limitDialogShowing = false }
        })
    }
    /**
     * Shown for a 0xd4 reply whose byte 6 is zero; OK opens the login screen.
     */
    private fun showPassWrongDialog() {
        DialogUtils.showMessageDialog(activity as AppCompatActivity?, getString(R.string.yanzhen_fail), getString(
                R.string.please_check_pass
        ), getString(R.string.ok), object : OnDialogListener {
            override fun onOkClick() {
                LoginActivity.start(context)
            }
            override fun onCancelClick() {}
        })
    }
    /**
     * Turns the length from a 0xd1 reply into the per-step delay: 3200 gives 80 ms, and values
     * under 40 give 0.
     */
    private fun initLitmitTiming(litmitLenght: Int) {
        loge(litmitLenght.toString())
         limitTiming=litmitLenght/40
    }
    /**
     * Starts at -1, matching no level, so the first notification always sets the battery icon.
     */
    private var eletc:Int=-1
    /**
     * The lateinit device must be set here before any click or notification uses it; size polling
     * also starts here.
     */
    override fun initView() {
        device = MyCache.getCurDevice()
        rtLayout.setListener(this)
        curPos.setOnSeekBarChangeListener(this)
        getSize1()
    }

    override fun getLayoutId(): Int {
        return R.layout.rol001fragment
    }

    override fun initEvent() {

    }
    /**
     * Message codes for handler, also stored in type to choose what runnable does.
     */
    val UPSETTING=1
    val MIDDSETTING=2
    val DOWNSETTING=3

    var type:Int=0
    /**
     * Per-step delay and strip animation length in ms; stays 80 until a 0xd1 reply sets it.
     */
    var limitTiming=80

    /**
     * Each message cancels a pending step and drops queued messages for the other direction. Up
     * re-posts runnable after 37 ms, down after 25 ms, and any unknown code acts as up after 25
     * ms. MIDDSETTING ends the strip animations and drops both directions.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val ele = msg.what
            removeCallbacks(runnable)
            if (ele==UPSETTING){
                type=UPSETTING
                removeMessages(DOWNSETTING)
                postDelayed(runnable,37)
            }else if (ele==MIDDSETTING){
                type = MIDDSETTING
                removeAnimation()
                removeCallbacks(runnable)
                removeMessages(UPSETTING)
                removeMessages(DOWNSETTING)
            }else if (ele==DOWNSETTING){
                type=DOWNSETTING
                removeMessages(UPSETTING)
                postDelayed(runnable,25)
            }else{
                type=UPSETTING
                postDelayed(runnable,25)
            }
        }
    }
    /**
     * One loop step: while isRun is true it moves progress by one and queues the next message
     * after limitTiming. With 80 ms an up step repeats about every 80+37 = 117 ms and a down step
     * every 105 ms.
     */
    internal var runnable: Runnable = object : Runnable {
        override fun run() {
            isSoll=false
            if (type==UPSETTING){
                if (isRun){
                    if (curPos!=null){
                        curPos.progress = curPos.progress + 1
                    }
                    handler.sendEmptyMessageDelayed(UPSETTING,limitTiming.toLong())
                }
            }else if (type==MIDDSETTING){
                handler.removeCallbacks(this)
                isRun=false
            }else if (type==DOWNSETTING){
                if (isRun){
                    if (curPos!=null){
                        curPos.progress = curPos.progress - 1
                    }
                    handler.sendEmptyMessageDelayed(DOWNSETTING,limitTiming.toLong())
                }
            }
        }
    }
    companion object {

        /**
         * Arguments are an empty Bundle; the device comes from MyCache in initView.
         */
        fun newInstance(): Rol009Fragment {
            val fragment = Rol009Fragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Values that data[5] and 0x18 can take; the fourth value, 24, falls to the green icon in
     * setCurPos.
     */
    val ELETCENOUGH=0
    val ELETCMIDE=8
    val ELETCLESS=16

    /**
     * Stops local stepping so the device-reported position wins. The icon changes only when the
     * level differs from the last one, and the low level also shows a snackbar that stays until
     * dismissed. Setting progress then animates through onProgressChanged.
     */
    private fun setCurPos(pos:Int,eletc:Int){
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
        if (this.eletc!=eletc){
            if (eletc== ELETCENOUGH){
                eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
            }else if (eletc== ELETCMIDE){
                eletcIm.setImageResource(R.drawable.icon_yellow_electric_quantity)
            }else if (eletc== ELETCLESS){
                eletcIm.setImageResource(R.drawable.icon_red_electric_quantity)
                val snackBar = Snackbar.make(upBtn, getString(R.string.noelect), Snackbar.LENGTH_INDEFINITE)
                snackBar.setAction("I Know"){
                    snackBar.dismiss()
                }
                snackBar.show()
            }else{
                eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
            }
        }
        this.eletc=eletc
        curPos.progress=pos
        handler.removeCallbacks(runnable)
    }

    internal var isRun:Boolean=false
    /**
     * Replies with byte 3 equal to 0x08 or 0x0a are ignored; byte 4 picks the handling.
     */
    private fun initNotifyData(data: ByteArray) {
        if (data[3].toInt() and 0xFF != 0x08&&data[3].toInt() and 0xFF != 0x0a){
            if (data[4].toInt() and 0xFF==0xb1){
                val currentVersion = data[9]
                // 24-bit big-endian value from bytes 5–7: 01 02 03 gives 0x010203.
                val ppLong = ((data[7].toInt() and 0xFF) or ((data[6].toInt() and 0xFF).shl(8)) or ((data[5].toInt() and 0xFF).shl(16))) and 0xFFFFFF

                val pid: Int = ppLong
                val checkDfuBean = CheckDfuBean()
                checkDfuBean.currentVersion=currentVersion.toInt()
                checkDfuBean.pid=pid
                EventBus.getDefault().post(checkDfuBean)
                return
            }
            // No return here, so a 0xd1 reply also goes through the position branch below.
            if (data[4].toInt() and 0xFF==0xd1){
                if (data.size>=11){
                    val pos = data[9].toInt() and 0xFF
                    val pos1 = data[10].toInt() and 0xFF

                    // Little-endian from bytes 9 and 10: 0x80, 0x0C gives 3200.
                    val lenght= pos or pos1.shl(8)
                    initLitmitTiming(lenght)
                }
            }
            // Returns only on a failed check; otherwise parsing goes on.
            if (data[4].toInt() and 0xFF==0xd4){
                val isOk=data[6].toInt() and 0xFF!=0x00
                if (!isOk){
                    showPassWrongDialog()
                    return
                }
            }
            // Reply length sets the encoding. From 9 bytes up, bytes 7–8 are read and the device
            // is stored as 52832; shorter replies read byte 6 and store 52810, except for
            // localName HD0100. The database is written only when the id changes.
            if (data[4].toInt() and 0xFF==0xd2 || data[4].toInt() and 0xFF==0xda ||data[4].toInt() and 0xFF==0xd1){
                if (data!!.size>=9){
                    val pos = data[7].toInt() and 0xFF
                    val pos1 = data[8].toInt() and 0xFF
                    // Little-endian: 0xA9, 0x01 gives 425, so a 52832 device passes 42 to
                    // setCurPos.
                    this.pos =pos or (pos1.shl(8))
                    if (device.meshID!=52832){
                        device.meshID=52832
                        DBUtils.updateDevice(device)
                    }
                }else{
                    pos =data[6].toInt() and 0xFF
                    if (device.meshID!=52810){
                        if (device.localName!="HD0100"){
                            device.meshID=52810
                            DBUtils.updateDevice(device)
                        }
                    }
                }
                loge("pos==" + data[6] + "~~~~~posLong=" + pos)
                // Keeps bits 3 and 4 of byte 5, giving 0, 8, 16 or 24.
                val strEle = data[5].toInt() and 0x18
                loge(strEle.toByte().toString())
                // Bit 1 of byte 5 clear opens the limit dialog; the flag is posted on EventBus as
                // a Byte either way.
                val limitFlag=(data[5].toInt() and 0x02).toByte()
                if (limitFlag==0x00.toByte()){
                    showLimitDialog()
                }
                Log.e("onCharacteristicChanged","onCharacteristicChanged: " + limitFlag)
                EventBus.getDefault().post(limitFlag)

                if (device.meshID==52832){
                    setCurPos(pos / 10,strEle)
                }else{
                    setCurPos(pos,strEle)
                }
            }
        }
    }
    /**
     * ButterKnife routes these six buttons to onClick.
     */
    @OnClick(
            R.id.add,   R.id.downBtn,  R.id.pauseBtn, R.id.collect, R.id.sub, R.id.upBtn)
    fun onClick(view: View) {

        when(view.id){
            // Sends the up command, then starts the step loop; it runs until pause or a device
            // report cancels it.
            R.id.upBtn->{
                isRun=true
                val upData = DataCommon.getUpData()
                writeData(upData)
                handler.sendEmptyMessage(UPSETTING)
            }
            // A 52832 device gets a step command. Others get an absolute position one higher,
            // capped at 100, so 100 stays 100.
            R.id.add->{
                isRun=true
                if (device.meshID==52832){
                    val weiUpData = DataCommon.getWeiUpData()
                    writeData(weiUpData)

                }else{
                    pos++

                    if (pos >= 100) pos = 100
                    val morePosData = DataCommon.getMorePosData(pos)
                    writeData(morePosData)
                }
            }
            // collects is reloaded in onResume, so an empty favourites list shows a toast instead
            // of the sheet.
            R.id.collect->{
                if (collects.size==0){
                    showSuccessToast(context,getString(R.string.no_fav))
                }else{
                    _handleColletList()
                }
            }
            // Clearing isRun stops further steps; MIDDSETTING also clears queued messages and
            // animations.
            R.id.pauseBtn->{
                isRun=false
                val pauseData = DataCommon.getPauseData()
                writeData(pauseData)

                handler.sendEmptyMessage(MIDDSETTING)
            }
            // Mirror of add: step command for 52832, else one lower with a floor of 0.
            R.id.sub->{

                isRun=true
                if (device.meshID==52832){
                    val weiDownData = DataCommon.getWeiDownData()
                    writeData(weiDownData)
                }else{
                    pos--
                    if (pos <= 0) pos = 0
                    val morePosData = DataCommon.getMorePosData(pos)
                    writeData(morePosData)
                }
            }

            R.id.downBtn->{
                isRun=true
                val downData = DataCommon.getDownData()
                writeData(downData)
                handler.sendEmptyMessage(DOWNSETTING)
            }

        }
    }

    /**
     * Location request, posted 800 ms after each resume and cancelled in onPause.
     */
    private val locationRunnable = Runnable { writeData(DataCommon.getLocation()) }

    /**
     * Registration here pairs with unregister in onPause. Favourites are reloaded on each resume,
     * so ones edited in CollectActivity appear.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        limitDialogShowing = false
        handler.postDelayed(locationRunnable, 800)
        collects = DBUtils.getFavList(device.id) as ArrayList<Fav>
    }

    /**
     * Empties the handler queue so no step touches views after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
        handler.removeMessages(MIDDSETTING)

    }


    private var collects = ArrayList<Fav>()

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(locationRunnable)
        BaseDialog.unload()
    }

    /**
     * Writes only when connected; otherwise it starts a connection and shows a toast, and the data
     * is not sent.
     */
    fun writeData(data: ByteArray) {
        if (BFBleManager.isConnected(device.device_mac)) {
            BFBleManager.writeData(device.device_mac, data)
        } else {
            BFBleManager.connect(device.device_mac)
            showSuccessToast(context,getString(R.string.connecting))
        }
    }
    /**
     * Stores the current progress under the typed name, both in memory and in the database; an
     * empty name only shows a toast.
     */
    private fun showEditNameDialog() {
        DialogUtils.showInputDialog(activity as AppCompatActivity?, getString(R.string.add_collect), getString(
                R.string.input_collect_name), getString(R.string.ok), getString(R.string.cancel), object : OnInputDialogButtonClickListener {
            override fun onClick(baseDialog: BaseDialog, v: View?, inputText: String): Boolean {
                if (TextUtils.isEmpty(inputText)) {
                    showSuccessToast(context,R.string.name_not_null)
                } else {
                    val f = Fav()
                    f.name=inputText
                    f.mac=device.id
                    f.pos=curPos.progress
                    collects.add(f)
                    DBUtils.insertFav(f)
                    showSuccessToast(context,getString(R.string.success))
                    baseDialog.doDismiss()
                }
                return true
            }
        })
    }
    private var collectAdapter: CollectAdapter? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var closeList: ImageView? = null

    private var collectList: RecyclerView? = null
    /**
     * Builds a new bottom sheet on each call; the close icon opens CollectActivity and then
     * dismisses.
     */
    internal fun _handleColletList() {
        bottomSheetDialog = BottomSheetDialog(context!!)
        val view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list_collect, null)
        bottomSheetDialog!!.setContentView(view)
        closeList = view.findViewById<View>(R.id.close_list) as ImageView

        collectList = view.findViewById<View>(R.id.collect_list_view) as RecyclerView

        closeList!!.setOnClickListener {
            CollectActivity.start(context!!)
            bottomSheetDialog!!.dismiss()
        }
        setupCollectListView()
        bottomSheetDialog!!.show()
    }

    /**
     * The adapter reads collects directly, so the list shows the favourites as they are at bind
     * time.
     */
    private fun setupCollectListView() {
        collectAdapter = CollectAdapter()
        collectList!!.setHasFixedSize(true)
        collectList!!.setItemAnimator(DefaultItemAnimator())
        collectList!!.setLayoutManager(LinearLayoutManager(context))
        collectList!!.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        collectList!!.setAdapter(collectAdapter)
    }

    /**
     * Delivered on the main thread, and only between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        val data = notifyData.data
        initNotifyData(data)
    }

    /**
     * Rows alternate colour by even and odd position.
     */
    inner class CollectAdapter : RecyclerSwipeAdapter<CollectAdapter.MyViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_index_collect, parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
            viewHolder.collectName.text = (collects!![position].name)
            if (position % 2 == 0)
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80AAAAAA"))
            else
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80FFFFCC"))
        }

        override fun getItemCount(): Int {
            return collects!!.size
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
                collectName = itemView.findViewById(R.id.collectName)
                // A tap dismisses the sheet at once. After 100 ms it applies the favourite's
                // position to the text and seek bar and sends it with the same encoding as
                // onStopTrackingTouch, reading adapterPosition inside the delayed block.
                ll.setOnClickListener { v ->
                    v.postDelayed({
                        val pos = collects!![adapterPosition].pos
                        val angle = collects!![adapterPosition].angle
                        prgTx!!.setText("$pos" + "%")
                        curPos.progress = pos
                        if (52832==device!!.meshID){
                            val moreYesPosData = DataCommon.getMoreYesPosData(pos * 10+5)
                            writeData(moreYesPosData)
                        }else{
                            val morePosData = DataCommon.getMorePosData(pos)
                            writeData(morePosData)
                        }
                    }, 100)
                    bottomSheetDialog!!.dismiss()
                }
            }
        }
    }

}
