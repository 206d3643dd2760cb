/*
 * Lists nearby BLE devices that pass a name and advertisement-byte filter, lets the user test one,
 * and on confirmation opens ChooseDeviceActivity for it. Pull-to-refresh, or the empty view's
 * button, calls scanDevice. It cancels any running scan, clears the list once the new scan starts,
 * and adds each matching result to ScanAdapter, re-sorted by signal strength. Tapping a row or its
 * check button runs BFBleManager.testDevice, and on success the device is disconnected and an add
 * dialog appears. Confirming stops scanning, derives a mesh flag and a vid from the scan record,
 * and passes them on with the groupId argument set by newInstance.
 */
package com.smart.bletimer.group.device

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.data.BleScanState
import com.smart.bletimer.R
import com.smart.bletimer.add.ChooseDeviceActivity
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.DialogUtils
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseFragment

import java.util.Comparator

import kotlin.jvm.JvmStatic

class ScanFragment : BaseFragment() {

    /**
     * Built in initView over data; initData and the scan callbacks use it, so initView must run
     * before them.
     */
    private lateinit var scanAdapter: ScanAdapter
    var data = arrayListOf<BleDevice>()



    companion object {
        @JvmStatic
        fun newInstance(groupId: String) =
            ScanFragment().apply {
                arguments = Bundle().apply {
                    // showAddDialog reads this key back through arguments!!, so the fragment must
                    // be created through newInstance.
                    putString("groupId", groupId)
                }
            }
    }

    override fun initEvent() {

    }

    override fun initData() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.device_refresh_layout).setOnRefreshListener {
            scanDevice()
        }
        // Check-button clicks (registered in convert) and whole-row clicks both test the device at
        // the clicked position.
        scanAdapter.setOnItemChildClickListener { adapter, view, position ->
            var bleDevice = scanAdapter.data[position]
            testDevice(bleDevice, position)
        }
        scanAdapter.setOnItemClickListener { adapter, view, position ->
            var bleDevice = scanAdapter.data[position]
            testDevice(bleDevice, position)
        }
        scanDevice()
    }

    private fun testDevice(bleDevice: BleDevice, position: Int) {
        // A loading dialog covers the test; failure only hides it and shows a toast, while success
        // disconnects the device again before asking whether to add it.
        BFBleManager.testDevice(bleDevice, object : BFBleManager.onTestListener{
            override fun onStart() {
                showLoading(getString(R.string.testing))
            }
            override fun onFail(bleDevice: BleDevice) {
                hideLoading()
                showSuccessToast(context, R.string.fail)
            }
            override fun onSuccess(bleDevice: BleDevice) {
                hideLoading()
                BFBleManager.disConnected(bleDevice)
                showAddDialog(bleDevice)
            }
        })
    }

    private fun showAddDialog(bleDevice: BleDevice ) {
        DialogUtils.showSelectDialog(activity as AppCompatActivity, getString(R.string.add_device), getString(R.string.add_device_yes), getString(R.string.yes), getString(
            R.string.cancel), object : OnDialogListener {
            override fun onOkClick() {
                // Scanning stops before the next screen opens.
                stopScan()
                val scanRecord = bleDevice.scanRecord
                val isMeshDevice: Boolean
                var vid = 0
                // A device named "HD0100" counts as mesh without reading its scan record, and its
                // vid stays 0.
                if (bleDevice.name == "HD0100") {
                    isMeshDevice = true
                } else {
                    if (scanRecord != null) {
                        // Otherwise the mesh flag depends only on the byte at index 5 of the raw
                        // scan record being 0x59.
                        if (bleDevice.getScanRecord().get(5).toInt() and 0xFF == 0x59) {
                            isMeshDevice = true
                        } else {
                            isMeshDevice = false
                        }
                        // Index 15 is read below, so the record needs at least 16 bytes; shorter
                        // records keep vid 0.
                        if (scanRecord.size > 15) {
                            // Byte 13 becomes the high byte and byte 15 the low one, skipping 14;
                            // bytes 0x12 and 0x34 give 0x1234 = 4660. Masking with 0xFF stops
                            // negative bytes from sign-extending.
                            vid = (scanRecord.get(13).toInt() and 0xFF) shl 8 or (scanRecord.get(15).toInt() and 0xFF)
                        }
                    } else {
                        isMeshDevice = false
                    }
                }
                context?.let { ChooseDeviceActivity.start(it, bleDevice.mac, bleDevice.name, arguments!!.getString("groupId"), isMeshDevice, vid) }
            }
            override fun onCancelClick() {

            }
        })
    }



    class ScanAdapter(layoutResId: Int, data: MutableList<BleDevice>) :
        BaseQuickAdapter<BleDevice, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: BleDevice) {
            helper.setText(com.smart.colorluxmobile.R.id.deviceNameTx, item.name)
            helper.setText(R.id.macTx, item.mac)
            helper.setText(R.id.rssiTx, item.rssi.toString() + "dbm")
            var rssiIcon = helper.getView<ImageView>(R.id.rssiIcon)

            // Icon by rssi: -60 gives signal05, -68 signal04, -72 signal03, -77 signal02. -80
            // itself fits no range and falls to the final else, so -80 and below all show
            // signal01.
            var rssi = item.rssi
            if (rssi >=-65){
                rssiIcon.setImageResource(R.drawable.signal05)
            }else if (rssi >-70 && rssi <= -65){
                rssiIcon.setImageResource(R.drawable.signal04)
            }else if (rssi >-75 && rssi <= -70){
                rssiIcon.setImageResource(R.drawable.signal03)
            }else if (rssi >-80 && rssi <= -75){
                rssiIcon.setImageResource(R.drawable.signal02)
            }else if (rssi < -80){
                rssiIcon.setImageResource(R.drawable.signal01)
            }else{
                rssiIcon.setImageResource(R.drawable.signal01)
            }
            helper.addOnClickListener(R.id.checkDevice)
            // The icon comes from the first entry DeviceTypeUtils returns for the device name.
            helper.setImageResource(R.id.deviceType, DeviceTypeUtils.getChooseDevicesType(item.name).get(0).res)
        }

        // Strongest signal first
        fun sortList(deviceList: MutableList<BleDevice>): MutableList<BleDevice> {
            // Comparing the second device's rssi to the first's reverses natural order, so -50
            // sorts ahead of -70. The passed list is sorted in place and returned.
            deviceList.sortWith(Comparator { device, device1 ->
                device1.rssi.compareTo(device.rssi)
            })
            return deviceList
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan
    }

    override fun initView() {
        scanAdapter = ScanAdapter(R.layout.item_sacn_device, data)
        view!!.findViewById<RecyclerView>(R.id.list_add_device).layoutManager =
            LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.list_add_device).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        view!!.findViewById<RecyclerView>(R.id.list_add_device).adapter = scanAdapter
        scanAdapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.list_add_device))
        loge("Sdasdasdas")
    }

    private fun scanDevice() {
        // Cancels any scan still running so two scans do not overlap; this also clears the refresh
        // spinner, which onScanStarted turns back on.
        stopScan()
        BleManager.getInstance()
            .scan(object : BleScanCallback() {
                override fun onScanStarted(success: Boolean) {
                    if (success) {
                        // The list is cleared only once the scan has actually started, so a failed
                        // start keeps the earlier results.
                        scanAdapter.data.clear()
                        setRefresh(true)
                    }
                }

                override fun onScanning(result: BleDevice) {
                    // Results without a name, or whose name is not in the filter list, are
                    // ignored.
                    if (result.name != null && DeviceTypeUtils.scanFilterDevice().contains(result.name)) {
                        // 设备
                        if (result.scanRecord.get(5).toInt() and 0xFF == 0x59 && result.scanRecord.get(6).toInt() and 0xFF == 0x00 && result.scanRecord.get(16).toInt() and 0xFF == 0x00) {
                            // This branch needs bytes 5, 6 and 16 to be 0x59, 0x00 and 0x00; the
                            // next accepts bytes 5 and 6 both 0x00. Either way the device is
                            // cached by MAC in BFBleManager and added to the list.
                            BFBleManager.cacheScanDevice[result.mac] = result
                            scanAdapter.addData(result)
                            // Each accepted result re-sorts the whole list and hands it back
                            // through setNewData, so every row is redrawn per result.
                            scanAdapter.setNewData(scanAdapter.sortList(scanAdapter.data))
                        } else if (result.scanRecord.get(5).toInt() and 0xFF == 0x00 && result.scanRecord.get(6).toInt() and 0xFF == 0x00) {
                            BFBleManager.cacheScanDevice[result.mac] = result
                            scanAdapter.addData(result)
                            scanAdapter.setNewData(scanAdapter.sortList(scanAdapter.data))
                        }
                    }
                }

                override fun onScanFinished(scanResultList: List<BleDevice>) {
                    setRefresh(false)
                    // The empty view is shown only when the scan found nothing and the fragment
                    // still has a view, since showEmptyView dereferences view!!.
                    if (scanAdapter.data.size == 0 && view != null){
                        showEmptyView()
                    }
                }
            })
    }

    private fun showEmptyView() {
        // Inflated with the list as parent but not attached; setEmptyView places it, and its
        // scanDevice text restarts a scan.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.no_device, view!!.findViewById<RecyclerView>(R.id.list_add_device), false)
        emptyView.findViewById<TextView>(R.id.scanDevice).setOnClickListener { scanDevice() }
        scanAdapter.setEmptyView(emptyView)
    }

    private fun setRefresh(b: Boolean) {
        // Null-safe calls make this a no-op when scan callbacks arrive after the view is gone.
        view?.findViewById<SwipeRefreshLayout>(R.id.device_refresh_layout)?.isRefreshing = b
    }

    private fun stopScan() {
        // cancelScan runs only while a scan is in progress; the refresh indicator is reset either
        // way.
        if (BleManager.getInstance().scanSate == BleScanState.STATE_SCANNING)
            BleManager.getInstance().cancelScan()
        setRefresh(false)
    }

    override fun onDestroy() {
        // Stops a running scan so its callbacks do not outlive the fragment.
        stopScan()
        super.onDestroy()
    }


}
