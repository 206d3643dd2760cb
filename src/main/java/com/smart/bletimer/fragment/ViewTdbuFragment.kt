/*
 * Controls a day/night curtain over BLE. A DayNightCurtain view with two lines shows the day and
 * night positions; user drags on it become position commands, and device notifications move the
 * lines back. Setup connects to the cached current device and registers with EventBus; connection
 * events toggle a connect overlay and, 800 ms after success, request the location. Incoming
 * NotifyData frames are parsed into a percent and a day-or-night flag (isNight), which setCurPos
 * clamps, displays and stores in dayRate or nightRate. Every change in either direction posts a
 * ViewPosEvent, and writeData sends only while the device is connected.
 */
package com.smart.bletimer.fragment

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import com.clj.fastble.utils.HexUtil
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.event.ConnectEvent
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.event.SceneShowEvent
import com.smart.bletimer.event.ViewPosEvent
import com.smart.bletimer.weight.DayNightCurtain
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_tdbu.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 日夜帘连接
 */
class ViewTdbuFragment : BaseFragment() {
    /**
     * Day and night positions in percent, set from the arguments, from drags and from device
     * feedback; both are sent in every ViewPosEvent.
     */
    var dayRate: Int = 0
    var nightRate:Int =  0
    lateinit var device: Device
    companion object {
        fun newInstance(pos1: Int, pos2: Int): ViewTdbuFragment {
            val args = Bundle()
            val fragment = ViewTdbuFragment()
            args.putInt("pos1", pos1)
            args.putInt("pos2", pos2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_tdbu
    }

    override fun initEvent() {

    }

    override fun initData() {
        val argu = arguments
        dayRate = argu!!.getInt("pos1")
        nightRate = argu!!.getInt("pos2")
    }

    override fun initView() {
        // device must be set here before any event handler or writeData runs, because they all
        // read its MAC.
        device = MyCache.getCurDevice()
        EventBus.getDefault().register(this)
        // The connection result arrives later as a ConnectEvent, which onEventMessage handles.
        BFBleManager.connect(device.device_mac)
        moveCurtain()
        setValueChangeBack()

        stop_btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Builds the pause frame; it is sent only if the device is connected.
                val m2 = DataCommon.getRiAndNightPauseData()
                writeData(m2)
            }

        })
    }

    override fun onPause() {
        super.onPause()
        // Registration happens in initView, so no events are received after the fragment pauses.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(conntectEvent: ConnectEvent) {
        // Events for other devices are ignored.
        if (conntectEvent.bleDevice.mac == device.device_mac){
            Log.e("initData","onEventMessage:TDBU ${conntectEvent.type}")
            when(conntectEvent.type){
                ConnectEvent.STARTCONNTECT->{
                    EventBus.getDefault().post(SceneShowEvent(device,SceneShowEvent.showConnect))
                }
                ConnectEvent.CONNECTSUCCESS->{
                    EventBus.getDefault().post(SceneShowEvent(device,SceneShowEvent.hideConnect))
                    // Requests the current position 800 ms after connecting; the reply arrives as
                    // NotifyData.
                    handler.postDelayed(object :Runnable {
                        override fun run() {
                            val m2 = DataCommon.getLocation()
                            writeData(m2)
                            Log.e("initData","onEventMessage:写数据getLocation")
                        }
                    },800)
                }
                ConnectEvent.PASSWRONG->{
                    EventBus.getDefault().post(SceneShowEvent(device,SceneShowEvent.hideConnect))
                    showToast(context,R.string.connect_fail_scene)
                }
                ConnectEvent.CONNECTFAIL->{
                    EventBus.getDefault().post(SceneShowEvent(device,SceneShowEvent.hideConnect))
                    showToast(context,R.string.connect_fail_scene)
                }

            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data)

    }
    /**
     * Set by each parsed frame and read by setCurPos to decide which line to move.
     */
    internal var isNight = false
    private fun initNotifyData(data: ByteArray) {
        Log.e("日夜帘反馈数据-- ", HexUtil.formatHexString(data, true))

        // Frames whose byte 4 is 0x05 are dropped before any length check.
        if (data[4] == 0x05.toByte()) return
        if (data.size == 7) {

            val flag = data[data.size - 2]
            val cmd = data[data.size - 2]

            val cmd1 = data[data.size - 3]
            var curPos = 0
            // In seven-byte frames, a byte 4 of 112 marks the night curtain and any other value
            // marks the day curtain; byte 6 is used as the percent directly.
            if (data[4].toInt() and 0xFF == 112) {
                isNight = true
                curPos = (data[6].toInt() and 0xFF)
            } else {
                isNight = false
                curPos = (data[6].toInt() and 0xFF)
            }

            setCurPos(curPos)
        } else if (data.size >= 9) {
            val flag = data[5]
            val cmd = data[5]
            val ctrlByte = data[4]
            var curPos = -1
            // Longer frames carry a little-endian value in bytes 7 and 8, in tenths; e.g. 0xE8,
            // 0x03 gives 1000 / 10 = 100. A byte 4 of 112 means night, 209 or 210 means day, and
            // any other code drops the frame.
            if (data[4].toInt() and 0xFF == 112) {
                isNight = true
                curPos = ((data[8].toInt() and 0xFF) shl 8 or (data[7].toInt() and 0xFF))/10
            } else if (data[4].toInt() and 0xFF == 209|| data[4].toInt() and 0xFF == 210) {
                isNight = false
                curPos = ((data[8].toInt() and 0xFF) shl 8 or (data[7].toInt() and 0xFF))/10
            } else return


            setCurPos(curPos)


        }
    }
    fun moveCurtain() {


        try {

            dayNightCurtainView.postDelayed({
                // Lines are placed as 1 minus the percent; e.g. a nightRate of 30 gives 0.7.
                dayNightCurtainView.setLowerLineRate(1- (nightRate*0.01f), false)
                dayNightCurtainView.setUpperLineRate(1-(dayRate*0.01f), false)
            },300)
        } catch (e: Exception) {
        }
        setValueChangeBack()
    }

    /**
     * 帘模块位置变化回调
     */
    fun setValueChangeBack() {
        dayNightCurtainView.setOnChangedListener(object :
            DayNightCurtain.OnChangedListener {
            override fun onDayChanged(position: Int) {
                // The view reports positions inverted; e.g. position 30 gives a dayRate of 70.
                dayRate = 100-position
                loge(dayRate.toString())
                // The command value is in tenths with 5 added: position 30 gives 705, and position
                // 0 gives 1005, which is clamped to 1000.
                var curTainPersent = (100 - position ) * 10 + 5
                if (curTainPersent < 0) {
                    curTainPersent = 0
                }
                if (curTainPersent > 1000) {
                    curTainPersent = 1000
                }
                Log.e("dayNightCurtain","日帘 发=======> ${curTainPersent}")
                val m = DataCommon.getMoreRiPosData(curTainPersent)
                writeData(m)
                EventBus.getDefault().post(ViewPosEvent("",dayRate,nightRate))
            }

            override fun onNightChanged(position: Int) {
                nightRate = 100-position
                loge(dayRate.toString())

                // Uses the same scaling as the day line but is sent with the night position
                // command.
                var curTainPersent = (100 - position ) * 10 + 5
                if (curTainPersent < 0) {
                    curTainPersent = 0
                }
                if (curTainPersent > 1000) {
                    curTainPersent = 1000
                }
                Log.e("dayNightCurtain","夜帘 发=======> ${curTainPersent}")
                EventBus.getDefault().post(ViewPosEvent("",dayRate,nightRate))
                val m = DataCommon.getMoreNightPosData(curTainPersent)
                writeData(m)
            }

        })
    }

    fun setCurPos(position:Int){
        var pos = position
        // Clamps to 0–100 before anything is shown or stored.
        if (pos>100) pos=100 else if (pos<0) pos =0

        if (isNight){
            var curPos = 100 - pos
            Log.e("dayNightCurtain","夜帘 收=======> ${100-pos}")
            var rate = 1-  pos*0.01f
            Log.e("dayNightCurtain","夜帘 收=======> ${rate}")
            dayNightCurtainView.setLowerLineRate(rate, false)
            // Reapplies the upper line at its current rate, so only the lower line moves.
            dayNightCurtainView.setUpperLineRate( dayNightCurtainView.upperLineRate, false)
            nightRate = pos

        }else{
            var curPos = 100 - pos
            // A reported 99 is treated as 100 for the day curtain; e.g. 40 places the upper line
            // at 0.6.
            if (pos == 99) pos = 100
            Log.e("dayNightCurtain","日帘 收=======> ${curPos}")

            dayNightCurtainView.setUpperLineRate(1- pos*0.01f, false)
            dayRate = pos
        }

        // This event carries the device MAC, while events from drags pass an empty string.
        EventBus.getDefault().post(ViewPosEvent(device.device_mac,dayRate,nightRate))
    }

    /**
     * Used only for the delayed location request after connecting.
     */
    internal var handler: Handler = object : Handler() {
    }

    private fun writeData(data: ByteArray) {
        // When the device is disconnected, the frame is not sent; a connection is started instead,
        // and its result comes back as a ConnectEvent.
        if (BFBleManager!!.isConnected(device.device_mac)) {
            BFBleManager!!.writeData(device.device_mac, data)
        } else {
            BFBleManager!!.connect(device.device_mac)
        }
    }
}
