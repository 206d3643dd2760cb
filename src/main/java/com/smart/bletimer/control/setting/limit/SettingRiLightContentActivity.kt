/*
 * Runs a three-stage limit-setting screen in which button presses move, pause and confirm, and a
 * stage counter picks which DataCommon command each press sends. Every command goes through
 * writeData, which posts it as a ConfigEvent when the screen was opened with isFirst, or otherwise
 * writes it over BLE to the cached current device. While up or down is active, an Rx interval
 * repeats a context command until pause, next, rework or onPause stops it. Once the confirm
 * command has gone out, a notification with the right status bit or an Int event on EventBus
 * closes the screen, and EventBus delivery only reaches it between onResume and onPause.
 */
package com.smart.bletimer.control.setting.limit

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import butterknife.OnClick

import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.event.ConfigEvent
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.utils.ToastUtils
import com.obrelor.mvp.base.BaseActivity
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingRiLightContentActivity : BaseActivity() {
    /**
     * Stays null when isFirst is true; writeData only dereferences it in the non-isFirst branch,
     * so MyCache must hold a current device whenever isFirst is false.
     */
    private var device: Device? = null
    var isFirst = false

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_rilightupcontent
    }

    override fun initView() {
        isFirst = intent.getBooleanExtra("isFirst", false)
        if (!isFirst) {
            device = MyCache.getCurDevice()
        }
        // Sends the opening setting command as soon as the view is built; rework sends the same
        // command to restart from stage 1.
        val data = DataCommon.getSettingData()
        writeData(data)
    }

    private fun writeData(data: ByteArray) {
        if (isFirst) {
            EventBus.getDefault().post(ConfigEvent(data))
        } else {
            // When the link is down the command is not queued: a connect is started and a toast
            // shown, so the press has to be repeated once connected.
            if (BFBleManager.isConnected(device!!.device_mac)) {
                BFBleManager.writeData(device!!.device_mac, data)
            } else {
                BFBleManager.connect(device!!.device_mac)
                ToastUtils.showToast(this, getString(R.string.connecting))
            }
        }
    }

    /**
     * Handle of the running resend timer, captured in onSubscribe; null until the first registRx.
     */
    private var subscribe: Disposable? = null

    /**
     * Stops the resend timer if one is running; calling it before registRx or twice in a row does
     * nothing.
     */
    private fun unregistRx() {
        if (subscribe != null) {
            if (!subscribe!!.isDisposed()) {
                subscribe!!.dispose()
            }
        }
    }

    /**
     * Current stage of the flow: 1 at start and after rework, 2 after the first next, 3 after the
     * second; up, down, pause and next all branch on it.
     */
    private var type = 1
    /**
     * Set by pause and cleared by next and rework; while set, up and down in stages 2 and 3 leave
     * both buttons visible.
     */
    var isPause = false

    // Resends the setting context every 1.9 s while the motor is moving
    fun registRx() {

        // Disposes any earlier timer so repeated up or down presses never run two intervals at
        // once.
        if (subscribe != null) {
            if (!subscribe!!.isDisposed()) {
                subscribe!!.dispose()
            }
        }
        // The interval also ends on the activity's DESTROY event, and ticks are handled on the
        // main thread, where writeData and the views are used.
        Observable.interval(
            1900,
            TimeUnit.MILLISECONDS
        ).compose(bindUntilEvent<Long>(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    val data = DataCommon.getSettingContextData()
                    writeData(data)
                }

                override fun onSubscribe(d: Disposable) {
                    // Keeping the disposable here is what lets unregistRx and the next registRx
                    // cancel this interval.
                    subscribe = d
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                }

            })
    }

    internal var isSetting = false

    @OnClick(
        R.id.down,
        R.id.up,
        R.id.rework,
        R.id.next,
        R.id.pause,
        R.id.setting,
        R.id.quite
    )
    fun onClick(view: View) {
        when (view.getId()) {

            R.id.quite -> finish()
            R.id.rework -> {
                type = 1
                isPause = false
                unregistRx()
                findViewById<View>(R.id.down).visibility = View.VISIBLE
                findViewById<TextView>(R.id.target).setText(R.string.bottom_bar)
                findViewById<View>(R.id.next).visibility = View.GONE
                findViewById<View>(R.id.pause).visibility = View.INVISIBLE
                findViewById<View>(R.id.setting).visibility = View.GONE
                findViewById<View>(R.id.up).visibility = View.INVISIBLE
                val data = DataCommon.getSettingData()
                writeData(data)
            }
            R.id.up -> {
                // The timer starts before the move command is written, so the first context resend
                // follows about 1.9 s after the press.
                registRx()
                findViewById<View>(R.id.pause).visibility = View.VISIBLE
                // Stage 2 uses the plain up command; stages 1 and 3 use the night variant.
                when (type) {
                    1 -> {
                        val data = DataCommon.getUpNightData()
                        writeData(data)
                    }
                    2 -> {
                        val data = DataCommon.getUpData()
                        if (!isPause) {
                            findViewById<View>(R.id.up).visibility = View.INVISIBLE
                            findViewById<View>(R.id.down).visibility = View.INVISIBLE
                        }
                        writeData(data)

                    }
                    3 -> {
                        val data = DataCommon.getUpNightData()
                        writeData(data)
                        if (!isPause) {
                            findViewById<View>(R.id.up).visibility = View.INVISIBLE
                            findViewById<View>(R.id.down).visibility = View.INVISIBLE
                        }
                    }
                }
            }
            R.id.down -> {
                registRx()
                findViewById<View>(R.id.pause).visibility = View.VISIBLE
                when (type) {
                    1 -> {
                        val data = DataCommon.getDownNightData()
                        if (!isPause) {
                            findViewById<View>(R.id.down).visibility = View.INVISIBLE
                        }
                        writeData(data)
                    }
                    2 -> {
                        if (!isPause) {
                            findViewById<View>(R.id.up).visibility = View.INVISIBLE
                            findViewById<View>(R.id.down).visibility = View.INVISIBLE
                        }
                        val data = DataCommon.getDownData()
                        writeData(data)
                    }
                    3 -> {
                        val data = DataCommon.getDownNightData()
                        writeData(data)
                    }
                }
            }
            R.id.next -> {
                unregistRx()
                isPause = false
                findViewById<View>(R.id.pause).visibility = View.INVISIBLE
                // Only two advances exist: from 1 to 2 the target label switches to top_bar, and
                // from 2 to 3 it switches back to bottom_bar and the yes command is sent; in stage
                // 3 next changes nothing.
                when (type) {
                    1 -> {
                        type = 2
                        findViewById<TextView>(R.id.target).setText(R.string.top_bar)
                        findViewById<View>(R.id.next).visibility = View.GONE
                    }
                    2 -> {
                        type = 3
                        findViewById<TextView>(R.id.target).setText(R.string.bottom_bar)
                        findViewById<View>(R.id.down).visibility = View.INVISIBLE
                        val setinngYesData = DataCommon.getSetinngYesData()
                        writeData(setinngYesData)
                        findViewById<View>(R.id.next).visibility = View.GONE
                    }
                }
            }
            // The timer is stopped before the pause command is written, so no context resend can
            // follow it; stage 3 shows the setting button instead of next.
            R.id.pause -> {
                unregistRx()
                isPause = true
                findViewById<View>(R.id.up).visibility = View.VISIBLE
                findViewById<View>(R.id.down).visibility = View.VISIBLE
                when (type) {
                    1 -> {
                        findViewById<View>(R.id.next).visibility = View.VISIBLE
                        val pauseNightData = DataCommon.getPauseNightData()
                        writeData(pauseNightData)
                    }
                    2 -> {
                        findViewById<View>(R.id.next).visibility = View.VISIBLE
                        val pauseData = DataCommon.getPauseData()
                        writeData(pauseData)
                    }
                    3 -> {
                        val pauseNightData = DataCommon.getPauseNightData()
                        writeData(pauseNightData)
                        findViewById<View>(R.id.setting).visibility = View.VISIBLE
                    }
                }
            }
            R.id.setting -> {
                // Only stage 3 confirms; isOK is raised before the write so that the reply handled
                // by onMessageEvent1 or onMessageEvent is acted on, while earlier replies are
                // ignored.
                if (type == 3) {
                    val setinngYesData = DataCommon.getSetinngYesData()
                    isOK = true
                    writeData(setinngYesData)
                }

            }
            else -> {
                when (type) {
                    1 -> {
                        val data = DataCommon.getUpNightData()
                        writeData(data)
                    }
                    2 -> {
                        val data = DataCommon.getUpData()
                        writeData(data)
                    }
                    3 -> {
                        val data = DataCommon.getUpNightData()
                        writeData(data)
                        findViewById<View>(R.id.setting).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Becomes true only through the setting button in stage 3 and is never cleared; both
     * subscribers do nothing until then.
     */
    var isOK = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent1(notifyData: NotifyData) {
        Log.e("onMessageEvent1111","onMessageEvent1111: ")

        // Tests bit 1 of byte 5 of the notification: 0x03 and 2 gives 2 and passes, 0x01 and 2
        // gives 0 and is ignored. The array must hold at least six bytes.
        if ((notifyData.data[5].toInt() and 2) == 2) {
            if (isOK) {

                Toast.makeText(
                    this,
                    getString(R.string.limit_setting_success),
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so events posted while the screen is paused are
        // not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        // Stopping the timer here keeps commands from being resent while the screen is in the
        // background; pressing up or down starts it again.
        unregistRx()
        EventBus.getDefault().unregister(this)
    }

    override fun initEvent() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(isSetting: Int?) {
        if (isOK) {
            Log.e("onMessageEvent","onMessageEvent: ")

            Toast.makeText(
                this,
                getString(R.string.limit_setting_success),
                Toast.LENGTH_SHORT
            ).show()
            IndexActivity.start(this)
            finish()
        }
    }


    override fun initData() {

    }

    companion object {
        /**
         * isFirst selects writeData's EventBus route instead of BLE; context must be non-null.
         */
        fun start(context: Context?, isFirst: Boolean) {
            val intent = Intent(context, SettingRiLightContentActivity::class.java)
            intent.putExtra("isFirst", isFirst)
            context!!.startActivity(intent)
        }
    }
}
