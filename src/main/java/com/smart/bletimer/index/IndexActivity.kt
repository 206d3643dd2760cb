/*
 * Hosts the app's main screen, where a RadioGroup of tabs swaps fragments in one container by
 * hiding and showing them through fragmentManager. initView also runs first-launch setup while the
 * autoLogin flag is false and rewrites stored device pid values from the old layout. Each onResume
 * checks the Bluetooth state or the scan permission, and permission results are handled by request
 * code. BFBleManager is released in onDestroy and the presenter in onStop once finishing, and back
 * must be pressed twice within two seconds to exit.
 */
package com.smart.bletimer.index

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.clj.fastble.BleManager
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.add.ScanActivity
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.device.DeviceFragment
import com.smart.bletimer.group.GroupFragment
import com.smart.bletimer.person.PersonFragment
import com.smart.bletimer.person.newshare.GetShareActivity
import com.smart.bletimer.scene.SceneFragment
import com.smart.bletimer.timer.newtimer.NewTimerFragment
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.MacUtils
import com.smart.bletimer.utils.SPUtil
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseMVPActivity

class IndexActivity : BaseMVPActivity<IndexContract.IIndexIView, IndexPresenter>(), IndexContract.IIndexIView {
    private var showFragment: Fragment? = null
    // Set once the enable request has been shown; cleared when Bluetooth is found on.
    private var blueEnableRequested = false

    /**
     * The first access creates the presenter through getPresenter and caches it, so init and
     * realse act on the same instance.
     */
    private val indexPresenter: IndexPresenter by lazy {
        getPresenter()
    }

    //上一次点击返回键的时间
    private var exitTime: Long = 0

    override val view: View get() {
        return findViewById<RadioGroup>(R.id.index_rg)
    }

    override val context: Context get() {
        return this;
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, IndexActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. When MacUtils.isAndroid12() is false, enabling Bluetooth is
        // requested once while it is off, and scanning starts without waiting for that result; otherwise
        // only the permission check runs.
        val b = MacUtils.isAndroid12();
        if (!b) {
            if (BleManager.getInstance().isBlueEnable) {
                blueEnableRequested = false
            } else if (!blueEnableRequested) {
                blueEnableRequested = true
                //打开手机的蓝牙功能
                val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableIntent, 1)
            }
            BFBleManager.scan()
        }else{
            initNewPermission()
        }
    }

    /**
     * When BLUETOOTH_SCAN is missing, a dialog asks the user to grant it on the app's system
     * settings page. When it is granted, nothing happens here and this path starts no scan.
     */
    fun initNewPermission() {
        loge("registerActivityLifecycleCallbacks", "onActivityCreated: initNewPermission")
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            //没有权限的话弹出提示框
            DialogUtils.showMessageDialog(
                this,
                getString(R.string.open_ble),
                getString(R.string.open_ble_msg),
                getString(R.string.confirm1),
                object : OnDialogListener {
                    override fun onOkClick() {
                        // Opens this app's details page in system settings with request code 1,
                        // the same code used for the enable request; onActivityResult only logs
                        // its result.
                        val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
                        startActivityForResult(intent, 1)
                    }
                    override fun onCancelClick() {

                    }
                }
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: kotlin.Array<out kotlin.String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1001 follows a Bluetooth permission request: if every permission is granted
        // a scan starts, otherwise the same settings dialog as in initNewPermission appears. An
        // empty grantResults array leaves isAllGranted true, so it counts as granted.
        if (requestCode == 1001) {
            var isAllGranted = true
            // 判断是否所有的权限都已经授予了
            for (grant in grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false
                    break
                }
            }
            if (isAllGranted) {
                // 如果所有的权限都授予了, 则开始扫描
                BFBleManager.scan()
            } else {

                DialogUtils.showMessageDialog(
                    this,
                    getString(R.string.open_ble),
                    getString(R.string.open_ble_msg),
                    getString(R.string.confirm1),
                    object : OnDialogListener {
                        override fun onOkClick() {
                            val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
                            startActivityForResult(intent, 1)
                        }
                        override fun onCancelClick() {

                        }
                    }
                )
            }
        }
        // Request code 16 gates the share screen: GetShareActivity opens only if every requested
        // permission was granted, otherwise a warning toast appears.
        if (requestCode == 16) {
            var isAllGranted = true
            // 判断是否所有的权限都已经授予了
            for (grant in grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false
                    break
                }
            }
            if (isAllGranted) {
                // 如果所有的权限都授予了, 则打开分享页面
              GetShareActivity.start(this)
            } else{
                // 如果所有的权限有任意一个 没有 被授权
                showWarningToast(this, getString(R.string.denied_permission))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loge(requestCode.toString())
        loge(resultCode.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the BLE manager when the activity is destroyed, pairing with the scans started
        // in onResume and in the permission callback.
        BFBleManager.release()
    }

    override fun getPresenter(): IndexPresenter {
        return IndexPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_index
    }

    override fun initView() {
        indexPresenter.init(this)

        findViewById<RadioGroup>(R.id.index_rg).setOnCheckedChangeListener { group, checkedId ->
            print("checkedId$checkedId")
            // Each branch builds a new fragment, but fragmentManager uses it only if no fragment
            // with that tag exists yet, so each tab keeps its first instance.
            when (checkedId) {
                R.id.index_scene_rb -> {//场景
                    fragmentManager(R.id.index_layout_fragment, SceneFragment.newInstance(), "SceneFragment");
                }
                R.id.index_device_rb -> {//设备
                    fragmentManager(R.id.index_layout_fragment, DeviceFragment.newInstance(), "DeviceFragment");
                }
                R.id.index_group_rb -> {//房间
                    fragmentManager(R.id.index_layout_fragment, GroupFragment.newInstance(), "GroupFragment");
                }
                R.id.index_timer_rb -> {//定时
                    fragmentManager(R.id.index_layout_fragment, NewTimerFragment.newInstance(), "TimerFragment");
                }
                R.id.index_person_rb -> {//我的
                    fragmentManager(R.id.index_layout_fragment, PersonFragment.newInstance(), "PersonFragment");
                }
            }
        }
        // Clicks the group's second child, which fires the listener above so a fragment is on
        // screen at start; this call must come after the listener is set.
        findViewById<RadioGroup>(R.id.index_rg)
            .getChildAt(1)
            .performClick()
        // While the autoLogin flag is false, every initView replaces the user's rooms with one
        // default room and then opens the scan screen.
        if (!SPUtil.getBoolean("autoLogin", false)) {
            addDefaultRoom()
            ScanActivity.start(this, "");
        }

        val deviceList = DBUtils.getDeviceList(MyCache.user.userName)
        for (device in deviceList) {
            val json = device.json
            // device.json must hold a decimal integer, since toInt throws NumberFormatException
            // otherwise.
            val pid = json.toInt()
            // 旧格式的pid: 低字节保留, 第二个字节上移8位
            if (pid<=0xFFFF){
                val newPid = (pid and 0x00_FF) or ((pid and 0xFF_00) shl 8)
                Log.e("getBoolean: ", "getBoolean: " + device.json+",newPid: "+newPid.toString() )
                device.json=newPid.toString()
                DBUtils.updateDevice(device)
            }
        }

    }

    private fun addDefaultRoom() {
        // Deletes every room of the current user before inserting the default one, so earlier
        // rooms are replaced rather than kept.
        DBUtils.delAllRoom(MyCache.user.userName)
        val defaultRoom = Group()
        defaultRoom.id = System.currentTimeMillis().toString()
        defaultRoom.userName = MyCache.user.userName;
        defaultRoom.groupType = 1
        defaultRoom.name = getString(R.string.bedroom);
        DBUtils.insertRoom(defaultRoom)

    }

    override fun initEvent() {

    }

    override fun initData() {

    }

    /**
     * Switches the visible fragment in container resid. The current fragment is hidden, and the
     * one found by tag is shown, or on first use the passed fragment is added under that tag.
     * Hiding instead of replacing keeps each tab's fragment alive, and showFragment is set before
     * commit so the next switch hides the right one.
     */
    protected fun fragmentManager(resid: Int, fragment: Fragment, tag: String) {
        val fm: FragmentManager = supportFragmentManager
        val ft = fm.beginTransaction()
        // 隐藏当前的fragment
        if (showFragment != null) {
            ft.hide(showFragment!!)
        }
        // 通过tag, 在fragment管理器中找到fragment
        var showFragment1 = fm.findFragmentByTag(tag)
        if (showFragment1 != null) {
            ft.show(showFragment1)
        } else {
            // 若之前没有显示过, 则添加传入的fragment
            showFragment1 = fragment
            ft.add(resid, showFragment1, tag)
        }
        showFragment = showFragment1
        ft.commit()
    }

    override fun onStop() {
        super.onStop()
        // The presenter is released only when the activity is finishing, not when it merely goes
        // to the background.
        if (isFinishing) {
            indexPresenter.realse()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action === KeyEvent.ACTION_DOWN) {
            //与上次点击返回键时刻作差
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(this, R.string.click_again_to_exit, Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
