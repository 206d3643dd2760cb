/*
 * Drives a position-controlled BLE device from a seek bar, a vertical drag area and up/down/pause
 * buttons, and mirrors its reported state on screen. Outgoing commands all go through writeData,
 * which connects first when the link is down. Notifications arrive over EventBus and are parsed in
 * initNotifyData, which sets the seek bar's progress. Every progress change then animates a stack
 * of ten image strips by its translationY. While a direction button is active, a Handler and
 * Runnable pair steps the progress by one per cycle until pause or a device report stops it. Saved
 * favourite positions are listed in a bottom sheet and can be sent back to the device.
 */
package com.smart.bletimer.control.ui.rol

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

import kotlinx.android.synthetic.main.rol008newfragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the listener for both the drag area rtLayout and the seek bar curPos, so both input
 * paths end in the seek bar's progress.
 */
class Rol008B50Fragment : BaseFragment(), CurUpDownRelativeLayout.onCurListener,
    SeekBar.OnSeekBarChangeListener {
    override fun getLayoutId() = R.layout.rol008newfragment

    override fun initEvent() {

    }

    /**
     * device is lateinit, so it must be assigned here before writeData, onResume or the dialogs
     * read it; reading it earlier throws.
     */
    override fun initView() {


        device = MyCache.getCurDevice()
        rtLayout.setListener(this)
        curPos.setOnSeekBarChangeListener(this)


        getSize1()
    }

    /**
     * Layout sizes are zero until the view has been measured, so a background thread reads
     * cur_sun's size in a loop until both values are positive. It then posts runnableUi to h so
     * the strips are added on the thread that owns h.
     */
    private fun getSize1() {
        object : Thread() {
            override fun run() {
                var isCai = 0;
                while (isCai == 0) {
                    backgroundwidth = cur_sun.getWidth()
                    backgroundheight = cur_sun.getHeight()
                    if (backgroundheight > 0 && backgroundwidth > 0) {
                        isCai = 1
                        h.post(runnableUi)
                        return;
                    }
                }

            }


        }.start()

    }

    /**
     * Pixel offset where the last animation ended; the next animation starts from it so the strips
     * continue from where they were.
     */
    private var lastTranslaionPos = 0;


    private var listImage: MutableList<ImageView>? = ArrayList()
    private val h = Handler()
    /**
     * Builds ten strips, each the full width and a tenth of the height, and adds them to cur_sun;
     * a height of 500 px gives strips of 50 px. listImage is replaced, so only the newest strips
     * are animated.
     */
    internal var runnableUi: Runnable = object : Runnable {
        override fun run() {
            listImage = ArrayList()
            val temph = if (backgroundheight > 0) backgroundheight / 10 else 0
            //10个背景图片,通过循环遍历添加给线性布局
            for (i in 0..9) {
                val imageView = ImageView(context)
                imageView.layoutParams = LinearLayout.LayoutParams(backgroundwidth, temph)
                imageView.background =
                    context!!.resources.getDrawable(R.drawable.imagecolor2)
                listImage!!.add(imageView)
                cur_sun.addView(imageView)
            }
        }
    }
    /**
     * Keeps the animators that are running so removeAnimation can end them before new ones start
     * on the same views.
     */
    private var animatorList: MutableList<ObjectAnimator> = ArrayList<ObjectAnimator>()


    /**
     * Milliseconds used as the animation duration and as the delay between steps in runnable. It
     * is replaced by initLitmitTiming when a 0xd1 frame arrives.
     */
    var limitTiming = 80

    /**
     * sr is already in pixels (lastTranslaionPos), while er is a percentage converted here. With a
     * height of 400 px and er of 25, the strips move to 100 px.
     */
    private fun startTranslaionAnimation(sr: Int, er: Int, t: Int) {
        if (listImage != null) {
            var tempr = getTranslaionPost(er);
            removeAnimation()
            for (i in listImage!!) {
                translaionAnimation(i, sr, tempr, t);
            }
            lastTranslaionPos = tempr;
        }
    }

    /**
     * ObjectAnimator.end() sets each animator to its end value at once, so the strips jump to the
     * last target rather than keep two animations on one view.
     */
    private fun removeAnimation() {
        for (i in animatorList) {
            i.end();
        }
        animatorList.clear();
    }

    /**
     * Integer arithmetic truncates: 33% of 250 px gives 82. A height of zero gives 0.
     */
    private fun getTranslaionPost(pos1: Int): Int {
        return pos1 * backgroundheight / 100;
    }


    /**
     * SeekBar calls this for programmatic setProgress as well as user drags. Device reports, drag
     * gestures, favourites and the step loop therefore all update pos, the label and the animation
     * here.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

        pos = progress;



        var temppos = progress;
        prgTx.setText(temppos.toString() + "%")
        handler.removeCallbacks(runnable);
        startTranslaionAnimation(lastTranslaionPos, temppos, limitTiming);
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {


    }

    /**
     * Sends the scaled value progress * 10 + 5, so a release at 42 sends 425.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val data = DataCommon.getMoreYesPosData(seekBar!!.progress * 10 + 5)
        writeData(data)

    }


    /**
     * Records the touch start and the progress at that moment; getProgressData measures each later
     * move against this pair.
     */
    override fun onSollStart(startX: Int, startY: Int) {
        handler.removeCallbacks(runnable);
        startPointY = startY;
        if (curPos != null) {
            startPro = curPos.progress
        }

    }

    private var startPointY = 0;
    private var startPro = 0;

    /**
     * isSoll is set once per drag and cleared only by runnable. SeekBar clamps the computed value
     * to its range, so a drag past either end stops at the limit.
     */
    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {
        if (!isSoll) {
            isSoll = true;
            handler.removeCallbacks(runnable);
        }
        val temp = endY;
        val tempPos = getProgressData(temp)
        curPos.setProgress(tempPos)

    }

    /**
     * Sends the final progress with the same scaling as onStopTrackingTouch.
     */
    override fun onSollEnd(type: Int) {
        val data = DataCommon.getMoreYesPosData(curPos.progress * 10 + 5)
        writeData(data)

    }

    internal var isSoll = false;

    /**
     * Moving up (smaller Y) raises the progress. Starting at Y 600 with progress 30 and moving to
     * Y 500 over a 400 px height gives 30 + 100*100/400 = 55.
     */
    private fun getProgressData(endPointY: Int): Int {

        val tempPro = (startPointY - endPointY) * 100 / backgroundheight
        return startPro + tempPro
    }

    /**
     * Offsets are negated, so larger positions move the strip upward. Each animator is stored so a
     * later call can end it.
     */
    fun translaionAnimation(imageview: ImageView, sr: Int, er: Int, t: Int) {
        val valueAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
            imageview,  //要动画的对象
            View.TRANSLATION_Y,  //设置Y轴平移动画
            -sr.toFloat(),  //起始偏移量
            -er.toFloat() //结束偏移量
        )
        .setDuration(t.toLong());


        animatorList.add(valueAnimator);
        valueAnimator.start() //启动动画
    }


    lateinit var device: Device
    private var backgroundheight = 0;
    private var backgroundwidth = 0;


    /**
     * Asks the device for its position; posted with a delay in onResume and cancelled in onPause.
     */
    private val locationRunnable = Runnable { writeData(DataCommon.getLocation()) }

    /**
     * Registration here and removal in onPause mean notifications are parsed only while the
     * fragment is resumed. The favourites list is reloaded from the database on each resume.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        limitDialogShowing = false
        handler.postDelayed(locationRunnable, 800)

        val temp = DBUtils.getFavList(device.id)
        collects = temp as ArrayList<Fav>
    }

    /**
     * Cancels a position query that has not run yet, so it is not written after the fragment
     * pauses.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(locationRunnable)
        BaseDialog.unload()
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so initNotifyData can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data)
    }

    /**
     * Parses one notification frame: byte 3 values 0x08 and 0x0A are ignored, and byte 4 selects
     * the handling. A 0xd1 frame first updates limitTiming and then also passes through the
     * position branch below.
     */
    @SuppressLint("SetTextI18n")
    private fun initNotifyData(data: ByteArray) {
        if ((data[3].toInt() and 0xff) == 0x08 || (data[3].toInt() and 0xff) == 0x0A) return
        if ((data[4].toInt() and 0xff) == 0xb1) {
            val version = data[9]
            // Bytes 5 to 7 are joined big-endian into one 24-bit value that is posted with byte 9
            // as a CheckDfuBean for other subscribers.
            val pro = (data[5].toInt() and 0xff).shl(16) or (data[6].toInt() and 0xff).shl(8) or (data[7].toInt() and 0xff)
            val pid = pro and 0x00FFFFFF
            val bean = CheckDfuBean()
            bean.currentVersion = version.toInt()
            bean.pid = pid
            EventBus.getDefault().post(bean)
            return
        }


        //获取限位正反转时间
        if ((data[4].toInt() and 0xff) == 0xd1 && data.size >= 11) {
            // Bytes 9 and 10 are little-endian: 0x20 then 0x03 gives 0x0320 = 800, so limitTiming
            // becomes 20.
            val localtion = (data[9].toInt() and 0xff) or ((data[10].toInt() and 0xff).shl(8))
            initLitmitTiming(localtion);
        }


        if ((data[4].toInt() and 0xff) == 0xd4 && (data[6].toInt()) == 0x00) {
            //密码错误
            showPassWrongDialog()
            return;
        }
        if ((data[4].toInt() and 0xff) == 0xd2 || (data[4].toInt() and 0xff) == 0xda || (data[4].toInt() and 0xff) == 0xd1) {
            // Frames of at least 9 bytes carry a 16-bit little-endian position in bytes 7 and 8
            // and set meshID to 52832. Shorter frames use byte 6 and set 52810 unless localName is
            // HD0100. The database is updated only when meshID actually changes.
            if (data.size >= 9) {

                pos = (data[7].toInt() and 0xff) or ((data[8].toInt() and 0xff).shl(8))

                if (device!!.meshID != 52832) {
                    device!!.meshID = 52832;
                    DBUtils.updateDevice(device!!);
                }

            } else {
                pos = (data[6].toInt() and 0xff)
                if (device!!.meshID != 52810 && device.localName != "HD0100") {
                    device!!.meshID = 52810;
                    DBUtils.updateDevice(device!!);
                }
            }
            loge("pos==" + data[6] + "~~~~~" + "posLong=" + pos)

            // Keeps bits 3 and 4 of byte 5, giving 0x00, 0x08, 0x10 or 0x18, which setCurPos
            // compares with the ELETC constants; 0x18 falls to the default icon.
            val pow = (data[5].toInt() and 0x18).toByte()

            loge(pow.toString())
            // Bit 1 of byte 5. When it is zero the limit dialog is shown, and the value is always
            // posted as a Byte event.
            val on_off = (data[5].toInt() and 0x02).toByte()


            if (on_off.toInt() == 0) {
                //显示限位提醒
                showLimitDialog();
            }


            Log.e(
                "onCharacteristicChanged",
                "onCharacteristicChanged: " + on_off
            );
            EventBus.getDefault().post(on_off)

            // For 52832 devices the position is scaled by 10, which matches the * 10 + 5 used when
            // sending. A report of 420 sets the progress to 42.
            if (device!!.meshID == 52832) {
                setCurPos(pos / 10, pow.toInt())
            } else {
                setCurPos(pos, pow.toInt())
            }

        }
    }

    /**
     * Divides the reported value by 40; 4000 gives a step and animation time of 100 ms.
     */
    private fun initLitmitTiming(litmitLenght: Int) {

        loge("" + litmitLenght)
        limitTiming = litmitLenght / 40;
    }


    var pos = 0
    /**
     * A device report wins over local stepping, so any pending runnable and direction messages are
     * dropped first. The icon changes only when the level differs from the last one, so the
     * low-level snackbar appears once per change into that state. setProgress then triggers
     * onProgressChanged and the animation.
     */
    private fun setCurPos(pos1: Int, eletc: Int) {
        handler.removeCallbacks(runnable);
        handler.removeMessages(UPSETTING);
        handler.removeMessages(DOWNSETTING);
        if (this?.eletc != eletc) {
            if (eletc == ELETCENOUGH) {
                eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
            } else if (eletc == ELETCMIDE) {
                eletcIm.setImageResource(R.drawable.icon_yellow_electric_quantity)
            } else if (eletc == ELETCLESS) {
                eletcIm.setImageResource(R.drawable.icon_red_electric_quantity)
                val snackbar = Snackbar.make(upBtn, getString(R.string.noelect), Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction("I Know", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        snackbar.dismiss()
                    }
                })
                snackbar.show()
            } else {
                eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
            }
        }
        this?.eletc = eletc;
        curPos.setProgress(pos1)
        handler.removeCallbacks(runnable);
    }


    /**
     * Match the values produced by masking byte 5 with 0x18 in initNotifyData.
     */
    val ELETCENOUGH = 0X00
    val ELETCMIDE = 0X08
    val ELETCLESS = 0X10

    /**
     * Starts at -1 so the first report always sets the icon.
     */
    private var eletc = -1;
    //初始化数据

    override fun initData() {
        collect.setOnLongClickListener {
            showEditNameDialog()
            true
        }
    }

    /**
     * Stops repeated reports from stacking limit dialogs. It is cleared by either dialog button
     * and again in onResume.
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
            getString(R.string.no_litmit), getString(R.string.ok), object : OnDialogListener {
                override fun onOkClick() {
                    limitDialogShowing = false
                    LimitSettingActivity.start(activity, false)
                }

                override fun onCancelClick() {
                    limitDialogShowing = false
                }
            })
    }

    /**
     * Choosing OK opens the login screen; cancel only closes the dialog.
     */
    private fun showPassWrongDialog() {
        DialogUtils.showMessageDialog(
            activity as AppCompatActivity,
            getString(R.string.yanzhen_fail),
            getString(R.string.please_check_pass), getString(R.string.ok), object : OnDialogListener {
                override fun onOkClick() {
                    LoginActivity.start(context)
                }

                override fun onCancelClick() {

                }
            })
    }

    /**
     * An empty name shows a message and leaves the dialog open. Otherwise the favourite stores the
     * device id and the current progress, and goes into both the in-memory list and the database,
     * so the list matches without reloading. The dialog is dismissed explicitly only on success.
     */
    private fun showEditNameDialog() {
        DialogUtils.showInputDialog(
            activity as AppCompatActivity,
            getString(R.string.add_collect),
            getString(R.string.input_collect_name),
            getString(R.string.ok),
            getString(R.string.cancel),
            object : OnInputDialogButtonClickListener {
                override fun onClick(baseDialog: BaseDialog, v: View?, inputStr: String): Boolean {
                    if (TextUtils.isEmpty(inputStr)) {
                        showSuccessToast(context, R.string.name_not_null)
                    } else {
                        val fav = Fav()
                        fav.name = inputStr
                        fav.mac = device.id
                        fav.pos = curPos.progress
                        collects.add(fav)
                        DBUtils.insertFav(fav)
                        showSuccessToast(context, getString(R.string.success))
                        baseDialog.doDismiss()
                    }
                    return true
                }
            })
    }


    //  注意： 这是定义的一个常量

    val UPSETTING = 1
    val MIDDSETTING = 2
    val DOWNSETTING = 3

    /**
     * Messages choose the step direction and restart runnable after a short delay: 37 ms for up,
     * 25 ms for down and for any other code, which is treated as up. MIDDSETTING ends the
     * animations and clears the pending runnable and the direction messages.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what

            removeCallbacks(runnable)
            if (what == UPSETTING) {
                type = UPSETTING
                removeMessages(DOWNSETTING)
                postDelayed(runnable, 37)
            } else if (what == MIDDSETTING) {
                type = MIDDSETTING
                removeAnimation();//假性停在当前位置
                removeCallbacks(runnable)
                removeMessages(UPSETTING)
                removeMessages(DOWNSETTING)
            } else if (what == DOWNSETTING) {
                type = DOWNSETTING
                removeMessages(UPSETTING)
                postDelayed(runnable, 25)
            } else {
                type = UPSETTING
                postDelayed(runnable, 25)
            }
        }
    }
    /**
     * Set by the direction buttons and cleared by pause. runnable steps only while it is true, so
     * clearing it ends the loop after the current step.
     */
    internal var isRun = false;
    /**
     * Each run moves the progress by one and schedules the next step as a message after
     * limitTiming. handleMessage adds its own delay, so with limitTiming 80 an up step takes about
     * 117 ms and a down step about 105 ms. The removeCallbacks in onProgressChanged does not break
     * the loop, because the next step is queued as a message.
     */
    internal var runnable: Runnable = object : Runnable {
        override fun run() {
            isSoll = false;

            if (type == UPSETTING) {

                if (isRun) {
                    if (curPos != null) {
                        curPos.setProgress(curPos.progress + 1)
                    }
                    handler.sendEmptyMessageDelayed(UPSETTING, limitTiming.toLong());
                }
            } else if (type == MIDDSETTING) {
                handler.removeCallbacks(this);
                isRun = false;
            } else if (type == DOWNSETTING) {
                if (isRun) {
                    if (curPos != null) {
                        curPos.setProgress(curPos.progress - 1)
                    }
                    handler.sendEmptyMessageDelayed(DOWNSETTING, limitTiming.toLong());
                }
            }
        }
    }
    /**
     * Last direction chosen by handler; runnable reads it on each step.
     */
    var type = 0;


    @OnClick(
        R.id.upBtn,
        R.id.downBtn,
        R.id.collect,
        R.id.add,
        R.id.pauseBtn,
        R.id.sub
    )
    /**
     * add and sub send their commands and set isRun but queue no message, so the progress moves
     * only when the device reports. As the code stands, add sends getWeiDownData and sub sends
     * getWeiUpData.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.add -> {
                isRun = true;
                val data = DataCommon.getWeiDownData()
                writeData(data)
            }

            R.id.sub -> {
                isRun = true;
                val data = DataCommon.getWeiUpData()
                writeData(data)
            }



            R.id.collect -> {
                if (collects.size == 0) {
                    showSuccessToast(context, getString(R.string.no_fav))
                } else {
                    _handleColletList()
                }
            }

            // The pause command is written before MIDDSETTING stops the local loop and freezes the
            // strips.
            R.id.pauseBtn -> {
                isRun = false;
                val data = DataCommon.getPauseData()
                writeData(data)
                handler.sendEmptyMessage(MIDDSETTING)
            }
            // The up and down buttons start local stepping so the bar moves while the device runs;
            // the next report from the device corrects it through setCurPos.
            R.id.upBtn -> {
                isRun = true;
                val data = DataCommon.getUpData()
                writeData(data)
                handler.sendEmptyMessage(UPSETTING)
            }

            R.id.downBtn -> {
                isRun = true;
                val data = DataCommon.getDownData()
                writeData(data)
                handler.sendEmptyMessage(DOWNSETTING)
            }
            else -> {
            }
        }
    }

    /**
     * Drops every pending step so runnable and handler stop touching curPos after the views are
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(runnable);
        handler.removeMessages(UPSETTING);
        handler.removeMessages(DOWNSETTING);
        handler.removeMessages(MIDDSETTING);
    }

    /**
     * When the link is down, the data is not queued: a connection is started, a message is shown,
     * and the caller must send again.
     */
    fun writeData(data: ByteArray) {
        if (BFBleManager.isConnected(device.device_mac)) {
            BFBleManager.writeData(device.device_mac, data)
        } else {
            BFBleManager.connect(device.device_mac)
            showSuccessToast(context, getString(R.string.connecting))
        }
    }

    /**
     * In-memory favourites for the current device. It backs CollectAdapter and is reloaded on each
     * resume.
     */
    private var collects: ArrayList<Fav> = ArrayList()


    private var collectList: RecyclerView? = null


    //收藏列表展示
    private var bottomSheetDialog: BottomSheetDialog? = null


    private var collectAdapter: CollectAdapter? = null

    private var lastTime: Long = 0
    /**
     * Builds a new sheet, views and adapter on every call. The close icon starts CollectActivity
     * and dismisses the sheet.
     */
    internal fun _handleColletList() {
        bottomSheetDialog = BottomSheetDialog(context!!)
        val bottomSheet =
            View.inflate(this@Rol008B50Fragment.context, R.layout.dialog_list_collect, null)
        bottomSheetDialog!!.setContentView(bottomSheet)

        closeList = bottomSheet.findViewById(R.id.close_list);
        collectList = bottomSheet.findViewById(R.id.collect_list_view);

        closeList!!.setOnClickListener {
            CollectActivity.start(context!!)
            bottomSheetDialog!!.dismiss()
        }


        setupCollectListView()

        // show the dialog
        bottomSheetDialog!!.show()
    }

    private var closeList: ImageView? = null

    /**
     * An orientation of 1 is DividerItemDecoration.VERTICAL, so dividers go between rows.
     */
    private fun setupCollectListView() {
        collectAdapter = CollectAdapter()
        collectList!!.setHasFixedSize(true);
        collectList!!.itemAnimator = DefaultItemAnimator()
        collectList!!.layoutManager = LinearLayoutManager(context)
        collectList!!.addItemDecoration(DividerItemDecoration(context!!, 1))
        collectList!!.adapter = collectAdapter
    }


    // 收藏列表的适配器
    inner class CollectAdapter : RecyclerSwipeAdapter<CollectAdapter.MyViewHolder>() {

        /**
         * Each row is inflated from item_index_collect; the row count is collects.size.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_index_collect, parent, false)
            return MyViewHolder(itemView)
        }

        /**
         * Even rows get the grey background and odd rows the pale yellow one.
         */
        override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
            viewHolder.collectName.text = collects[position].name
            if (position % 2 == 0) {
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80AAAAAA"));
            } else {
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80FFFFCC"));
            }


        }

        /**
         * Tells the swipe library which view in the row is the swipe layout.
         */
        override fun getSwipeLayoutResourceId(position: Int): Int {
            return R.id.swipe
        }

        override fun getItemCount(): Int {
            return collects.size
        }

        // 收藏列表的 ViewHolder
        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ll: LinearLayout = itemView.findViewById(R.id.ll)


            var llLayout: LinearLayout = itemView.findViewById(R.id.ll_layout)


            var collectName: TextView = itemView.findViewById(R.id.collectName)

            /**
             * A tap dismisses the sheet at once, then after 100 ms reads the favourite at the
             * row's current position. It shows the saved position and sends it: 52832 devices get
             * the scaled form, so a saved 30 sends 305, and other devices get getMorePosData with
             * the raw value.
             */
            init {
                // 点击收藏项后延时移动到收藏的位置
                ll.setOnClickListener { v ->

                    v.postDelayed(object : Runnable {
                        override fun run() {
                            val favPos = collects[adapterPosition].pos
                            val curAngle = collects[adapterPosition].angle
                            prgTx.setText(favPos.toString() + "%")
                            curPos.setProgress(favPos)
                            if (52832 == device!!.meshID) {
                                val data = DataCommon.getMoreYesPosData(favPos * 10 + 5)
                                writeData(data)
                            } else {
                                val data = DataCommon.getMorePosData(favPos)
                                writeData(data)
                            }

                        }
                    }, 100)

                    bottomSheetDialog!!.dismiss()
                }
            }
        }
    }

    /**
     * Returns a fresh fragment with an empty arguments bundle.
     */
    companion object {
        fun newInstance() =
            Rol008B50Fragment()
                .apply {
                    arguments = Bundle().apply {

                    }
                }
    }

}
