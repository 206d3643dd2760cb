/*
 * Hosts the control screen for the cached current device. Each resume picks a control fragment
 * from the device's type and stored json value and shows it by hiding the previous one and then
 * showing or adding the new one. initData schedules a timer-list request over BLE and, for one
 * mesh ID, starts a one-second polling stream whose fourth tick requests the slot version, starts
 * a syncTimer and disposes the stream. A CheckDfuBean arriving over EventBus saves the version and
 * pid, then fetches update info that may open DfuActivity or an optional-update dialog.
 */
package com.smart.bletimer.control

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.kongzue.dialog.util.BaseDialog
import com.smart.bletimer.APP
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.call.OtaCall
import com.smart.bletimer.control.setting.SettingActivity
import com.smart.bletimer.control.setting.dfu.DfuActivity
import com.smart.bletimer.control.ui.cur.Cur001Fragment
import com.smart.bletimer.control.ui.cur.Cur002Fragment
import com.smart.bletimer.control.ui.cur.Cur003Fragment
import com.smart.bletimer.control.ui.dayandnight.DayNightFragment
import com.smart.bletimer.control.ui.rol.Rol001Fragment
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.event.ConnectEvent
import com.smart.bletimer.javabean.CheckDfuBean
import com.smart.bletimer.javabean.OtaBean
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.FileUtils
import com.smart.bletimer.utils.SPUtil
import com.smart.bletimer.utils.syncTimer
import com.smart.fssmesh.utils.loge
import com.smart.fssmesh.utils.logw
import com.obrelor.mvp.base.BaseActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//操作界面
class ControlActivity : BaseActivity() {
    /**
     * Assigned in onResume; updateVersion dereferences it with !!, so it relies on onResume having
     * run first.
     */
    var device: Device? = null
    /**
     * Created in initTimer and released in onDestroy, if it was ever created.
     */
    var sync :syncTimer?=null
    override fun getLayoutId(): Int {
        return R.layout.activity_control
    }

    override fun initData() {
        goBack(this)
        // Needed for the two @Subscribe handlers below; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.base_tx_setting).setOnClickListener {
            SettingActivity.start(this)
        }
        if(MyCache.curDevice.meshID == 52832){
            
            // Reads a counter stored under the MAC plus "123", which putShareUpdate increments;
            // polling is skipped once it equals 3.
            if (SPUtil.getInt(MyCache.curDevice.device_mac + "123") !=3) {
                registUpdate()
            }
        }
        // Runs on the main thread about 3000 ms later and reads MyCache.curDevice at that moment,
        // not when it was posted.
        findViewById<TextView>(R.id.base_tx_setting).postDelayed({
            BFBleManager.writeData(
                MyCache.curDevice.device_mac,
                DataCommon.getTimerAll()

            )
        }, 3000)

    }

    override fun onResume() {
        super.onResume()
        setmyTitle(MyCache.curDevice.name, getString(R.string.setting))
        val type: Int = MyCache.curDevice.deviceType.toInt()
        // The json field is parsed with toInt, so a non-numeric value throws
        // NumberFormatException; onMessageEvent rewrites it with the device pid.
        val factoryType: Int = MyCache.curDevice.json.toInt()
        device = MyCache.curDevice
        // The tag is only the type, so a device with the same type but a different factoryType
        // reuses the fragment already cached under that tag.
        fragmentManager(
            R.id.fragment, getControlFragment(
                type,
                factoryType
            ), type.toString()
        )
    }


    override fun initEvent() {
    }

    override fun initView() {
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        sync?.release()
    }

    /**
     * 根据设备类型和厂商类型选择控制界面
     **/
    fun getControlFragment(shareType: Int, factoryType: Int): Fragment {
        // Example: factoryType 1048581 with type 2002 gives Cur002Fragment; 1048581 with 2005
        // falls through to Rol001Fragment; any other factoryType accepted by isDayAndLeightCurtain
        // gives DayNightFragment.
        Log.e("getControlFragment: ", "type ==" + shareType + ",factoryType ==" + factoryType)
        if (factoryType == 1048581) {
            if (shareType == 2001){
                return Cur001Fragment.newInstance()
            }else if (shareType == 2002){
                return  Cur002Fragment.newInstance()
            }else if (shareType == 2003){
                return  Cur003Fragment.newInstance()
            }
        } else if(DeviceTypeUtils.isDayAndLeightCurtain(factoryType)){
            return DayNightFragment.newInstance()
        }
        return Rol001Fragment.newInstance()
    }


    companion object {
        //跳转
        @JvmStatic
        fun start(context: Context?) {
            val intent = Intent(context, ControlActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * Holds the interval subscription; onSubscribe sets it, and unRegistQuite or registUpdate
     * disposes it.
     */
    private var dd: Disposable? = null
    fun getDd(): Disposable? {
        return dd
    }

    fun setDd(dd: Disposable?) {
        this.dd = dd
    }

    fun unRegistQuite() {
        if (dd != null && !dd!!.isDisposed)
            dd!!.dispose()
    }

    fun registUpdate() {
        // Disposes any earlier stream first, so only one interval runs at a time.
        if (dd != null && !dd!!.isDisposed) dd!!.dispose()
        Observable.interval(1000, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(ActivityEvent.PAUSE))//事件绑定到pause
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {

                }


                override fun onSubscribe(d: Disposable) {
                    dd = d

                }

                override fun onNext(aLong: Long) {
                    logw(aLong.toString())
                    // Ticks 0, 1, 2, 3 arrive at about 1, 2, 3 and 4 seconds, so this branch runs
                    // once, about four seconds after subscription.
                    if (aLong.toInt() == 3) {
                        BFBleManager.writeData(
                            MyCache.curDevice.device_mac,
                            DataCommon.getSoltVersion()
                        )
                        initTimer();
                        unRegistQuite()
                    }

                }

                override fun onError(e: Throwable) {

                }

            })

    }

    private fun initTimer() {
        // Replaces any previous syncTimer without releasing it; all three listener callbacks are
        // empty, so sync results are not acted on here.
        sync = syncTimer(this,MyCache.curDevice,object : syncTimer.onSyncListener {
            override fun fail() {
            }

            override fun success(
                successNum: Int,
                failDevice: ArrayList<String>
            ) {

            }

            override fun none() {
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(checkDfuBean: CheckDfuBean) {
        updateVersion(checkDfuBean)
        // Stores the pid as the json string, which the next onResume parses as factoryType and
        // persists to the database.
        MyCache.curDevice.json = checkDfuBean.pid.toString()
        DBUtils.updateDevice(MyCache.curDevice)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(conntectEvent: ConnectEvent) {
        // Only PASSWRONG is handled; other ConnectEvent types are ignored.
        if (conntectEvent.type == ConnectEvent.PASSWRONG) {
            hideLoading()
            showPassWrongDialog()
        }
    }

    private fun showPassWrongDialog() {
        DialogUtils.showMessageDialog(
            this,
            getString(R.string.yanzhen_fail),
            getString(R.string.please_check_pass),
            getString(R.string.ok),
            object : OnDialogListener {
                override fun onOkClick() {
                    // Disconnects before finishing, so the device is not left connected after a
                    // failed password check.
                    BFBleManager.disConnected(MyCache.curDevice.device_mac)

                    finish()

                }

                override fun onCancelClick() {


                }

            })
    }

    private fun updateVersion(checkDfuBean: CheckDfuBean) {
        // Stores the reported version under the bare MAC key, the same key putShareUpdate uses for
        // a timestamp.
        SPUtil.putInt(device!!.device_mac, checkDfuBean?.currentVersion!!)

        // The result arrives through OtaCall; loadVersionSuccess switches to the UI thread itself
        // before touching dialogs.
        FileUtils.loadUpdateInfo(checkDfuBean.pid, checkDfuBean.currentVersion, object : OtaCall {
            override fun start() {

            }

            override fun ok(bean: OtaBean?) {
                loadVersionSuccess(bean, checkDfuBean)
            }

            override fun error() {
            }
        })
    }

    private fun loadVersionSuccess(bean: OtaBean?, checkDfuBeang: CheckDfuBean) {
        runOnUiThread(object : Runnable {
            override fun run() {
                loge(bean.toString())
                APP.soltVersion = bean!!.version
                APP.otaZipUrl = bean.url

                val currentVersion = checkDfuBeang.currentVersion
                // Example: a server version of 12 against a current version of 10 prompts; an
                // equal or lower server version does nothing.
                if (APP.soltVersion > currentVersion) {
                    BaseDialog.unload()

                    // A force value of 1 opens DfuActivity directly; any other value asks first
                    // through a dialog with a later option.
                    if (bean.force == 1) {
                        showForceDialog(currentVersion)
                    } else {
                        showNewVersionDialog(currentVersion, bean.msg)
                    }

                }
            }

        })


    }

    private fun showForceDialog(currentVersion: Int) {

        // Passes true as the force flag, unlike the optional path in showNewVersionDialog.
        DfuActivity.start(this, currentVersion, true)
    }

    private fun showNewVersionDialog(currentVersion: Int, msg: String) {
        DialogUtils.showSelectDialog(
            this,
            getString(R.string.find_new_version),
            msg,
            getString(R.string.ok),
            getString(R.string.later),
            object : OnDialogListener {
                override fun onOkClick() {
                    DfuActivity.start(this@ControlActivity, currentVersion, false)

                }

                override fun onCancelClick() {

                }
            })
    }

    private fun putShareUpdate() {
            // Increments the counter that initData compares with 3, then records the current time
            // under the bare MAC.
            SPUtil.putInt(MyCache.curDevice.device_mac+"123", SPUtil.getInt(MyCache.curDevice.device_mac+"123")+1)
            SPUtil.putLong(
                MyCache.curDevice.device_mac,
                System.currentTimeMillis()
            )
    }
    private var showFragment: Fragment? = null
    /**
     * Hides the previously shown fragment, then shows the fragment already stored under tag or
     * adds the given one; when the tag already exists, the passed fragment instance is discarded.
     */
    protected fun fragmentManager(resid: Int, fragment: Fragment, tag: String) {

        val supportFragmentManager = supportFragmentManager
        val transaction = supportFragmentManager.beginTransaction()
        if (showFragment != null) {//fragment不为空，隐藏这个fragment
            transaction.hide(showFragment!!)
        }
        val fragmentByTag = supportFragmentManager.findFragmentByTag(tag)
        if (fragmentByTag != null) {//fragment已经存在，直接显示出来
            transaction.show(fragmentByTag)
            showFragment = fragmentByTag
        } else {//fragment不存在，直接添加
            transaction.add(resid, fragment, tag)
            showFragment = fragment
        }
        // Allows the commit after the state is saved, at the risk of the change being lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss()
    }
}
