/*
 * Drives one connected device's position screen. Taps, seek bar drags and vertical swipes on a
 * custom layout become position, angle, up, down and pause commands, which writeData sends over
 * BLE. Notifications that arrive on the EventBus update the seek bar, the battery icon and the
 * dialogs. Continuous up and down movement runs as a loop between handler and runnable that nudges
 * the seek bar one step at a time until pause or a device report stops it. The seek bar and drag
 * values are mirrored on two columns of generated image views by translation and rotation
 * animations. Favourites are reloaded on resume, added through a name dialog and replayed from a
 * bottom sheet.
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

import butterknife.ButterKnife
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
import com.smart.bletimer.control.setting.fav.CollectActivity
import com.smart.bletimer.control.setting.limit.LimitSettingActivity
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
import com.smart.fssmesh.utils.loge
import com.trello.rxlifecycle2.components.support.RxFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_rol008.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Rol008Baiyanragment : RxFragment(), CurUpDownRelativeLayout.onCurListener, SeekBar.OnSeekBarChangeListener {
    /**
     * A third of the screen height, computed in initView.
     */
    private var screentH: Int = 0
    private lateinit var closeList: ImageView
    private lateinit var collectList: androidx.recyclerview.widget.RecyclerView
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private var collectAdapter: CollectAdapter? = null
    /**
     * Time in milliseconds of the last accepted add or sub tap; taps within 800 ms of it are
     * ignored.
     */
    internal var lastTime: Long = 0
    internal var snackbar: Snackbar? = null
    /**
     * Last rotation applied to the right column, in degrees, used as the start of the next
     * rotation animation.
     */
    private var lastRotatePos: Int = 0
    /**
     * Last translation applied to the left column, in pixels, used as the start of the next
     * translation animation.
     */
    private var lastTranslaionPos: Int = 0
    /**
     * Measured height of the left column and combined width of both columns, filled in by getSize;
     * drag deltas and translations are scaled by the height.
     */
    private var backgroundheight: Int = 0
    private var backgroundwidth: Int = 0

    /**
     * Bases captured by onSollStart when a drag begins: the touch Y, the right column percentage
     * and the seek bar progress.
     */
    private var startPointY: Int = 0
    private var startPro: Int = 0
    private var startPro2: Int = 0
    private var angle: Int = 0

    /**
     * RightPos is the drag-driven percentage sent as the angle when a drag other than type 2 ends;
     * LeftPos mirrors the latest seek bar or drag value.
     */
    private var ratePos: Int = 0
    private var RightPos: Int = 0
    private var LeftPos: Int = 0

    /**
     * Current position percent. It is set from device reports, the seek bar and the add and sub
     * buttons, and it is saved with new favourites.
     */
    private var pos: Int = 0

    private lateinit var device: Device
    internal var isCollect = false
    /**
     * While isRun is true, the handler loop keeps stepping the seek bar; pause and the MIDDSETTING
     * step clear it.
     */
    internal var isMove = false
    internal var isRun = false

    /**
     * Tells the runnable which step to perform next; the handler sets it from the message code.
     */
    var type = 0

    private var collects: ArrayList<Fav> = ArrayList()

    /**
     * Last battery code shown, so the icon and the low battery snackbar change only when the code
     * changes.
     */
    private var eletc: Int = -1

    private var listLeftImage: MutableList<ImageView> = ArrayList()
    private var listRightImage: MutableList<ImageView> = ArrayList()

    /**
     * Created without a looper argument, so it runs on the thread that builds the fragment. Every
     * message cancels any pending runnable and reposts it after 50 ms, with type taken from the
     * message code; unknown codes are treated as UPSETTING. Together with the 10 ms resend in the
     * runnable, each step of the up or down loop takes about 60 ms.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            this.removeCallbacks(runnable)
            if (what == UPSETTING) {
                type = UPSETTING
                this.postDelayed(runnable, 50)
            } else if (what == MIDDSETTING) {
                type = MIDDSETTING
                this.postDelayed(runnable, 50)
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
     * One step of the movement loop: up adds 1 to the seek bar and queues the next UPSETTING, down
     * subtracts 1 and queues DOWNSETTING, and middle stops the loop. Setting progress calls
     * onProgressChanged, whose removeCallbacks does not break the loop, because the next message
     * is queued after the change. The loop ends once isRun is false or when setCurPos or
     * onDestroyView removes the pending messages.
     */
    internal var runnable: Runnable = object : Runnable {
        override fun run() {
            if (type == UPSETTING) {
                if (isRun) {
                    requireView().curPos.progress = requireView().curPos.progress + 1
                    handler.sendEmptyMessageDelayed(UPSETTING, 10)
                }
            } else if (type == MIDDSETTING) {
                handler.removeCallbacks(this)
                isRun = false
            } else if (type == DOWNSETTING) {
                if (isRun) {
                    requireView().curPos.progress = requireView().curPos.progress - 1
                    handler.sendEmptyMessageDelayed(DOWNSETTING, 10)
                }
            } else {
                if (isRun) {
                    requireView().curPos.progress = requireView().curPos.progress + 1
                    handler.sendEmptyMessageDelayed(UPSETTING, 10)
                }
            }
        }
    }

    /**
     * Lets the measuring thread in getSize post the image building back to the thread that created
     * the fragment.
     */
    private val h = Handler()
    /**
     * Builds ten image views in each column, each a tenth of the measured height; with a height of
     * 400 px, each view is 40 px tall. The lists are replaced, so the animations move only the
     * views built by the latest run.
     */
    internal var runnableUi: Runnable = object : Runnable {
        override fun run() {
            listLeftImage = ArrayList()
            listRightImage = ArrayList()
            val height = if (backgroundheight > 0) backgroundheight / 10 else 0
            for (i in 0..9) {
                val image = ImageView(context)
                image.layoutParams = LinearLayout.LayoutParams(backgroundwidth, height)
                image.background = context!!.resources.getDrawable(R.drawable.imagecolor2)
                listLeftImage.add(image)
                requireView().cur_left.addView(image)
            }
            for (i in 0..9) {
                val image = ImageView(context)
                image.layoutParams = LinearLayout.LayoutParams(backgroundwidth, height)
                image.background = context!!.resources.getDrawable(R.drawable.imagecolor2)
                listRightImage.add(image)
                requireView().cur_right.addView(image)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Cancels the movement loop so that no queued step calls requireView after the view is gone,
     * which would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
        handler.removeMessages(MIDDSETTING)
    }

    override fun onResume() {
        super.onResume()
        device = MyCache.getCurDevice()
        // onPause dismisses the low-battery snackbar, so the next report shows it again.
        eletc = -1
        // onPause undoes this registration; EventBus throws if the same subscriber registers
        // twice.
        EventBus.getDefault().register(this)
        limitDialogShowing = false
        // The favourites are reloaded on every resume, so entries changed on the favourites screen
        // show up in the bottom sheet.
        val list = DBUtils.getFavList(device.id)
        collects = list as ArrayList<Fav>
        // Writes the bytes from DataCommon.getLocation on every resume, or starts a connection if
        // the device is not connected.
        val location = DataCommon.getLocation()
        writeData(location)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        // isOutFrame lives in the companion object, so this clears it for every instance.
        isOutFrame = false
        // Any exception thrown while dismissing the snackbar is swallowed.
        try {
            if (snackbar != null)
                snackbar!!.dismiss()
        } catch (e: Exception) {

        }

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_rol008, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run only after the view exists, because it uses requireView.
        ButterKnife.bind(this, view)
        initView()
    }

    /**
     * Delivered on the main thread, so the view updates reached from initNotifyData need no thread
     * switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data)
    }

    /**
     * Dispatches on the byte at index 4, so the array must hold at least five bytes, and at least
     * ten in the 0xB1 case. Each check tests a different value of that byte, so at most one branch
     * does anything.
     */
    private fun initNotifyData(data: ByteArray) {
        if (data[4].toInt() and 0xff == 0xB1) {
            val currentVersion = data[9]
            // Bytes 5 to 7 form a big-endian 24-bit value: 0x01, 0x02 and 0x03 give 0x010203,
            // which is 66051.
            val pid = ((data[5].toInt() and 0xff) shl 16 or ((data[6].toInt() and 0xff) shl 8) or (data[7].toInt() and 0xff)) and 0x00FFFFFF
            val checkDfuBean = CheckDfuBean()
            checkDfuBean.currentVersion = currentVersion.toInt()
            checkDfuBean.pid = pid
            EventBus.getDefault().post(checkDfuBean)
        }
        if (data[4].toInt() and 0xff == 0xD4 && data[6].toInt() and 0xff == 0x00) {
            showPassWrongDialog()
            return
        }
        if (data[4].toInt() and 0xff == 0xD2 || data[4].toInt() and 0xff == 0xDA) {
            // The byte is sign-extended, so raw values from 0x80 to 0xFF arrive as -128 to -1, and
            // setCurPos clamps them to 0.
            pos = data[6].toInt()
            // Bit 0x02 of byte 5 is the limit flag and bits 0x18 are the battery code. For
            // example, a byte 5 of 0x0A gives a flag of 0x02 and a code of 0x08, which matches
            // ELETCMIDE.
            val limitSwitch = (data[5].toInt() and 0x02).toByte()
            // This local shadows the field of the same name; the field itself is updated inside
            // setCurPos.
            val eletc = (data[5].toInt() and 0x18).toByte()
            if (limitSwitch.toInt() == 0) {
                showLimitDialog()
            }
            Log.e("onCharacteristicChanged", "onCharacteristicChanged: " + limitSwitch.toInt())
            // The flag is posted as a Byte, so only subscribers that take that type receive it.
            EventBus.getDefault().post(limitSwitch)
            setCurPos(pos, eletc.toInt())
        }
    }

    /**
     * Updates the battery icon only when the code differs from the last one, so the low battery
     * snackbar appears once each time the code changes to ELETCLESS, not on every report. Codes
     * other than the three known ones, such as 0x18, show the green icon. The position is clamped
     * to 0..100, so 130 becomes 100, and pending up or down steps are cancelled so that the device
     * report wins over the local loop.
     */
    fun setCurPos(pos: Int, eletc: Int) {
        if (this.eletc != eletc) {
            if (eletc == ELETCENOUGH) {
                requireView().eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
            } else if (eletc == ELETCMIDE) {
                requireView().eletcIm.setImageResource(R.drawable.icon_yellow_electric_quantity)
            } else if (eletc == ELETCLESS) {
                requireView().eletcIm.setImageResource(R.drawable.icon_red_electric_quantity)
                
                // The snackbar stays until it is dismissed; it is kept in the field so that
                // onPause can close it.
                val snackbar = Snackbar.make(requireView().up, getString(R.string.noelect), Snackbar.LENGTH_INDEFINITE)
                this.snackbar = snackbar
                snackbar.setAction("I Know") { snackbar.dismiss() }
                snackbar.show()
            } else {
                requireView().eletcIm.setImageResource(R.drawable.icon_green_electric_quantity)
            }
        }
        this.eletc = eletc
        var proPos = pos
        if (pos > 100) {
            proPos = 100
        } else if (pos < 0) {
            proPos = 0
        }
        requireView().curPos.progress = proPos
        handler.removeCallbacks(runnable)
        handler.removeMessages(UPSETTING)
        handler.removeMessages(DOWNSETTING)
    }

    /**
     * A long press on the collect button opens the add-favourite dialog, while a short press,
     * handled in onClick, opens the list.
     */
    private fun initView() {
        screentH = DisplayUtils.getScreenHeight(context!!) / 3
        requireView().curPos.setOnSeekBarChangeListener(this)
        requireView().rtLayout.setListener(this)
        getSize()
        requireView().collect.setOnLongClickListener {
            showEditNameDialog()
            true
        }
    }



    /**
     * Set while the limit dialog is open, so repeated reports with the flag cleared do not stack
     * dialogs; either button and onResume reset it.
     */
    private var limitDialogShowing = false

    /**
     * 是否带限位器
     */
    private fun showLimitDialog() {
        if (limitDialogShowing) {
            return
        }
        limitDialogShowing = true
        DialogUtils.showMessageDialog(activity as AppCompatActivity?, getString(R.string.limit_setting), getString(R.string.no_litmit),
                getString(R.string.ok), object : com.smart.bletimer.call.OnDialogListener {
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
     * Shown on each such report, with no guard; OK opens the login screen and cancel does nothing.
     */
    private fun showPassWrongDialog() {
        //密码不对  请返回输入正确密码
        DialogUtils.showMessageDialog(activity as AppCompatActivity?, getString(R.string.yanzhen_fail), getString(R.string.please_check_pass),
                getString(R.string.ok), object : com.smart.bletimer.call.OnDialogListener {
            override fun onOkClick() {
                LoginActivity.start(context)
            }

            override fun onCancelClick() {

            }
        })
    }

    /**
     * 添加收藏对话框
     */
    private fun showEditNameDialog() {
        // The name must not be empty. A new favourite stores the name, the device id and the
        // current pos. It is added to the in-memory list as well as the database, so the bottom
        // sheet shows it without a reload. The dialog is dismissed explicitly only on success.
        DialogUtils.showInputDialog(activity as AppCompatActivity?, getString(R.string.add_collect), getString(R.string.input_collect_name), getString(R.string.ok), getString(R.string.cancel), object : OnInputDialogButtonClickListener {
            override fun onClick(dialog: BaseDialog, v: View?, s: String): Boolean {
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showToast(context, getString(R.string.name_not_null))
                } else {
                    val fav = Fav()
                    fav.name = s
                    // Stores device.id, the same id that onResume passes to DBUtils.getFavList.
                    fav.mac = device.id
                    fav.pos = pos
                    collects.add(fav)
                    DBUtils.insertFav(fav)
                    ToastUtils.showToast(context, getString(R.string.success))
                    dialog.doDismiss()
                }
                return true
            }
        })
    }

    /**
     * Writes only when the device is connected; otherwise it starts a connection and shows a
     * toast, and this call does not write the given bytes. Because it reads device, it must not
     * run before onResume has set it.
     */
    internal fun writeData(data: ByteArray) {
        val id = device.device_mac
        if (BFBleManager.isConnected(id)) {
            BFBleManager.writeData(device.device_mac, data)
        } else {
            BFBleManager.connect(device.device_mac)
            ToastUtils.showToast(context, getString(R.string.connecting))
        }
    }

    /**
     * add and sub move pos by one within 0..100 and send it as a position command; a tap at 1000
     * ms after one accepted at 500 ms is dropped. up and down start the local loop and send their
     * command, while pause stops the loop and sends the pause command.
     */
    @OnClick(R.id.up, R.id.add, R.id.pause, R.id.down, R.id.sub, R.id.collect)
    fun onClick(view: View) {
        when (view.id) {
            R.id.add -> {
                // lastTime changes only when a tap passes this check, so rapid tapping does not
                // extend the wait.
                if (System.currentTimeMillis() - lastTime < 800) return
                isRun = true
                lastTime = System.currentTimeMillis()
                // At a limit, the tap still restarts the 800 ms wait but sends nothing.
                if (pos >= 100) return
                pos = pos + 1
                requireView().curPos.progress = pos
                val addData = DataCommon.getMorePosData(pos)
                writeData(addData)
            }
            R.id.sub -> {
                if (System.currentTimeMillis() - lastTime < 800) return
                isRun = true
                lastTime = System.currentTimeMillis()
                if (pos <= 0) return
                pos -= 1
                requireView().curPos.progress = pos
                val subData = DataCommon.getMorePosData(pos)
                writeData(subData)
            }
            R.id.pause -> {
                isRun = false
                val pauseData = DataCommon.getPauseData()
                writeData(pauseData)
                // MIDDSETTING makes the next step clear isRun and drop the pending runnable.
                handler.sendEmptyMessageDelayed(MIDDSETTING, 0)
            }
            R.id.up -> {
                isRun = true
                handler.sendEmptyMessageDelayed(UPSETTING, 10)
                val upData = DataCommon.getUpData()
                writeData(upData)
            }
            R.id.down -> {
                isRun = true
                handler.sendEmptyMessageDelayed(DOWNSETTING, 10)
                val downData = DataCommon.getDownData()
                writeData(downData)
            }
            // With no favourites, only a toast is shown.
            R.id.collect -> if (collects.size == 0) {
                ToastUtils.showToast(context, getString(R.string.no_fav))
            } else {
                _handleColletList()
            }

            else -> {
            }
        }
    }

    /**
     * Each call builds a new bottom sheet and adapter. The close button opens the favourites
     * screen and then dismisses the sheet.
     */
    internal fun _handleColletList() {
        bottomSheetDialog = BottomSheetDialog(context!!)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_list_collect, null)
        bottomSheetDialog.setContentView(contentView)

        closeList = contentView.findViewById(R.id.close_list)
        collectList = contentView.findViewById(R.id.collect_list_view)
        closeList.setOnClickListener {
            CollectActivity.start(context!!)
            bottomSheetDialog.dismiss()
        }
        setupCollectListView()
        bottomSheetDialog.show()
    }

    /**
     * The adapter reads collects directly, so rows reflect the list at the time they are bound.
     */
    private fun setupCollectListView() {
        collectAdapter = CollectAdapter()
        collectList.setHasFixedSize(true)
        collectList.itemAnimator = DefaultItemAnimator()
        collectList.layoutManager = LinearLayoutManager(context)
        collectList.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        collectList.adapter = collectAdapter
    }

    /**
     * Rows alternate between two translucent background colours for even and odd positions.
     */
    inner class CollectAdapter : RecyclerSwipeAdapter<CollectAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_index_collect, parent, false)
            return MyViewHolder(itemView)
        }

        public override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
            viewHolder.collectName.text = collects[position].name
            if (position % 2 == 0) {
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80AAAAAA"))
            } else {
                viewHolder.llLayout.setBackgroundColor(Color.parseColor("#80FFFFCC"))
            }
        }

        override fun getItemCount(): Int {
            return collects.size
        }

        /**
         * Every row uses R.id.swipe as its swipe layout.
         */
        override fun getSwipeLayoutResourceId(position: Int): Int {
            return R.id.swipe
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var ll: LinearLayout = itemView.findViewById(R.id.ll)
            var llLayout: LinearLayout = itemView.findViewById(R.id.ll_layout)
            var collectName: TextView = itemView.findViewById(R.id.collectName)

            init {
                // The angle is written at once, and the position 400 ms later from a runnable
                // posted on the clicked row, so the two commands go out in that order. Both values
                // are read at click time, before the sheet is dismissed.
                ll.setOnClickListener { v ->
                    val favPos = collects[adapterPosition].pos
                    val angle = collects[adapterPosition].angle

                    v.postDelayed(object : Runnable {
                        override fun run() {
                            // requireView throws if the fragment has lost its view by the time the
                            // delay ends.
                            requireView().prgTx.text = "$favPos %"
                            requireView().curPos.progress = favPos
                            val addData = DataCommon.getMorePosData(favPos)
                            writeData(addData)
                        }
                    }, 400)
                    val angleData = DataCommon.getAngle(angle)
                    writeData(angleData)
                    bottomSheetDialog.dismiss()
                }
            }
        }
    }

    /**
     * Called both for user drags and for progress set in code, so every change, including each
     * loop step and each device report, updates pos, the label and the left column. The
     * translation starts at the last offset and ends at i percent of the measured height.
     */
    override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
        pos = i
        requireView().prgTx.text = "$i%"
        LeftPos = i

        startTranslaionAnimation(lastTranslaionPos, i, 10)

        handler.removeCallbacks(runnable)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    /**
     * Only the release of a touch drag sends a position here; changes made in code send nothing.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val updaownData = DataCommon.getMorePosData(seekBar.progress)
        writeData(updaownData)
    }

    /**
     * Captures the starting Y and both bases, so later drag positions are added to the values at
     * touch down rather than replacing them.
     */
    override fun onSollStart(startX: Int, startY: Int) {
        handler.removeCallbacks(runnable)
        startPointY = startY
        if (requireView().curPos != null) {
            startPro2 = requireView().curPos.progress
        }
        startPro = RightPos
    }

    /**
     * Type 1 moves RightPos and rotates the right column. Type 2 sets the seek bar, which moves
     * the left column through onProgressChanged. Nothing is sent until onSollEnd.
     */
    override fun OnSolling(type: Int, startX: Int, endX: Int, startY: Int, endY: Int) {
        handler.removeCallbacks(runnable)
        if (type == 1) {
            RightPos = getProgressData(endY)
            // Keeps the value modulo 100 as a non-negative number: 130 gives 30, and -30 also
            // gives 30.
            ratePos = Math.abs(getProgressData(endY) % 100)
            loge(getProgressData(endY).toString())
            startRotateAnimation(lastRotatePos, getProgressData(endY), 10)
        } else if (type == 2) {
            LeftPos = getUpdownData(endY)
            requireView().curPos.progress = getUpdownData(endY)
        }
    }

    /**
     * Type 2 sends the seek bar value. Other drags send the rotation angle.
     */
    override fun onSollEnd(type: Int) {
        if (type == 2) {
            val updaownData = DataCommon.getMorePosData(requireView().curPos.progress)
            writeData(updaownData)
        } else {
            val progressData = DataCommon.getAngle(RightPos)
            writeData(progressData)
        }
    }

    /**
     * Upward drags increase the value. Starting at Y 500 and ending at 300 with a height of 400
     * adds 200 * 100 / 400 = 50 to startPro. Integer division truncates, the result is not clamped
     * here, and backgroundheight must be above zero.
     */
    private fun getProgressData(endPointY: Int): Int {
        val addData = (startPointY - endPointY) * 100 / backgroundheight
        return startPro + addData
    }

    /**
     * Uses the same scaling as getProgressData but starts from the seek bar progress at touch
     * down; the seek bar itself keeps the value within its range.
     */
    private fun getUpdownData(endPointY: Int): Int {

        val addData = (startPointY - endPointY) * 100 / backgroundheight
        return startPro2 + addData
    }

    /**
     * A background thread reads the column sizes until both the width and the height are positive.
     * It then posts runnableUi through h, so the image views are added on the creating thread.
     */
    private fun getSize() {
        object : Thread() {
            override fun run() {
                var flag = 0
                while (flag == 0) {
                    backgroundwidth = requireView().cur_left.width + requireView().cur_right.width
                    backgroundheight = requireView().cur_left.height
                    if (backgroundheight > 0 && backgroundwidth > 0) {
                        flag = 1
                        h.post(runnableUi)
                    }
                }
            }
        }.start()
    }

    /**
     * sr is the previous angle in degrees, while er is a percentage that getRotatePost converts;
     * the converted angle is remembered as the next start.
     */
    private fun startRotateAnimation(sr: Int, er: Int, t: Int) {
        if (listRightImage == null) return
        val pos = getRotatePost(er)
        for (imageview in listRightImage!!) {
            rotateAnimation(imageview, sr, pos, t)
        }
        lastRotatePos = pos
    }


    private fun startTranslaionAnimation(sr: Int, er: Int, t: Int) {
        if (listLeftImage == null) return

        val pos = getTranslaionPost(er)
        for (imageview in listLeftImage!!) {
            translaionAnimation(imageview, sr, pos, t)
        }
        lastTranslaionPos = pos
    }

    /**
     * Maps percent to degrees: 50 gives 90 and 100 gives 180.
     */
    private fun getRotatePost(pos: Int): Int {
        return pos * 180 / 100
    }

    /**
     * Maps percent to pixels of the measured height: 50 with a height of 400 gives 200.
     */
    private fun getTranslaionPost(pos: Int): Int {
        return pos * backgroundheight / 100
    }

    /**
     * Rotates around the X axis over t milliseconds; callers pass 10.
     */
    fun rotateAnimation(imageview: ImageView, sr: Int, er: Int, t: Int) {
        val objectAnimator = ObjectAnimator.ofFloat(imageview, View.ROTATION_X, sr.toFloat(), er.toFloat())
                .setDuration(t.toLong())
        objectAnimator.start()
    }

    /**
     * Both ends are negated, so a larger value moves the image up.
     */
    fun translaionAnimation(imageview: ImageView, sr: Int, er: Int, t: Int) {
        ObjectAnimator.ofFloat(imageview, View.TRANSLATION_Y, -sr.toFloat(), -er.toFloat())
                .setDuration(t.toLong())
                .start()
    }

    /**
     * UPSETTING, MIDDSETTING and DOWNSETTING are the handler's message codes. ELETCENOUGH,
     * ELETCMIDE and ELETCLESS are values of bits 0x18 of byte 5 in a state report.
     */
    companion object {

        var UPSETTING = 0x001
            private set
        var MIDDSETTING = 0x002
            private set
        var DOWNSETTING = 0x003
            private set
        var SETPASS = 0X005
            private set
        var GETLOCATION = 0X006
            private set

        val ELETCENOUGH = 0
        var ELETCMIDE = 0x08
            private set
        var ELETCLESS = 0x10
            private set
        /**
         * Shared by all instances and cleared in onPause.
         */
        var isOutFrame = false


        /**
         * Returns an instance with an empty argument bundle.
         */
        fun newInstance(
        ): Rol008Baiyanragment {
            val fragment = Rol008Baiyanragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

    }
}
