/*
 * Runs the screen that sets one travel limit on a stored device, down or up as chosen by the
 * "isDown" extra, which every reader defaults to true. initView reads the extras, loads the device
 * and wires the buttons, and initData then sends the setting-mode command. Every command goes
 * through writeData, which posts a ConfigEvent on EventBus when isFirst is true and otherwise
 * writes over BLE to mac. Holding a limit button sends a move command and repeats the
 * setting-context command every 1600 ms. Releasing stops the repeat, shows the fine-adjust and OK
 * buttons, and sends pause 200 ms later. After OK, the next Int or NotifyData event closes the
 * screen.
 */
package com.smart.bletimer.control.setting.limit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.polidea.rxandroidble2.RxBleClient
import com.smart.bletimer.APP
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.event.ConfigEvent
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.utils.DialogUtils
import com.smart.fssmesh.utils.loge
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LitmitActivity : RxAppCompatActivity() {
    var litmitUpSetting = false
    /**
     * Assigned only in initView from the database, so reading it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var device: Device
    /**
     * Read from the intent in initView, and decides both the write path in writeData and whether a
     * confirmed limit leads on to Litmit2Activity.
     */
    var isFirst = false
    var mac = ""
    /**
     * Handle of the repeating resend timer; set in onSubscribe and disposed through unregistRx.
     */
    private var subscribe: Disposable? = null
    val rxBleClient: RxBleClient = APP.rxBleClient
    /**
     * Gate for both EventBus handlers: OK sets it to true, and each new press of a limit button
     * sets it back to false, so only replies after OK end the screen.
     */
    var isClickSetting = false

    companion object {
        @JvmStatic
        fun start(context: Context?, mac: String, isFirst: Boolean, isDown: Boolean) {
            val starter = Intent(context, LitmitActivity::class.java)
            starter.putExtra("mac", mac)
            starter.putExtra("isFirst", isFirst)
            starter.putExtra("isDown", isDown)
            context!!.startActivity(starter)
        }

        /**
         * Every callback returns false, so it consumes no gesture; only down and long press are
         * logged.
         */
        class gesturelistener : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent?) {

            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                return false
            }

            override fun onDown(e: MotionEvent?): Boolean {
                "down".loge()
                return false
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent?) {
                "onLongPress".loge()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(isSetting: Int) {
        Log.e("onMessageEvent", "onMessageEvent: ")
        if (isClickSetting) {
            if (isFirst) {
                Litmit2Activity.start(this, mac, true, !intent.getBooleanExtra("isDown", true))
                finish()
            } else {
                if (intent.getBooleanExtra("isDown", true)) {
                    Toast.makeText(this, getString(R.string.down_limit_setting_success), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, getString(R.string.up_limit_setting_success), Toast.LENGTH_SHORT).show()
                }
            }
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent1(notifyData: NotifyData) {
        if (isClickSetting) {
            if (isFirst) {
                Litmit2Activity.start(this, mac, true, !intent.getBooleanExtra("isDown", true))
                finish()
            } else {
                if (intent.getBooleanExtra("isDown", true)) {
                    Toast.makeText(this, getString(R.string.down_limit_setting_success), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, getString(R.string.up_limit_setting_success), Toast.LENGTH_SHORT).show()
                }
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_litmit)
        // Registered before initData sends its first command, so replies to that command already
        // reach the handlers.
        EventBus.getDefault().register(this)
        // Must run before initData, because writeData reads isFirst and mac, which only initView
        // sets.
        initView()
        initData()
    }

    /**
     * Consumes the back key on key-down so that leaving always goes through the confirm dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            showQuiteDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showQuiteDialog() {
        // On OK it sends the quit-setting command before finishing; in first setup it also opens
        // IndexActivity.
        DialogUtils.showSelectDialog(this, getString(R.string.limit_setting), getString(R.string.quite_litmit), getString(R.string.ok), getString(R.string.cancel), object : OnDialogListener {
            override fun onOkClick() {
                writeData(DataCommon.quiteSetting())
                if (isFirst)
                    IndexActivity.start(this@LitmitActivity)
                finish()
            }

            override fun onCancelClick() {

            }
        })
    }

    fun initData() {

        // The back button may be absent from the layout, hence the null check before attaching the
        // listener.
        if (findViewById<ImageButton>(R.id.base_img_back) != null)
            findViewById<ImageButton>(R.id.base_img_back).setOnClickListener {
                showQuiteDialog()
            }

        // Puts the device into setting mode for the chosen direction.
        val cmd = DataCommon.getSettingData(intent.getBooleanExtra("isDown", true))
        writeData(cmd)
    }

    /**
     * Routes a command either to EventBus as a ConfigEvent or straight to BFBleManager by mac,
     * depending on isFirst.
     */
    fun writeData(data: ByteArray) {
        if (isFirst) {
            EventBus.getDefault().post(ConfigEvent(data))
        } else
            BFBleManager.writeData(mac, data)
    }

    fun initView() {
        mac = intent.getStringExtra("mac")
        isFirst = intent.getBooleanExtra("isFirst", false)
        // Looks the device up under the current user's name together with the mac.
        device = DBUtils.getDeviceForMac(MyCache.user.userName, mac)
        // Only the button for the chosen direction starts visible; the other appears once a limit
        // button is pressed.
        if (intent.getBooleanExtra("isDown", true)) {
            findViewById<TextView>(R.id.settingTitle).text = getString(R.string.litmit_down)
            findViewById<ImageView>(R.id.litmitDown).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.litmitUp).visibility = View.GONE
            findViewById<TextView>(R.id.hintTx).setText(R.string.limit_setting_down)
        } else {
            findViewById<TextView>(R.id.settingTitle).text = getString(R.string.litmit_up)
            findViewById<ImageView>(R.id.litmitDown).visibility = View.GONE
            findViewById<ImageView>(R.id.litmitUp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.hintTx).setText(R.string.limit_setting_up)
        }
        val deviceDB = device
        findViewById<TextView>(R.id.nameTx).text = deviceDB.name
        // Fine-adjust buttons send one step each per click, with no repeat timer.
        findViewById<ImageView>(R.id.weiDown).setOnClickListener {
            writeData(DataCommon.getWeiDownData())
        }
        findViewById<ImageView>(R.id.weiUp).setOnClickListener {
            writeData(DataCommon.getWeiUpData())
        }
        // Arms the event handlers before sending the confirm command, so the reply to it finishes
        // the screen.
        findViewById<Button>(R.id.ok).setOnClickListener {
            isClickSetting = true
            writeData(DataCommon.getSetinngYesData())
        }
        // Returning true consumes every event, so this listener also receives ACTION_UP and
        // ACTION_CANCEL and can stop the motion.
        findViewById<ImageView>(R.id.litmitUp).setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                // Pressing hides OK and fine adjust, reveals the down button, sends the up move
                // and starts the resend timer.
                MotionEvent.ACTION_DOWN -> {
                    "down".loge()
                    isClickSetting = false
                    findViewById<Button>(R.id.ok).visibility = View.GONE
                    findViewById<ImageView>(R.id.weiUp).visibility = View.GONE
                    findViewById<ImageView>(R.id.weiDown).visibility = View.GONE
                    findViewById<ImageView>(R.id.litmitDown).visibility = View.VISIBLE
                    writeData(DataCommon.getUpData())
                    registRx()
                }
                // CANCEL is handled with UP so that a touch taken away by the parent still stops
                // the repeat and sends pause.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    "up".loge()
                    unregistRx()
                    findViewById<Button>(R.id.ok).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.weiUp).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.weiDown).visibility = View.VISIBLE
                    litmitUpSetting = true
                    // The pause command is queued 200 ms after the timer stops, using weiDown only
                    // as a handler to post on.
                    findViewById<ImageView>(R.id.weiDown).postDelayed(object : Runnable {
                        override fun run() {
                            writeData(DataCommon.getPauseData())
                        }
                    }, 200)

                    // Both branches set the same hint and differ only in the title.
                    if (intent.getBooleanExtra("isDown", true)) {
                        findViewById<TextView>(R.id.settingTitle).setText(R.string.down_adjustment)
                        findViewById<TextView>(R.id.hintTx).setText(R.string.wei_tx)
                    } else {
                        findViewById<TextView>(R.id.settingTitle).setText(R.string.up_adjustment)
                        findViewById<TextView>(R.id.hintTx).setText(R.string.wei_tx)
                    }
                }
            }
            true
        }


        // Mirrors the up-button listener with the down move, but changes only the hint, not the
        // title.
        findViewById<ImageView>(R.id.litmitDown).setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    "down".loge()
                    isClickSetting = false
                    findViewById<Button>(R.id.ok).visibility = View.GONE
                    findViewById<ImageView>(R.id.weiUp).visibility = View.GONE
                    findViewById<ImageView>(R.id.weiDown).visibility = View.GONE
                    findViewById<ImageView>(R.id.litmitUp).visibility = View.VISIBLE
                    writeData(DataCommon.getDownData())
                    registRx()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    "up".loge()
                    unregistRx()
                    findViewById<Button>(R.id.ok).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.weiUp).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.weiDown).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.weiDown).postDelayed(object : Runnable {
                        override fun run() {
                            writeData(DataCommon.getPauseData())
                        }
                    }, 200)
                    findViewById<TextView>(R.id.hintTx).setText(R.string.wei_tx)
                }
            }
            true
        }

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Stops the resend timer so commands are not repeated while the screen is in the background.
     */
    override fun onPause() {
        super.onPause()
        unregistRx()
    }

    /**
     * Does nothing when no timer was started or it is already disposed.
     */
    fun unregistRx() {
        if (subscribe != null)
            if (!subscribe!!.isDisposed)
                subscribe?.dispose()
    }

    fun registRx() {
        // Disposes any earlier timer first, so at most one resend loop runs at a time.
        if (subscribe != null)
            if (!subscribe!!.isDisposed)
                subscribe?.dispose()

        // Keeps resending the setting context while a limit button is held
        Observable.interval(1600, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        // Keeping the disposable here is what lets unregistRx stop the loop on
                        // release or pause.
                        subscribe = d
                    }

                    // Runs on the main thread because of observeOn, and sends the command through
                    // the same writeData routing.
                    override fun onNext(t: Long) {
                        "Sdsadsadasdasdas".loge()
                        writeData(DataCommon.getSettingContextData())
                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * Unregisters from the bus so events no longer reach the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
