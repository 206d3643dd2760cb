/*
 * Shows a dialog that hosts a fragment chosen by device type, where the user sets two position
 * values for one device in a scene. Callers must go through showDialog, which stores the device,
 * name, positions and callback before showing. initView then sets that device as the current
 * device in MyCache, registers with EventBus and adds the child fragment. While the dialog is
 * open, ViewPosEvent updates pos1 and pos2, and SceneShowEvent for this device's MAC shows or
 * hides a loading cover. OK passes the latest positions to the callback, and onDestroyView ends
 * the EventBus registration.
 */
package com.smart.bletimer.scene

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.event.SceneShowEvent
import com.smart.bletimer.event.ViewPosEvent
import com.smart.bletimer.utils.DeviceTypeUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceSettingDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Brought back by the system (a turn of the phone) without the device and callback that
        // showDialog gives, the dialog is closed.
        if (device == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.type2, container)
        initView(inflate)
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initView(inflate: View) {
        Log.e("initView: ", "initView: " + type)
        // device is set only by showDialog, so the dialog must be opened through it.
        MyCache.setCurDevice(device!!)
        EventBus.getDefault().register(this)
        val fragment = inflate.findViewById<FrameLayout>(R.id.fragment222)
        fragment.visibility = View.VISIBLE
        val transaction = childFragmentManager.beginTransaction()
        // The fragment is chosen from deviceType and json, both read as Ints, and starts from the
        // current pos1 and pos2.
        this.fragment =
            DeviceTypeUtils.getViewFragment(device!!.deviceType.toInt(), device!!.json.toInt(), pos1, pos2)
        transaction.add(R.id.fragment222, this.fragment)
        // Allowing state loss means the commit does not throw if the host state was already saved.
        transaction.commitAllowingStateLoss()
        inflate.findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        val groupName = inflate.findViewById<TextView>(R.id.groupName)
        groupName.text = name
        // Reports whatever pos1 and pos2 hold now, which may have been changed by ViewPosEvent
        // after the dialog opened.
        inflate.findViewById<ImageView>(com.smart.colorluxmobile.R.id.ok_btn).setOnClickListener {
            if (callBack != null) {
                callBack!!.setting(pos1, pos2)
            }

            dismiss()
        }
        contentBackView = inflate.findViewById(R.id.backLayout)
        // An empty listener makes the cover consume taps, so while loading it blocks the content
        // beneath.
        contentBackView.setOnClickListener { }
        val contentView = inflate.findViewById<RelativeLayout>(R.id.contentView)
        contentView.setBackgroundColor(
            context!!.resources.getColor(
                R.color.kprogresshud_default_color
            )
        )


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initView, so no events reach the dialog after its view is
        // gone.
        EventBus.getDefault().unregister(this)
    }
    /**
     * Optional: when it is null, OK only closes the dialog.
     */
    var callBack: SceneDeviceSettingCallBack? = null
    var name = "";
    lateinit var curPos: SeekBar
    lateinit var fragment: Fragment
    lateinit var contentBackView: RelativeLayout
    var type = 0
    var device: Device? = null;
    var pos1 = 0
    var pos2 = 0
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(conntectEvent: SceneShowEvent) {
        var mac = conntectEvent.bleDevice.device_mac
        // Connection events for other devices are ignored.
        if (mac.equals(device!!.device_mac)) {
            if (conntectEvent.type == SceneShowEvent.showConnect) {
                ShowLoading()
            } else if (conntectEvent.type == SceneShowEvent.hideConnect) {
                hideLoading()
            }
        }

    }

    fun ShowLoading() {
        contentBackView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        contentBackView.visibility = View.GONE
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(viewPosEvent: ViewPosEvent) {
        // The latest values replace the initial ones and are what OK reports.
        pos1 = viewPosEvent.pos1
        pos2 = viewPosEvent.pos2
    }

    fun showDialog(
        fragmentManager: FragmentManager,
        device: Device,
        name: String,
        type: Int,
        pos11: Int,
        pos22: Int
        ,callBack: SceneDeviceSettingCallBack?
    ) {
        this.name = name
        this.callBack = callBack
        this.fragmentManager1 = fragmentManager
        this.pos1 = pos11
        this.pos2 = pos22
        this.type = type
        this.device = device
        // Shown under the tag "dialog" only after every field that initView reads has been set.
        show(this.fragmentManager1, "dialog")

    }

    open interface SceneDeviceSettingCallBack {
        fun setting(pos: Int, pos2: Int)
        fun cancel()
        fun hideShowConnect()
    }

    lateinit var fragmentManager1: FragmentManager
}
