/*
 * Shows usage counters for the cached current device and offers to remove it. Each time the screen
 * resumes, it writes a location request to the device over BLE. Replies arrive as NotifyData
 * events on the main thread and are decoded into five 16-bit counters shown in text views.
 * Confirming either dialog removes the device's timers, scene links, favourites and record from
 * the local database, then returns to the index screen. EventBus is registered in initView and
 * unregistered in onDestroy, so events are handled only while the activity exists.
 */
package com.smart.bletimer.control.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import butterknife.OnClick
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Fav
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.giz.event.UnBindEvent
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.ToastUtils
import com.obrelor.mvp.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MoreInfoActivity : BaseActivity() {
    lateinit var curDevice: Device


    companion object {

        /**
         * 启动当前Activity
         *
         * @param context 带上下文
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MoreInfoActivity::class.java))
        }
    }

    override fun initData() {
        goBack(this)
        // curDevice is lateinit and is assigned in initView, so initView must already have run
        // when this is read.
        setmyTitle(curDevice.name)
    }

    override fun initEvent() {


    }

    override fun initView() {
        curDevice = MyCache.curDevice
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so the counters are requested again whenever the user comes back
        // to this screen.
        BFBleManager.writeData(curDevice.device_mac, DataCommon.getLocation())
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // 在ui线程执行
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data)
    }

    private fun initNotifyData(data: ByteArray) {
        // Frames of 17 bytes or fewer carry no complete counters and are ignored.
        if (data.size <= 17)
            return
        // A fresh state is built for each frame; run_position keeps its default unless the byte at
        // index 4 is one of the two values checked.
        var deviceState = BFDeviceState()
        if (data[4].toInt() and 0xFF == 0xD2 || data[4].toInt() and 0xFF == 0xDA) {
            deviceState.run_position = data[6]
        }

        // 匝的下限长度
        deviceState.limit_length =   (data[9].toInt() and 0xff) shl 8 or (data[8].toInt() and 0xff)
        // 匝的个数下限
        deviceState.limit_num =   (data[11].toInt() and 0xff) shl 8 or (data[10].toInt() and 0xff)
        // 运行累计次数
        deviceState.run_number =  (data[13].toInt() and 0xff) shl 8 or (data[12].toInt() and 0xff)
        // 掉电次数
        deviceState.power_failures_num = (data[15].toInt() and 0xff) shl 8 or (data[14].toInt() and 0xff)
        // 重置限位次数
        deviceState.reset_limit_num = (data[17].toInt() and 0xff) shl 8 or (data[16].toInt() and 0xff)
        // Each counter above is little-endian, low byte first: data[8]=0x34 and data[9]=0x12 give
        // 0x1234 = 4660. Masking with 0xff stops negative bytes from spreading sign bits. Note
        // that limit_num goes to the limit_num view and limit_length goes to with_num.
        findViewById<TextView>(R.id.limit_num).setText("" + deviceState.limit_num.toString())
        findViewById<TextView>(R.id.with_num).setText("" + deviceState.limit_length.toString())
        findViewById<TextView>(R.id.reset_num).setText("" + deviceState.reset_limit_num.toString())
        findViewById<TextView>(R.id.eletc_num).setText("" + deviceState.power_failures_num.toString())
        findViewById<TextView>(R.id.run_num).setText("" + deviceState.run_number.toString())

    }


    /**
     * Bound through ButterKnife annotations; the view id selects which confirmation dialog opens.
     */
    @OnClick(R.id.delTx, R.id.resetTx)
    fun onClick(view: View) {
        when (view.id) {
            R.id.delTx -> showDelDialog()
            R.id.resetTx -> showResetDialog()
        }
    }

    private fun showDelDialog() {
        DialogUtils.showSelectDialog(this, getString(R.string.deldevice), getString(R.string.deldevice_yes), getString(R.string.ok), getString(R.string.cancel), object : OnDialogListener {
            override fun onOkClick() {
                showLoading(getString(R.string.deling))
                // The loading indicator is shown first; delMyDevice hides it once the local
                // removal finishes.
                delMyDevice()
            }

            override fun onCancelClick() {

            }

        })
    }

    private fun showResetDialog() {
        DialogUtils.showSelectDialog(this, getString(R.string.reset), getString(R.string.reset_yes), getString(R.string.ok), getString(R.string.cancel), object : OnDialogListener {
            override fun onOkClick() {
                showLoading(getString(R.string.deling))
                // Confirming reset runs the same local removal as the delete dialog.
                delMyDevice()
            }

            override fun onCancelClick() {

            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // 在ui线程执行
    fun onMessageEvent(bindEvent: UnBindEvent) {
        hideLoading()
        // An unbind event also deletes the cached device locally and returns to the index screen.
        DBUtils.delDevice(curDevice)
        ToastUtils.showToast(this, getString(R.string.success))
        IndexActivity.start(this)
        finish()

    }


    private fun delMyDevice() {
        // Dependent rows (timers, scene links, favourites) are removed before the device record
        // itself.
        DBUtils.delTimerForDevice(curDevice)
        DBUtils.delSceneDevice(curDevice)
        val list = DBUtils.getFavList(curDevice.id)
        // The cast requires getFavList to return an ArrayList instance; otherwise it throws
        // ClassCastException.
        DBUtils.delFavList(list as ArrayList<Fav>)
        DBUtils.delDevice(curDevice)
        ToastUtils.showToast(this, getString(R.string.success))
        hideLoading()
        IndexActivity.start(this)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_more_info
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops events from reaching an activity that has been destroyed.
        EventBus.getDefault().unregister(this)
    }

}
