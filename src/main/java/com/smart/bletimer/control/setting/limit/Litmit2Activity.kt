/*
 * Runs a Bluetooth limit-setting screen for one device. The caller opens it through start() with a
 * mac address and the isFirst and isDown flags. Every command byte array goes out through
 * BFBleManager.writeData to that mac. Holding a limit button sends a move command, then repeats a
 * setting-context command every 1600 ms until release; 200 ms after release a pause command is
 * sent and the fine-adjust and confirm buttons appear. Once confirm has set isClickSetting, the
 * next EventBus event shows a success toast and closes the screen. EventBus delivery runs only
 * between onResume and onPause.
 */
package com.smart.bletimer.control.setting.limit

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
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
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.utils.DialogUtils
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseActivity
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_litmit.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Litmit2Activity : BaseActivity() {

    /**
     * Set in initView from the database lookup for the current user and mac; only its name is
     * read.
     */
    lateinit var device: Device
    /**
     * Target address for every writeData call, filled from the "mac" extra in initView.
     */
    var mac: String = ""
    val rxBleClient: RxBleClient = APP.rxBleClient

    /**
     * Receives any String posted on the default EventBus while the screen is resumed; the string
     * itself is ignored. It acts only after confirm was tapped, because isClickSetting starts
     * false and each limit-button press resets it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(isSetting: String) {
        Log.e("onMessageEvent", "onMessageEvent: ");
        if (isClickSetting) {
            Toast.makeText(this@Litmit2Activity, getString(R.string.up_limit_setting_success), Toast.LENGTH_SHORT).show()
            if (isFirst) {
                IndexActivity.start(this@Litmit2Activity)
                finish()
            } else {
                finish()
            }
        }
    }

    /**
     * Read from the "isFirst" extra; when true, leaving through confirm or the quit dialog opens
     * IndexActivity before finishing.
     */
    var isFirst: Boolean = false
    /**
     * Set true by the confirm button and false on ACTION_DOWN of either limit button, so
     * notifications that arrive while the device is moving do not close the screen.
     */
    var isClickSetting = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent1(notifyData: NotifyData) {
        // The payload must hold at least 6 bytes, otherwise indexing 5 throws before the flag is
        // checked.
        val b: Byte = notifyData.data.get(5)
        if (isClickSetting) {
            Toast.makeText(this@Litmit2Activity, getString(R.string.up_limit_setting_success), Toast.LENGTH_SHORT).show()
            if (isFirst) {
                IndexActivity.start(this@Litmit2Activity)
                finish()
            } else {
                finish()
            }
        }

    }

    /**
     * Returning true consumes the back press, so the screen closes only through the quit dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            showQuiteDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showQuiteDialog() {
        // OK sends the quit-setting command and leaves, opening IndexActivity first when isFirst
        // is set; cancel keeps the screen as it is.
        DialogUtils.showSelectDialog(this@Litmit2Activity, getString(R.string.limit_setting), getString(R.string.quite_litmit), getString(R.string.ok), getString(R.string.cancel), object : OnDialogListener {
            override fun onOkClick() {
                writeData(DataCommon.quiteSetting())
                if (isFirst) {
                    IndexActivity.start(this@Litmit2Activity)
                }
                finish()
            }

            override fun onCancelClick() {

            }

        })

    }


    /**
     * Sends the opening setting command built from isDown, which defaults to true when the extra
     * is missing. It writes to mac, so it must run after initView has read the extra.
     */
    override fun initData() {
        // The base back button may be absent from the layout, hence the null check; when present
        // it opens the same quit dialog as the hardware back key.
        if (findViewById<ImageButton>(R.id.base_img_back) != null) {
            findViewById<ImageButton>(R.id.base_img_back).setOnClickListener(View.OnClickListener {
                showQuiteDialog()
            })
        }
        var data: ByteArray = DataCommon.getSetting222Data(intent.getBooleanExtra("isDown", true))
        writeData(data!!)
    }

    fun writeData(data: ByteArray) {
        BFBleManager.writeData(mac,data)
    }

    override fun initView() {
        // Assigning getStringExtra to a non-null String throws if the "mac" extra is missing;
        // start() always supplies it.
        mac = intent.getStringExtra("mac")
        isFirst = intent.getBooleanExtra("isFirst", false)
        device = DBUtils.getDeviceForMac(MyCache.user.userName, mac!!)
        nameTx.setText(device!!.name)
        // Only the button for the chosen direction is visible at first; pressing it later reveals
        // the other one.
        if (intent.getBooleanExtra("isDown", true)) {
            settingTitle.text = getString(R.string.litmit_down)
            litmitDown.visibility = View.VISIBLE
            litmitUp.visibility = View.GONE
            hintTx.setText(R.string.limit_setting_down)
        } else {
            settingTitle.text = getString(R.string.litmit_up)
            litmitDown.visibility = View.GONE
            litmitUp.visibility = View.VISIBLE
            hintTx.setText(R.string.limit_setting_up)
        }
        nameTx.text = device.name
        // Each tap sends one fine-adjust command, with no repetition.
        weiDown.setOnClickListener(View.OnClickListener {
            writeData(DataCommon.getWeiDownData())
        })
        weiUp.setOnClickListener(View.OnClickListener {
            writeData(DataCommon.getWeiUpData())
        })
        // Success is handled by the next EventBus event after this write, not by the write call
        // itself.
        ok.setOnClickListener(View.OnClickListener {
            var data: ByteArray = DataCommon.getSetinngYesData()
            isClickSetting = true
            writeData(data!!)
        })
        // Returning true for every event keeps this view receiving the whole gesture, so ACTION_UP
        // arrives. Press starts movement and repetition; release or cancel stops them.
        litmitUp.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        loge("up")
                        unregistRx()
                        ok.visibility = View.VISIBLE
                        weiUp.visibility = View.VISIBLE
                        weiDown.visibility = View.VISIBLE
                        litmitUpSetting = true
                        // The pause is delayed 200 ms, after the repeating timer has already been
                        // disposed by unregistRx.
                        weiDown.postDelayed(object : Runnable {
                            override fun run() {
                                writeData(DataCommon.getPauseData())
                            }

                        }, 200)
                        if (intent.getBooleanExtra("isDown", true)) {
                            settingTitle.setText(R.string.down_adjustment)
                            hintTx.setText(R.string.wei_tx)
                        } else {
                            settingTitle.setText(R.string.up_adjustment)
                            hintTx.setText(R.string.wei_tx)
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {
                        loge("down")
                        isClickSetting = false
                        ok.visibility = View.GONE
                        // Pressing up also shows the down button, so after the first press both
                        // limit buttons stay visible.
                        litmitDown.visibility = View.VISIBLE
                        weiUp.visibility = View.GONE
                        weiDown.visibility = View.GONE
                        writeData(DataCommon.getUpData()!!)
                        registRx()

                    }
                }
                return true
            }

        })

        // Mirrors the up handler, except that release changes only the hint text, not the title,
        // and press reveals the up button.
        litmitDown.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        loge("up")
                        unregistRx()
                        ok.visibility = View.VISIBLE
                        weiUp.visibility = View.VISIBLE
                        weiDown.visibility = View.VISIBLE
                        weiDown.postDelayed(object : Runnable {
                            override fun run() {
                                writeData(DataCommon.getPauseData())
                            }

                        }, 200)
                        hintTx.setText(R.string.wei_tx)
                    }
                    MotionEvent.ACTION_DOWN -> {
                        loge("down")
                        isClickSetting = false
                        ok.visibility = View.GONE
                        litmitUp.visibility = View.VISIBLE
                        weiUp.visibility = View.GONE
                        weiDown.visibility = View.GONE
                        writeData(DataCommon.getDownData()!!)
                        registRx()


                    }
                }
                return true
            }

        })

    }

    override fun initEvent() {

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_litmit
    }

    var litmitUpSetting = false


    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    /**
     * Disposing the timer here stops the resend loop if the screen is left while a button is still
     * held. Unregistering matches the register in onResume, so one cycle never registers twice.
     */
    override fun onPause() {
        super.onPause()
        unregistRx()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Does nothing when no timer was started or it is already disposed.
     */
    fun unregistRx() {
        if (subscribe != null && !subscribe!!.isDisposed) {
            subscribe?.dispose()
        }
    }

    /**
     * Disposable of the current interval, stored in onSubscribe; null until the first press.
     */
    private var subscribe: Disposable? = null

    // Resends the setting-context command every 1.6 s while a limit button is held
    fun registRx() {
        // Ending any earlier timer first keeps at most one resend loop running across repeated
        // presses.
        if (subscribe != null && !subscribe!!.isDisposed) {
            subscribe?.dispose()
        }
        // The first tick comes 1600 ms after subscribing, so a press shorter than that sends only
        // the move command. bindUntilEvent also ends the stream at DESTROY.
        Observable.interval(1600, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        subscribe = d
                    }

                    // The tick count t goes 0, 1, 2 and is not used; every tick sends the same
                    // command.
                    override fun onNext(t: Long) {
                        writeData(DataCommon.getSettingContextData())
                    }

                    override fun onError(e: Throwable) {

                    }

                })
    }


    companion object {
        /**
         * The context must be non-null, since the !! throws otherwise. isDown picks the down limit
         * when true and the up limit when false.
         */
        @JvmStatic
        fun start(context: Context?, mac: String, isFirst: Boolean, isDown: Boolean) {
            val intent = Intent(context, Litmit2Activity::class.java)
            intent.putExtra("mac", mac)
            intent.putExtra("isFirst", isFirst)
            intent.putExtra("isDown", isDown)
            context!!.startActivity(intent)
        }

        /**
         * Each callback declines the gesture by returning false; onDown and onLongPress only log.
         */
        class gesturelistener : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent?) {
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {

                return false
            }

            override fun onDown(e: MotionEvent?): Boolean {
                loge("down")
                return false
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent?) {
                loge("onLongPress")
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
