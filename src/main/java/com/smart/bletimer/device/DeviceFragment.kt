/*
 * Shows stored devices in a pull-to-refresh list and sends each row's button taps to the
 * presenter, which answers through the view methods. Before a device is connected or written to,
 * the fragment records its mac and a position, then waits for connection events from the event
 * bus. On success it either writes the last stored bytes or opens the control screen for that row.
 * Notification events update one row's progress, matched by mac. Bus registration follows onResume
 * and onPause, so events are handled only while the fragment is resumed.
 */
package com.smart.bletimer.device

import android.os.Bundle

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import androidx.appcompat.app.AppCompatActivity
import com.clj.fastble.utils.HexUtil
import com.kongzue.dialog.v3.BottomMenu
import com.smart.bletimer.add.ScanActivity
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.control.ControlActivity
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.event.ConnectEvent
import com.smart.bletimer.event.NotifyData
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.remote.RemoteListActivity
import com.smart.bletimer.utils.ToastUtils
import com.smart.fssmesh.device.DeviceAdapter
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseMVPFragment
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.fragment_device.*

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceFragment : BaseMVPFragment<DeviceContract.IDeviceView,DevicePresenter>(),DeviceContract.IDeviceView,
    DeviceAdapter.onProgressListener {

    /**
     * Cached on first access, because getPresenter builds a new presenter on every call; this
     * class reaches the presenter only through this property.
     */
    val devicePresenter by lazy {
        getPresenter()
    }

    /**
     * Stores the target mac and row before connecting, so the ConnectEvent handler knows which row
     * to open when CONNECTSUCCESS arrives.
     */
    override fun ConnectControlDevice(deviceBean: Device,position: Int) {
        mac = deviceBean.device_mac
        this.position = position
        BFBleManager.connect(deviceBean.device_mac)
    }

    /**
     * Used when no connection step is needed: marks the device as current in MyCache and opens the
     * control screen at once.
     */
    override fun ControlDevice(deviceBean: Device,position: Int) {
        mac = deviceBean.device_mac
        this.position = position
        MyCache.setCurDevice(deviceBean)
        ControlActivity.start(context)
    }

    /**
     * Must be set through setLastControlData before a connection succeeds while position equals
     * LIST, since the success handler writes it to mac.
     */
    lateinit var byte: ByteArray
    lateinit var mac:String
    /**
     * Serves as a row index for opening a device and, when it equals LIST, as a marker that the
     * pending action is a data write.
     */
    var position = 0

    /**
     * The type is stored in position, so passing LIST (1001) makes the next successful connection
     * write data to mac instead of opening a row.
     */
    override fun setLastControlData(type: Int, data: ByteArray, mac: String) {
        this.position = type
        byte = data
        this.mac = mac
    }

    /**
     * Inverts the adapter's value before passing it on: a progress of 30 is sent as 70.
     */
    override fun Progress(deviceBean: Device, progress: Int,position: Int) {
        devicePresenter.Progress(deviceBean,100-progress,position)
    }

    override fun showNoScanHint() {
        ToastUtils.showToast(context, getString(R.string.no_scan_device))
    }


    companion object{
        val CONTROL = 0
        /**
         * Compared with position in the connection handler; the private setter keeps other classes
         * from changing it.
         */
        var LIST = 1001
            private set
        fun newInstance(): DeviceFragment {
            val args = Bundle()
            val fragment = DeviceFragment()
            fragment.arguments = args
            return fragment
        }
    }
    lateinit var deviceAdapter: DeviceAdapter
    lateinit var data: ArrayList<Device>

    override fun getRxActivity(): RxAppCompatActivity {
       return activity as IndexActivity
    }

    override fun showDeviceList(devices: ArrayList<Device>) {
        // The adapter's pos is reset to 0 before its rows are replaced.
        deviceAdapter.pos = 0
        deviceAdapter.setNewData(devices)
    }

    /**
     * Starting a refresh also starts a BLE scan; hiding it only stops the spinner.
     */
    override fun showRefreh(isShow: Boolean) {
        if (isShow){
            BFBleManager.scan()
        }
        device_refresh_layout.isRefreshing = isShow
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(notifyData: NotifyData) {
        initNotifyData(notifyData.data,notifyData.mac)
    }

    private fun initNotifyData(data: ByteArray,mac:String) {
        // Only packets whose byte 4 matches one of two codes carry a progress value in byte 6; any
        // other packet is ignored. The byte is read signed, so 0x80 and above become negative.
        val progress: Int = if ((data[4].toInt() and 0xff) == 0xd2 || (data[4].toInt() and 0xff) == 0xda) {
            data[6].toInt()
        } else {
            return
        }
        // Converts the value back to a byte and updates only the row whose mac matches.
        deviceAdapter.notifyMacItemChanged(mac,progress.toByte())
    }

    override fun initView() {
        device_refresh_layout.setOnRefreshListener {
            devicePresenter.getDeviceList()
        }
        // Rows come from the database first; pulling to refresh asks the presenter to reload the
        // list.
        data = devicePresenter.getDeviceFromDB()
        deviceAdapter = DeviceAdapter(R.layout.item_device, data)
        deviceAdapter.setListener(this)
        // Each child button hands the tapped row's Device and index to the matching presenter
        // command; taps on any other view id are ignored.
        deviceAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.upImg -> {
                    devicePresenter.up(deviceAdapter.data[position] as Device,position)
                }
                R.id.downImg -> {
                    devicePresenter.down(deviceAdapter.data[position] as Device,position)
                }
                R.id.pauseImg -> {
                    devicePresenter.pause(deviceAdapter.data[position] as Device,position)
                }
                R.id.control -> {
                    devicePresenter.Control(deviceAdapter.data[position] as Device,position)
                }
            }
        }
        list_device.layoutManager = LinearLayoutManager(context)
        list_device.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        list_device.adapter = deviceAdapter
       adddevice.setOnClickListener {
           showBottomDialog()
       }
       // Builds the device time packet and only logs it as hex; nothing is sent here.
       val timeData= DataCommon.updateDeviceTime()
       val hex = HexUtil.formatHexString(timeData)
        loge(hex)
    }

    private fun showBottomDialog() {
        val arrayOf = ArrayList<String>()
        arrayOf.add(getString(R.string.device))
        arrayOf.add(getString(R.string.remote))
        // Index 0 opens scanning with an empty argument; any other choice opens the remote list.
        BottomMenu.show(activity as AppCompatActivity, arrayOf) { _, index ->
            if (index == 0) ScanActivity.start(context, "") else RemoteListActivity.start(requireContext(), false)
        }
    }

    /**
     * Connection states drive the loading dialog; only CONNECTSUCCESS acts on the stored mac, byte
     * and position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(conntectEvent: ConnectEvent) {
       val type = conntectEvent.type
            if (type == ConnectEvent.STARTCONNTECT) { //开始连接
                showLoading(getString(R.string.connecting))
            } else if (type == ConnectEvent.CONNECTSUCCESS) { //连接成功
               hideLoading()
                showSuccessToast(context,getString(R.string.success))
                if(position == LIST){
                    BFBleManager.writeData(
                        mac,byte)
                }else {
                    // Here position is used as an adapter index, so it must still point at the row
                    // recorded by ConnectControlDevice.
                    val deviceBean = deviceAdapter.data[position] as Device
                    MyCache.setCurDevice(deviceBean)
                    ControlActivity.start(context)
                }
            } else if (type == ConnectEvent.CONNECTFAIL) { //连接失败
                hideLoading()
                showSuccessToast(context,R.string.fail)
            }
    }


    override fun initData() {
    }

    override fun initEvent() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        // Pairs with the register call in onResume; EventBus throws if a subscriber is registered
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // controlType is reset on every resume, before the device list is reloaded.
        DataCommon.controlType = 4
        devicePresenter.getDeviceList()
    }

    override fun getLayoutId(): Int {
      return  R.layout.fragment_device
    }

    override fun getPresenter(): DevicePresenter {
      return DevicePresenter(this)
    }

}
