/*
 * Scans for nearby BLE devices while the screen is visible, keeps only those whose name and
 * advertisement bytes pass the filters, and lists them strongest signal first. onResume starts a
 * scan, onPause stops it, and pull-to-refresh or the empty view's button restarts it. Each
 * accepted device is also cached by MAC in BFBleManager. Tapping a row runs a connection test
 * through BFBleManager; on success the device is disconnected and an add dialog appears.
 * Confirming that dialog opens ChooseDeviceActivity with the pid, the device flag and the groupId
 * that start put on the launching intent.
 */
package com.smart.bletimer.add

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.data.BleScanState
import com.clj.fastble.utils.HexUtil
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.DialogUtils
import com.obrelor.mvp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_scan.*

class ScanActivity : BaseActivity() {
    // Handed to the adapter when it is built; after that the class reads, clears and sorts the
    // list through scanAdapter.data.
    var data = ArrayList<BleDevice>()
    // Set once the enable request has been shown; cleared when Bluetooth is found on.
    private var blueEnableRequested = false

    // Must be assigned in initView before initData or scanDevice use it.
    private lateinit var scanAdapter: ScanAdapter

    override fun initView() {
        scanAdapter = ScanAdapter(R.layout.item_sacn_device, data)
        list_add_device.layoutManager = WrapContentLinearLayoutManager(this)
        list_add_device.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        list_add_device.adapter = scanAdapter
        scanAdapter.bindToRecyclerView(list_add_device)
    }

    override fun initData() {
        device_refresh_layout.setOnRefreshListener { scanDevice() }
        backImg.setOnClickListener { finish() }
        // Both the row and its checkDevice child start the same test; the position check ignores
        // clicks whose index is past the current list, for example after a rescan has cleared it.
        scanAdapter.setOnItemChildClickListener { _, _, position ->
            if (position < scanAdapter.data.size) {
                val data = scanAdapter.data[position]
                testDevice(data)
            }
        }
        scanAdapter.setOnItemClickListener { _, _, position ->
            if (position < scanAdapter.data.size) {
                val data = scanAdapter.data[position]
                testDevice(data)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        scanDevice()
    }

    override fun onPause() {
        super.onPause()
        stopScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every connection BFBleManager holds once the screen is gone.
        BFBleManager.disAllConnectList()
    }

    /**
     * 连接设备进行测试
     */
    private fun testDevice(bleDevice: BleDevice) {
        // onStart shows the loading view; onSuccess closes the test connection before asking
        // whether to add the device, and onFail only reports the failure.
        BFBleManager.testDevice(bleDevice, object : BFBleManager.onTestListener {
            override fun onStart() {
                showLoading(getString(R.string.testing))
            }

            override fun onSuccess(bleDevice: BleDevice) {
                hideLoading()
                BFBleManager.disConnected(bleDevice)
                showAddDialog(bleDevice)
            }

            override fun onFail(bleDevice: BleDevice) {
                hideLoading()
                showErrorToast(this@ScanActivity, R.string.fail)
            }
        })
    }

    /**
     * 扫描附近的设备
     */
    private fun scanDevice() {
        // The system enable request is shown at most once until Bluetooth is seen on again, so
        // repeated refreshes while it is off do not stack prompts; the scan below is attempted
        // either way.
        if (BleManager.getInstance().isBlueEnable) {
            blueEnableRequested = false
        } else if (!blueEnableRequested) {
            blueEnableRequested = true
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(intent, 1)
        }
        // Any running scan is stopped and the list emptied so a new scan starts from an empty
        // list.
        stopScan()
        scanAdapter.data.clear()
        scanAdapter.setNewData(scanAdapter.data)
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanFinished(scanResultList: List<BleDevice>?) {
                // The spinner stops whatever the result; the empty view is used only if no device
                // passed the filters.
                setRefresh(false)
                if (scanAdapter.data.size == 0) {
                    showEmptyView()
                }
            }

            override fun onScanStarted(success: Boolean) {
                if (success) {
                    Log.e("onScanStarted: ", "onScanStarted: ")
                    setRefresh(true)
                }
            }

            override fun onScanning(result: BleDevice) {
                // Devices without a name or with a name missing from the filter list are skipped.
                if (result.name != null && DeviceTypeUtils.scanFilterDevice().contains(result.name)) {
                    //广播数据中带有pid的设备
                    if (result.scanRecord[5].toInt() and 0xff == 0x59 && result.scanRecord[6].toInt() and 0xff == 0x0 && result.scanRecord[16].toInt() and 0xff == 0x0) {
                        // Bytes 13 to 15 form a big-endian 24-bit pid; masking each with 0xff
                        // stops negative bytes from sign-extending. For example, 0x01, 0x02, 0x03
                        // gives 0x010203, logged as "10203".
                        val pid = ((result.scanRecord[13].toInt() and 0xff) shl 16) or
                                ((result.scanRecord[14].toInt() and 0xff) shl 8) or
                                (result.scanRecord[15].toInt() and 0xff)
                        val strPid = String.format("%X", pid)
                        Log.e("onScanning: ", "name==${result.name},result==${HexUtil.formatHexString(result.scanRecord, true)},pid ==$strPid")
                        // Only pids in the filter list are shown and cached.
                        if (DeviceTypeUtils.scanFilterPid().contains(pid and 0xffffff)) {
                            //将扫描到的设备名称和设备缓存
                            BFBleManager.cacheScanName[result.mac] = result.name
                            BFBleManager.cacheScanDevice[result.mac] = result
                            scanAdapter.addData(result)
                            // The list is re-sorted by RSSI after every addition.
                            scanAdapter.setNewData(scanAdapter.sortList(scanAdapter.data))
                        }
                    } else if (result.scanRecord[5].toInt() and 0xff == 0x0 && result.scanRecord[6].toInt() and 0xff == 0x0) {//广播数据中不带pid的设备
                        BFBleManager.cacheScanName[result.mac] = result.name
                        BFBleManager.cacheScanDevice[result.mac] = result
                        scanAdapter.addData(result)
                        scanAdapter.setNewData(scanAdapter.sortList(scanAdapter.data))
                    }
                }
            }
        })
    }

    /**
     * 停止扫描
     */
    private fun stopScan() {
        // Cancelling is only attempted while a scan is running, but the refresh spinner is always
        // cleared.
        if (BleManager.getInstance().scanSate == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan()
        }
        setRefresh(false)
    }

    private fun setRefresh(b: Boolean) {
        device_refresh_layout.isRefreshing = b
    }

    private fun showEmptyView() {
        // Inflated each time the scan finishes empty; its scanDevice button rescans.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.new_no_device, list_add_device, false)
        emptyView.findViewById<TextView>(R.id.scanDevice).setOnClickListener {
            scanDevice()
        }
        scanAdapter.emptyView = emptyView
    }

    /**
     * 显示添加设备的对话框
     */
    private fun showAddDialog(bleDevice: BleDevice) {
        DialogUtils.showSelectDialog(
            this@ScanActivity, getString(R.string.add_device), getString(R.string.add_device_yes), getString(
                R.string.ok
            ),
            getString(R.string.cancel),
            object : OnDialogListener {
                override fun onOkClick() {
                    // The pid is parsed again here from the device's scan record. A device named
                    // "HD0100" is flagged true with pid 0. Otherwise the flag comes from byte 5
                    // alone, and pid stays 0 unless the record is longer than 15 bytes.
                    stopScan()
                    val scanRecord = bleDevice.scanRecord
                    var isBFDevice = false
                    var pid = 0
                    if (bleDevice.name == "HD0100") {
                        isBFDevice = true
                    } else if (scanRecord != null) {
                        isBFDevice = bleDevice.scanRecord[5].toInt() and 0xff == 0x59
                        if (scanRecord.size > 15) {
                            pid = ((scanRecord[13].toInt() and 0xff) shl 16) or
                                    ((scanRecord[14].toInt() and 0xff) shl 8) or
                                    (scanRecord[15].toInt() and 0xff)
                            pid = pid and 0xffffff
                        }
                    }
                    // groupId comes from the extra that start puts on the intent, so it is null
                    // when the screen is opened another way.
                    ChooseDeviceActivity.start(this@ScanActivity, bleDevice.mac, bleDevice.name, intent.getStringExtra("groupId"), isBFDevice, pid)
                }

                override fun onCancelClick() {

                }
            })

    }

    override fun getLayoutId(): Int {

        return R.layout.activity_scan
    }

    override fun initEvent() {

    }

    /**
     * 搜索到设备列表
     */
    class ScanAdapter(layoutResId: Int, data: MutableList<BleDevice>?) :
        BaseQuickAdapter<BleDevice, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: BleDevice) {
            // A device advertising no name falls back to the name cached for its MAC during
            // scanning.
            val blName = if (item.name == null) BFBleManager.cacheScanName[item.mac] else item.name
            helper.setText(com.smart.colorluxmobile.R.id.deviceNameTx, blName)
            helper.setText(R.id.macTx, item.mac)
            helper.setText(R.id.rssiTx, item.rssi.toString() + "dbm")
            helper.setImageResource(
                R.id.deviceType,
                DeviceTypeUtils.getChooseDevicesType(blName)[0].res
            )
            val rssi = helper.getView<ImageView>(R.id.rssiIcon)
            // RSSI buckets: at least -65 shows five bars, -69 to -65 four, -74 to -70 three, and
            // -79 to -75 two. Both remaining branches show one bar, so -72 gives signal03 and
            // exactly -80 reaches the else branch and gives signal01.
            if (item.rssi >= -65) {
                rssi.setImageResource(R.drawable.signal05)
            } else if (item.rssi > -70 && item.rssi <= -65) {
                rssi.setImageResource(R.drawable.signal04)
            } else if (item.rssi > -75 && item.rssi <= -70) {
                rssi.setImageResource(R.drawable.signal03)
            } else if (item.rssi > -80 && item.rssi <= -75) {
                rssi.setImageResource(R.drawable.signal02)
            } else if (item.rssi < -80) {
                rssi.setImageResource(R.drawable.signal01)
            } else {
                rssi.setImageResource(R.drawable.signal01)
            }
            // Registers checkDevice as the child view whose clicks reach the child-click listener
            // set in initData.
            helper.addOnClickListener(R.id.checkDevice)
        }

        /**
         * 信号强度降序
         */
        fun sortList(deviceList: MutableList<BleDevice>): MutableList<BleDevice> {
            // Sorts the given list in place, strongest first, so -60 comes before -75, and returns
            // that same list.
            deviceList.sortWith(Comparator { o1: BleDevice, o2: BleDevice -> o2.rssi.compareTo(o1.rssi) })
            return deviceList
        }

    }

    companion object {
        @JvmStatic
        fun start(context: Context?, groupId: String) {
            val intent = Intent(context, ScanActivity::class.java)
            intent.putExtra("groupId", groupId)
            context!!.startActivity(intent)
        }
    }
}
