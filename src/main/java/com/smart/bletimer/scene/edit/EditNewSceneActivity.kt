/*
 * Edits one stored scene: it loads the scene's devices into a grid, lets the user add or remove
 * devices and set their positions, and saves the result to the local database. When the scene
 * already has a timer, saving or deleting goes through Bluetooth. checkData or checkDelData fills
 * deleteDeviceTimer, startEditScene connects each device, and connectDevice sends commands and
 * subscribes to notifications. notification gathers one reply per device into hashMap and then
 * calls updateTimeWriteList, while a one-second interval started by registQuite reports devices
 * that never connected. Most state lives in activity fields, and postDelayed delays of 100, 300,
 * 450, 1000 and 7000 ms order the device writes and database updates.
 */
package com.smart.bletimer.scene.edit

import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.BLEAgreement
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.SceneDevice
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.scene.AddDeviceToSceneActivity
import com.smart.bletimer.scene.DeviceSettingDialog
import com.smart.bletimer.scene.SceneImgActivity
import com.smart.bletimer.timer.SubTimer
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.MacUtils
import com.smart.fssmesh.utils.logw
import com.obrelor.mvp.base.BaseActivity

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_edit_new_scene.*

//编辑场景
class EditNewSceneActivity : BaseActivity() {
    // Timer id used by writeList for the device being handled. It starts as the value built from
    // that device's reply and is replaced by the stored id from deviceTimerForEdit when the device
    // is being edited.
    var timerId: Int = 0
    // Index of a built-in scene image. It is set only in onActivityResult and is used only when
    // url is "drawable".
    var position: Int = 0
    // "drawable" means the image is the built-in one picked by position. Any other value is handed
    // to Glide as the image source.
    var url: String = "drawable"
    // Created in initView and holds every unsaved per-device edit: devices, positions, channel
    // labels and the save list.
    lateinit var deviceAdapter: DeviceAdapter
    // Scene id from the "sceneId" extra. Kotlin's toString on a null extra gives the text "null"
    // rather than throwing.
    lateinit var id: String
    // Scene row loaded in initView. Its name, json, url and position are written back by the save
    // and image paths.
    lateinit var myscene: Scene

    //场景里面的定时器是否会出现数量超出限制
    var isTimerNumOut = false

    // Devices to contact over Bluetooth. The value true means the scene timer on that device must
    // be removed, and false means a timer must be written, either new or changed. Its keys are
    // copied into sceneDeviceList and sceneAllDeviceList.
    var deleteDeviceTimer = hashMapOf<Device, Boolean>()

    //位置有改动的设备原有的定时器 id，以 mac 为键
    var deviceTimerForEdit = hashMapOf<String, Int>()

    //连接不上 设备列表
    var connectFiledLists = arrayListOf<String>()
    // MAC strings of devices that connected during this save or delete. connectField uses them to
    // find the devices that failed, and onDestroy uses them to choose which callbacks to remove.
    var connectSueccLists = arrayListOf<String>()
    // Devices contacted in this run. Its size is the number of distinct replies notification waits
    // for before writing.
    var sceneDeviceList = arrayListOf<Device>()
    // Same contents as sceneDeviceList. connectField uses it to name the devices missing from
    // connectSueccLists.
    var sceneAllDeviceList = arrayListOf<Device>()
    // Names of devices whose reply had byte 6 at 17 or more, separated by spaces. showErrorDialog
    // puts it in front of its message.
    var stringBuffer = StringBuffer()

    //设备时间，已经超上限的 sets
    var timeOutMap = hashMapOf<String, Int>()

    //设备时间，已经要写入的 ,以及定时开关是什么
    var hashMap = hashMapOf<BleDevice, Int>()

    //可写入的设备
    var canGetLists = arrayListOf<String>()

    //是否是删除场景
    var isDelScene = false

    //为写失败的缓存
    var writeFieldCache = hashMapOf<String, Int>()

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_new_scene
    }

    override fun initEvent() {

    }

    // Reads the scene id, loads the scene and attaches a three-column grid. deviceAdapter.initData
    // fills the rows before the adapter is set on the list.
    override fun initView() {
        id = intent.getStringExtra("sceneId").toString()

        // The scene is expected to exist, because the result is stored in a non-null lateinit
        // field.
        myscene = DBUtils.getSceneFromId(id)
        setmyTitle(
            getString(R.string.add_scene),
            getString(R.string.save)
        )

        // Empty list handed to the adapter. initData then appends the saved devices and the
        // trailing add placeholder to it.
        var list: MutableList<Device> = ArrayList<Device>()

        deviceAdapter = DeviceAdapter(R.layout.item_scene_new_device, list)
        deviceAdapter.initData(myscene, this)
        scene_group_list.layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 3)
        scene_group_list.adapter = deviceAdapter
    }

    // Shows the saved name and image and wires the image, row and delete-icon clicks.
    override fun initData() {
        goBack(this)
        SceneNameEdit.setText(myscene.name)


        // These locals shadow the url and position fields, so the fields keep their defaults until
        // onActivityResult sets them.
        var url = myscene.url
        var position = myscene.position

        if (url == "drawable") {
            // RoundedCorners(8) is used here. A built-in image picked later in onActivityResult is
            // drawn with CircleCrop instead.
            Glide.with(this).load(DeviceTypeUtils.getSceneImg(position))
                .apply(RequestOptions.bitmapTransform(RoundedCorners(8))).into(scene_img)
        } else {
            Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(8)))
                .into(scene_img!!)
        }


        scene_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SceneImgActivity.start(this@EditNewSceneActivity)
            }

        })



        // The last row is the placeholder added by initData. Tapping it opens the add-device
        // screen, and tapping any other row opens the position dialog for that device.
        deviceAdapter.setOnItemClickListener { adapter, view, position ->

            if (position == deviceAdapter.data.size - 1) {
                // Collects the did of every row whose device_mac is non-null, so a row without a
                // MAC is not passed on.
                var datas=deviceAdapter.data;
                var list= arrayListOf<String>()
                datas.forEach {
                    if(it.device_mac!=null){
                        list.add(it.did)
                    }
                }
                AddDeviceToSceneActivity.start(this, list)//添加设备
            } else {
                showDeviceSettingPosDialog(position)
            }

        }

        // The child click is bound only to imageView3, the delete icon, in convert, and that icon
        // is registered only for real device rows.
        deviceAdapter.setOnItemChildClickListener { adapter, view, position ->
            showRemoveDevice(position)
        }

    }


    // On confirm, drops the device from every adapter map and list. Save then ignores it, and
    // checkData marks it for timer removal if the saved scene held it.
    private fun showRemoveDevice(pos: Int) {
        DialogUtils.showSelectDialog(
            this,
            getString(R.string.remove_device_scene),
            getString(R.string.remove_device_scene_yes),
            getString(R.string.ok),
            getString(R.string.cancel),
            object : OnDialogListener {
                override fun onOkClick() {
                    var device = deviceAdapter.data.get(pos)
                    deviceAdapter.datasType.remove(device.did)
                    deviceAdapter.datasPos.remove(device.did)
                    deviceAdapter.datasPos2.remove(device.did)
                    // The row is removed from data before notifyItemRemoved(pos), so the adapter's
                    // count already matches when the list animates.
                    deviceAdapter.data.remove(device)
                    deviceAdapter.datas.remove(device.did)
                    deviceAdapter.checkList.remove(device.did)
                    deviceAdapter.notifyItemRemoved(pos)
                }

                override fun onCancelClick() {

                }
            })
    }

    // Opens the position dialog for one device. Both positions must be present under the device's
    // did, because pos!! and pos2!! throw otherwise. device.json must hold an integer string for
    // toInt.
    private fun showDeviceSettingPosDialog(position: Int) {
        var device = deviceAdapter.data.get(position)

        var pos = deviceAdapter.datasPos.get(device.did)
        var pos2 = deviceAdapter.datasPos2.get(device.did)
        var dialog = DeviceSettingDialog()
        dialog.showDialog(supportFragmentManager, device, device.name,
            device.json.toInt(), pos!!, pos2!!,
            object : DeviceSettingDialog.SceneDeviceSettingCallBack {
                // Stores the chosen positions under the did and refreshes only this row, whose
                // label comes from getPosTx.
                override fun setting(pos: Int, pos2: Int) {
                    deviceAdapter.datasPos.put(device.did, pos)
                    deviceAdapter.datasPos2.put(device.did, pos2)
                    deviceAdapter.notifyItemChanged(position)
                }

                override fun hideShowConnect() {
                    // The dialog reports through this callback when it starts connecting, so the
                    // loading overlay is shown here.
                    showLoading(getString(R.string.connecting))
                }

                override fun cancel() {

                }
            })
    }


    // Request code 100 brings back an image choice in the "url" and "position" extras. Request
    // code 1 brings back added devices in a bundle under "Device". Any other code, or a null
    // intent, is ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == 100) {
            url = data.getStringExtra("url").toString()
            position = data.getIntExtra("position", 0)
            if (url == "drawable") {
                Glide.with(this).load(DeviceTypeUtils.getSceneImg(position))
                    .apply(RequestOptions.bitmapTransform(CircleCrop())).into(scene_img)
            } else {
                Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(8)))
                    .into(scene_img!!)
            }
            myscene.url = url
            myscene.position = position
            // The image change is saved to the scene at once and does not wait for the save
            // button.
            DBUtils.updateScene(myscene)
        } else if (data != null && requestCode == 1) {
            var bundle = data.getBundleExtra("Device")
            var list = bundle?.getSerializable("Device") as List<Device>
            for (device in list) {
                // Each device is inserted at index 0, so the add placeholder stays the last row as
                // convert and the click handler need.
                deviceAdapter.data.add(0, device)
                deviceAdapter.datas.put(device.did, device)
                // A newly added device starts with both positions at 0 and is placed in checkList,
                // so it is saved unless removed.
                deviceAdapter.datasPos.put(device.did, 0)
                deviceAdapter.datasPos2.put(device.did, 0)
                deviceAdapter.datasType.put(device.did,device.deviceType)
                deviceAdapter.checkList.add(device.did)
            }
            deviceAdapter.notifyDataSetChanged()
        }
    }

    // Grid adapter for the scene's devices. Its maps keep the user's edits apart from the Device
    // objects, and checkList decides which devices prpareGizSubScene saves.
    class DeviceAdapter(layoutResId: Int, data: MutableList<Device>) :
        BaseQuickAdapter<Device, BaseViewHolder>(layoutResId, data) {
        /**
         * Maps a device did to its Device. checkData uses it to tell which saved devices are still
         * in the scene and which are new.
         */
        var datas = mutableMapOf<String, Device>()
        /**
         * First, or only, position per device. getPosTx prints it as a percentage, and writeList
         * sends it to the device.
         */
        var datasPos = mutableMapOf<String, Int>()
        /**
         * Second position, used for devices that take two values.
         */
        var datasPos2 = mutableMapOf<String, Int>()
        /**
         * Channel label per device. prpareGizSubScene turns it back into a raw code.
         */
        var datasType = mutableMapOf<String, String>()
        /**
         * Keys of the devices to save. editScene requires between 1 and 5 entries.
         */
        var checkList = mutableListOf<String>()
        /**
         * SceneDevice rows read from the database for the scene being edited.
         */
        lateinit var tasksBeans: List<SceneDevice>
        lateinit var editSceneActivity: EditNewSceneActivity
        /**
         * Resolves each saved SceneDevice row with a non-empty deviceId to a Device for the
         * current user. The row's remark and remark2 become the positions, and its raw code
         * becomes a label: "0001" maps to type01_1, "0010" to type01_2, and "0011", any other code
         * or null to type01_all.
         */
        fun initData(
            scene: Scene,
            editSceneActivity: EditNewSceneActivity
        ) {
            this.editSceneActivity = editSceneActivity
            tasksBeans = DBUtils.getSceneDeviceList(scene.id)
            for (i in tasksBeans) {
                if (!TextUtils.isEmpty(i.deviceId)) {
                    var device =
                        DBUtils.getDevice(MyCache.user.userName, i.deviceId.toInt())
                    if (device != null) {
                        data.add(device)
                        datas.put(device.did, device)
                        // remark and remark2 are parsed with toInt, so a saved value that is not
                        // numeric throws here.
                        datasPos.put(device.device_mac, i.remark.toInt())
                        datasPos2.put(device.device_mac, i.remark2.toInt())
                        datasType.put(device.did,editSceneActivity.getString(R.string.type01_all))
                        checkList.add(device.device_mac)
                        if (i.raw != null) {
                            when (i.raw) {
                                "0001" -> {
                                    datasType.put(
                                        device.device_mac,
                                        editSceneActivity.getString(R.string.type01_1)
                                    )
                                }
                                "0010" -> {
                                    datasType.put(
                                        device.device_mac,
                                        editSceneActivity.getString(R.string.type01_2)
                                    )
                                }
                                "0011" -> {
                                    datasType.put(
                                        device.device_mac,
                                        editSceneActivity.getString(R.string.type01_all)
                                    )
                                }
                                else -> {
                                    datasType.put(
                                        device.device_mac,
                                        editSceneActivity.getString(R.string.type01_all)
                                    )
                                }
                            }
                        } else {
                            datasType.put(
                                device.device_mac,
                                editSceneActivity.getString(R.string.type01_all)
                            )
                        }
                    }
                }
            }
            // The add placeholder is always appended last. convert and the click handler treat
            // position data.size - 1 as this row.
            data.add(Device())
        }

        /**
         * Real rows show the name, an icon from deviceType, a position label and the delete icon.
         * The last row shows the add icon and text and hides the delete icon.
         */
        override fun convert(helper: BaseViewHolder, item: Device) {
            var imgDel = helper.getView<ImageView>(R.id.imageView3)
            if (helper.adapterPosition != data.size - 1) {
                imgDel.visibility = View.VISIBLE

                helper.setText(R.id.device_tx, item.name)
                    .setImageResource(
                        R.id.device_icon,
                        DeviceTypeUtils.getDeviceIcon(item.deviceType.toInt())
                    ).setText(R.id.device_pos, getPosTx(item))
                    .addOnClickListener(R.id.imageView3)
            } else {
                imgDel.visibility = View.GONE
                helper.setText(R.id.device_tx, R.string.add_devices)
                    .setImageResource(
                        R.id.device_icon,
                        R.drawable.room_btn_add_group
                    )
            }
        }

        /**
         * A deviceType below 3000 gives one value, for example 40 gives "40%". Otherwise it gives
         * two, for example 40 and 60 give "T:40% B:60%". A missing map entry prints as "null%".
         */
        private fun getPosTx(item: Device): String {
            if (item.deviceType.toInt() < 3000) {
                return "${datasPos[item.did]}%"
            } else {
                return "T:${datasPos[item.did]}% B:${datasPos2[item.did]}%"
            }
        }
    }


    // Routes the title bar's save button and the delete-scene button.
    @OnClick(R.id.base_tx_setting, R.id.del_scene)
    fun onClick(view: View) {
        when (view.id) {
            R.id.del_scene -> {
                showDelDialog(R.string.del_scene_question)
            }
            R.id.base_tx_setting -> {
                editScene()
            }
        }
    }

    // After confirmation, a scene with no timer rows is deleted locally at once. Otherwise
    // isDelScene is set, and checkDelData clears each device over Bluetooth before the scene is
    // removed.
    private fun showDelDialog(msg: Int) {
        DialogUtils.showSelectDialog(this, getString(R.string.del_scene), getString(msg),
            getString(R.string.ok), getString(R.string.cancel), object : OnDialogListener {
                override fun onOkClick() {
                    showLoading(getString(R.string.deling))
                    var lists = DBUtils.getTimerListScene(myscene.id)
                    if (lists.size == 0) {
                        delMyScene()
                    } else {
                        isDelScene = true
                        checkDelData()
                    }
                }

                override fun onCancelClick() {

                }

            })


    }

    // Removes the scene and all its timer rows, then closes the screen with a success toast.
    private fun delMyScene() {
        DBUtils.delScene(myscene)
        DBUtils.delAllSceneTimer(myscene.id)
        hideLoading()
        showSuccessToast(this, getString(R.string.success))
        finish()
    }


    // Checks that 1 to 5 devices are selected and the name is not empty before saving. Each failed
    // check shows a warning and stops.
    fun editScene() {
        if (deviceAdapter.checkList.size == 0) {
            showWarningToast(this, R.string.select_one_action)
            return
        }
        if (deviceAdapter.checkList.size > 5) {
            showWarningToast(this, getString(R.string.scene_device_no_five));
            return
        }
        var sceneName = SceneNameEdit.text.toString()
        if (TextUtils.isEmpty(sceneName)) {
            showWarningToast(this, R.string.name_not_null)
            return
        }

        // Cleared so the connect callbacks take the edit branch rather than the delete branch.
        isDelScene = false
        addSceneNet(sceneName)
    }

    // The duplicate-name check is skipped when the name is unchanged. A scene without a timer is
    // saved only locally, with prpareGizSubScene rewriting its SceneDevice rows. A scene with a
    // timer goes through checkData and Bluetooth.
    private fun addSceneNet(sceneName: String) {
        if (sceneName != myscene.name && DBUtils.getSceneFromName(sceneName) != null) {
            showWarningToast(this, getString(R.string.scene_name_exist))
            return
        }
        showLoading(getString(R.string.editing))
        var lists = DBUtils.getTimerListScene(myscene.id)
        if (lists.size == 0) {
            myscene.name = sceneName
            myscene.json = Gson().toJson(prpareGizSubScene(myscene.id))
            DBUtils.updateScene(myscene)
            showSuccessToast(this, getString(R.string.success))
            hideLoading()
            finish()
        } else {
            checkData()
        }
    }


    // For deletion, every saved device that still exists is marked true. The connection lists from
    // any earlier run are cleared before sceneDeviceList and sceneAllDeviceList are rebuilt from
    // those keys.
    private fun checkDelData() {
        var lists = DBUtils.getSceneDeviceList(myscene.id)
        for (item in lists) {
            if (!item.deviceId.isNullOrEmpty()) {
                var device =
                    DBUtils.getDevice(MyCache.user.userName, item.deviceId.toInt())
                if (device != null) {
                    deleteDeviceTimer.put(device, true)
                }
            }
        }
        sceneDeviceList.clear()
        sceneAllDeviceList.clear()
        connectSueccLists.clear()
        connectFiledLists.clear()
        for ((key, value) in deleteDeviceTimer) {
            sceneDeviceList.add(key)
            sceneAllDeviceList.add(key)
        }

        startEditScene()

    }

    // Compares the saved rows with the adapter state. A device that was removed is marked true. A
    // device whose positions changed is marked false, and its old timer id goes into
    // deviceTimerForEdit. A device that is unchanged is not contacted at all. A device that is new
    // is marked false after a conflict check against its existing timers.
    private fun checkData() {
        var sceneDevices = DBUtils.getSceneDeviceList(myscene.id)
        //如果原先有，现在没有 的就删除
        var hashMapScene = hashMapOf<String, Device>()
        for (item in sceneDevices) {
            if (!item.deviceId.isNullOrEmpty()) {
                var device =
                    DBUtils.getDevice(MyCache.user.userName, item.deviceId.toInt())
                if (device != null) {
                    hashMapScene.put(device.did, device)
                    if (deviceAdapter.datas.get(device.did) == null) {
                        deleteDeviceTimer.put(device, true)
                    } else {

                        var lastData = deviceAdapter.datas.get(device.did)!!;
                        // Device types above 3000 compare both positions. Any mismatch, or a
                        // missing entry, counts as a change.
                        if (lastData.deviceType.toInt() > 3000) {
                            //日夜帘
                            Log.e("checkData: ", "checkData:日夜帘");
                            if (deviceAdapter.datasPos[device.did] != null && deviceAdapter.datasPos[device.did] == item.remark.toInt()
                                && deviceAdapter.datasPos2[device.did] != null && deviceAdapter.datasPos2[device.did] == item.remark2.toInt()
                            ) {
                                //跟原本相同，不做处理
                            } else {
                                deleteDeviceTimer.put(device, false)
                                //跟原本比较 更改了

                                var lists = DBUtils.getTimerListScene(myscene.id)
                                // The first scene timer row is used. Its remark is SubTimer JSON,
                                // and that SubTimer's timerId is itself JSON mapping the hex of
                                // each device's MAC bytes to the device's timer id.
                                var gizSubScene = lists.get(0);
                                var subTimer = Gson().fromJson(gizSubScene.remark, SubTimer::class.java)
                                var map = Gson().fromJson<HashMap<String, Int>>(
                                    subTimer.timerId,
                                    object : TypeToken<HashMap<String?, Int?>?>() {}.type
                                )
                                // The !! requires the scene map to already hold an id for this
                                // MAC.
                                deviceTimerForEdit.put(
                                    device.device_mac,
                                    map.get(HexUtil.formatHexString(MacUtils.getMacBytes(device.device_mac)))!!
                                )
                            }
                        } else if (DeviceTypeUtils.isTiaoGuangCutain(device.json.toInt())) {
                            //调光百叶帘
                            Log.e("checkData: ", "checkData:调光百叶帘");
                            if (deviceAdapter.datasPos[device.did] != null && deviceAdapter.datasPos[device.did] == item.remark.toInt()
                                && deviceAdapter.datasPos2[device.did] != null && deviceAdapter.datasPos2[device.did] == item.remark2.toInt()
                            ) {
                                //跟原本相同，不做处理
                            } else {
                                deleteDeviceTimer.put(device, false)
                                //跟原本比较 更改了
                                var lists = DBUtils.getTimerListScene(myscene.id)
                                var gizSubScene = lists.get(0);
                                var subTimer = Gson().fromJson(gizSubScene.remark, SubTimer::class.java)
                                var map = Gson().fromJson<HashMap<String, Int>>(
                                    subTimer.timerId,
                                    object : TypeToken<HashMap<String?, Int?>?>() {}.type
                                )
                                deviceTimerForEdit.put(
                                    device.device_mac,
                                    map.get(HexUtil.formatHexString(MacUtils.getMacBytes(device.device_mac)))!!
                                )
                            }
                        } else {
                            //普通窗帘
                            Log.e("checkData: ", "checkData:卷帘");
                            // Single-position devices compare only remark with datasPos.
                            if (deviceAdapter.datasPos[device.did] != null && deviceAdapter.datasPos[device.did] == item.remark.toInt()) {
                                //跟原本相同，不做处理
                            } else {
                                deleteDeviceTimer.put(device, false)
                                //跟原本比较 更改了
                                var lists = DBUtils.getTimerListScene(myscene.id)
                                var gizSubScene = lists.get(0);
                                var subTimer = Gson().fromJson(gizSubScene.remark, SubTimer::class.java)
                                var map = Gson().fromJson<HashMap<String, Int>>(
                                    subTimer.timerId,
                                    object : TypeToken<HashMap<String?, Int?>?>() {}.type
                                )
                                deviceTimerForEdit.put(
                                    device.device_mac,
                                    map.get(HexUtil.formatHexString(MacUtils.getMacBytes(device.device_mac)))!!
                                )
                            }

                        }
                    }
                }
            }
        }
        // The first scene timer row supplies the time, repeat and type used to look for
        // conflicting timers on newly added devices.
        var lists = DBUtils.getTimerListScene(myscene.id)

        //如果原先没有，现在有的就需要添加
        for ((key, value) in deviceAdapter.datas) {
            if (hashMapScene.get(value.did) == null) {
                deleteDeviceTimer.put(value, false)
                var timer = DBUtils.getTimerForTime(
                    value,
                    lists[0].time,
                    lists[0].repeat,
                    lists[0].type
                )
                // A new device that already has a timer with the same time, repeat and type stops
                // the save. The loading overlay is hidden, and nothing is sent to any device.
                if (timer != null) {
                    showToast(this, R.string.device_has_time)
                    hideLoading()
                    return
                }
            }
        }


        sceneDeviceList.clear()
        sceneAllDeviceList.clear()
        connectSueccLists.clear()
        connectFiledLists.clear()
        // Every marked device is contacted, whether it is being removed, changed or added.
        for ((key, value) in deleteDeviceTimer) {
            sceneDeviceList.add(key)
            sceneAllDeviceList.add(key)
        }
        for (item in sceneDeviceList) {
            Log.e("checkData: ", "checkData:----" + item.name)
        }
        Log.e("checkData: ", "checkData:----" + deleteDeviceTimer.size)

        startEditScene()
    }

    // With nothing to contact, it either deletes the scene or saves the name and devices locally.
    // Otherwise it starts the watchdogs and connects every listed device at once, without waiting
    // for the previous one.
    private fun startEditScene() {
        if (sceneDeviceList.size == 0) {
            Log.e("editSceneNet: ", "editSceneNet: 场景没有设备");
            //保存数据
            if (isDelScene){
                delMyScene()
                return
            }
            myscene.name = SceneNameEdit.text.toString()
            myscene.json = Gson().toJson(prpareGizSubScene(myscene.id))
            DBUtils.updateScene(myscene)
            showToast(this, R.string.success)
            hideLoading()
            finish()
        } else {
            Log.e("editSceneNet: ", "editSceneNet: 连接设备");
            BFBleManager.registQuite()
            // Starts this screen's interval, which lists unconnected devices if not every device
            // replies in time.
            registQuite()
            for (item in sceneDeviceList) {
                connectDevice(item)
            }
        }
    }

    // Subscription of the watchdog interval. It is disposed by unRegistQuite, by onDestroy, and by
    // the interval itself once it reaches its last tick.
    var dd: Disposable? = null

    fun unRegistQuite() {
        if (dd != null && !dd!!.isDisposed)
            dd!!.dispose()
    }

    // Any earlier interval is disposed first, so only one runs. Ticks come every 1000 ms on the
    // main thread. notification cancels the interval through unRegistQuite once all devices have
    // replied.
    fun registQuite() {
        if (dd != null && !dd!!.isDisposed)
            dd!!.dispose()
        Observable.interval(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    dd = d
                }

                override fun onNext(t: Long) {
                    Log.e("onNext: ", "onNext: " + t)
                    // The first tick carries 0 after one second, so t equals 25 about 26 seconds
                    // after the start.
                    if (t.toInt() == 25) {//要做完操作后取消定时
                        connectField(connectSueccLists)
                        if (dd != null && !dd!!.isDisposed) {
                            dd!!.dispose()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                }

            })
    }


    //未连接上 的有哪写
    fun connectField(succlist: ArrayList<String>) {
        // Builds a bracketed list of the devices whose MAC is not in succlist. For example, with
        // A, B and C where only B connected, the text is "(A ,C)  ". With every device connected,
        // the dialog still opens with "()  ".
        hideLoading()
        Log.e("-----connectDevice: ", "connectField: " + succlist.size)
        var str = "("
        for (item in sceneAllDeviceList) {
            if (!isHasDevice(item.device_mac, succlist)) {
                if (str == "(") {
                    str = str + item.name
                } else {
                    str = str + " ," + item.name
                }
            }
        }
        str = str + ")  "
        showConnectDialog(str)
    }

    // Linear scan with exact string comparison, so the MAC text must match exactly.
    private fun isHasDevice(
        mac: String,
        succlist: ArrayList<String>
    ): Boolean {

        for (item in succlist) {
            if (item == mac) {
                return true
            }
        }
        return false
    }

    // On connect, the MAC is recorded and the device is sent either clearPsw or its timer delete.
    // Notifications are then subscribed and a timer id is requested. A failed connect or any
    // disconnect opens the failure dialog for that device.
    private fun connectDevice(curDevice: Device) {
        BleManager.getInstance().connect(curDevice.device_mac, object : BleGattCallback() {
            override fun onStartConnect() {

            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                bleFail(bleDevice)
            }

            override fun onConnectSuccess(
                bleDevice: BleDevice,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                connectSueccLists.add(bleDevice.mac)

                if (isDelScene) {
                    // On delete, clearPsw is sent instead of a timer delete. Both paths then
                    // subscribe to notifications and ask for a free timer id; the reply, with
                    // byte 4 equal to 214, continues the process.
                    otherWriteData(bleDevice, DataCommon.clearPsw())
                } else {
                    // When editing, the scene timer stored for this MAC is removed from the device
                    // and the database before a fresh id is requested.
                    delDeviceTimer(bleDevice)
                }
                notification(bleDevice)
                otherWriteData(bleDevice, DataCommon.getTimerId())
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                device: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                // Any disconnect, including one made on purpose, is reported through bleFail.
                bleFail(device)
            }
        })
    }

    // Looks up this MAC's id in the scene's timer map and does nothing when there is none.
    // Otherwise it deletes the matching local Timer rows, sends the delete command, removes the
    // map entry and saves the scene timer row.
    internal fun delDeviceTimer(
        curDevice: BleDevice
    ) {
        var lists = DBUtils.getTimerListScene(myscene.id)
        var gizSubScene = lists.get(0);
        var subTimer = Gson().fromJson(gizSubScene.remark, SubTimer::class.java)


        var map = Gson().fromJson<HashMap<String, Int>>(
            subTimer.timerId,
            object : TypeToken<HashMap<String?, Int?>?>() {}.type
        )

        val timerId = map.get(HexUtil.formatHexString(MacUtils.getMacBytes(curDevice.mac)))
        timerId?.run {
            //删除本地
            var timerList = DBUtils.getTimerList(curDevice.mac)
            for (timer in timerList) {
                var subTimer = Gson().fromJson(timer.remark, SubTimer::class.java)
                // Local timers keep their id as a decimal string, written as "$timerId" in
                // writeList, so toInt reads it back.
                if (subTimer.timerId.toInt() == timerId) {
                    DBUtils.delTimer(timer)
                }
            }
            //删除设备
            var data = DataCommon.deleteDeviceTimer(timerId)
            writeData(curDevice, data)

            //更新场景的timer表
            map.remove(HexUtil.formatHexString(MacUtils.getMacBytes(curDevice.mac)))
            // subTimer here is the scene's SubTimer again, because the loop variable of the same
            // name is out of scope.
            subTimer.timerId = Gson().toJson(map)
            gizSubScene.setRemark(Gson().toJson(subTimer))
            DBUtils.updateTimer(gizSubScene)
        }


    }


    //更新表
    internal fun notification(
        bleDevice: BleDevice
    ) {
        BleManager.getInstance().notify(
            bleDevice,
            BLEAgreement.CHARA_SERVERS_CUR.toString(),
            BLEAgreement.CHARA_STATUS_CUR.toString(),
            object : BleNotifyCallback() {


                override fun onNotifySuccess() {

                }

                override fun onNotifyFailure(exception: BleException?) {
                    logw(exception.toString());
                }

                override fun onCharacteristicChanged(data: ByteArray) {

                    var hexData = HexUtil.formatHexString(data, true)
                    logw(hexData)
                    DBUtils.DeviceNotifyData.checkData(bleDevice.mac, data)

                    if ((data[4].toInt() and 0xff) == 214) {
                        var lists = DBUtils.getTimerListScene(myscene.id)

                        if (lists[0].type > 1) {
                            // For example, byte 6 equal to 3 stores 128 + 64 + 3 = 195 when the
                            // scene timer type is above 1, and 128 + 3 = 131 otherwise.
                            hashMap.put(bleDevice, 128 + 64 + data[6])
                        } else {
                            hashMap.put(bleDevice, 128 + data[6])
                        }

                        // Byte 6 at 17 or more records the device in timeOutMap and stringBuffer.
                        // updateTimeWriteList later checks timeOutMap.
                        if (data[6] >= 17) {
                            isTimerNumOut = true
                            var device = DBUtils.getDevice(MyCache.user.userName, bleDevice.mac)
                            stringBuffer.append(device.name).append(" ")
                            timeOutMap.put(device.device_mac, 1)
                        }

                        // A repeated reply from the same MAC still updates hashMap above but does
                        // not count twice toward the total.
                        if (canGetLists.contains(bleDevice.mac)) {
                            return
                        }
                        canGetLists.add(bleDevice.mac)
                        //所有设备都已返回后再写入
                        if (canGetLists.size == sceneDeviceList.size) {
                            unRegistQuite()
                            updateTimeWriteList()
                        }

                    }
                }
            }
        )
    }

    // When deleting, each replying device has its timer removed 450 ms later, with every device
    // getting the same delay, and the scene is deleted after 7 s. When editing, writing goes ahead
    // only if every device at its limit is one whose existing timer id is reused.
    fun updateTimeWriteList(
    ) {
        if (isDelScene) {
            for ((key, value) in hashMap) {
                SceneNameEdit.postDelayed({ delDeviceTimer(key) }, 450)
            }
            SceneNameEdit.postDelayed(object : Runnable {
                override fun run() {
                    hideLoading()
                    delMyScene()
                    finish()
                }

            }, 7000)

            return
        }



        var getIsSucc = true
        for ((key, value) in timeOutMap) {
            // A device found in deviceTimerForEdit is tolerated because writeList sends it its
            // stored id with type 2.
            if (!deviceTimerForEdit.keys.contains(key))
                getIsSucc = false
        }
        if (!getIsSucc) {
            showErrorDialog()
        } else {
            writeList()
            // Closes the screen after 7 s whatever the write results are. The 1000 ms step inside
            // writeList normally finishes first.
            SceneNameEdit.postDelayed(object : Runnable {
                override fun run() {
                    hideLoading()
                    finish()
                }

            }, 7000)
        }
    }

    // Lists the devices at their limit. OK closes the screen, and Cancel keeps it open.
    private fun showErrorDialog() {
        hideLoading()
        DialogUtils.showSelectDialog(this,
            getString(R.string.error_scene_timer),
            stringBuffer.toString() + getString(R.string.scene_timer_out_yes),
            getString(R.string.ok),
            getString(R.string.cancel),
            object : OnDialogListener {
                override fun onOkClick() {
                    finish()
                }

                override fun onCancelClick() {

                }

            })
    }

    // Builds a weekday bitmask from comma-separated day names. Sun is 0x01, and Mon through Sat
    // are 0x02 through 0x40. For example, "Mon,Wed,Sun," drops the trailing empty item and gives
    // 0x02 + 0x08 + 0x01 = 0x0B. Unrecognised names add nothing.
    private fun getRepeat(repeat: String): Int {
        var strings = repeat.split(",")
        var newstrings = strings.dropLastWhile { it.isEmpty() }
        var repeat1 = 0x00;
        for (item in newstrings) {
            when (item.trim { it <= ' ' }) {
                "Mon" -> {
                    repeat1 += 0x02
                }
                "Tue" -> {
                    repeat1 += 0x04
                }
                "Wed" -> {
                    repeat1 += 0x08
                }
                "Thu" -> {
                    repeat1 += 0x10
                }
                "Fri" -> {
                    repeat1 += 0x20
                }
                "Sat" -> {
                    repeat1 += 0x40
                }
                "Sun" -> {
                    repeat1 += 0x01
                }
            }
        }
        return repeat1
    }

    // Runs for each device that replied. A device marked true has its timer deleted after 100 ms.
    // Any other device gets a timer command for its kind, a delayed save of its id into the scene
    // map and a new local Timer row. After 1000 ms, the scene name and device rows are saved and
    // the screen closes.
    private fun writeList() {
        var lists = DBUtils.getTimerListScene(myscene.id)
        var gizSubScene = lists.get(0);
        var subTimer = Gson().fromJson(gizSubScene.remark, SubTimer::class.java)
        val map = Gson().fromJson<HashMap<String, Int>>(
            subTimer.timerId,
            object : TypeToken<HashMap<String?, Int?>?>() {}.type
        )

        for ((key, value) in hashMap) {
            var device = key;
            // true in deleteDeviceTimer means the device's scene timer is removed rather than
            // written.
            if (getIsDeleteTime(device.mac)) {
                SceneNameEdit.postDelayed({
                    // map and subTimer are shared by every delayed block, so a removal made here
                    // is carried by any later 300 ms save of the scene timer row.
                    val deleteTimerId = map.get(HexUtil.formatHexString(MacUtils.getMacBytes(device.mac)))
                    if (deleteTimerId != null) {
                        writeData(device, DataCommon.deleteDeviceTimer(deleteTimerId))
                        map.remove(HexUtil.formatHexString(MacUtils.getMacBytes(device.mac)))
                        subTimer.timerId = Gson().toJson(map)
                    }
                }, 100)
            } else {
                // Type 0 sends the id built from the reply. Type 2 sends the device's previously
                // stored id instead.
                timerId = value;
                var lists = DBUtils.getTimerListScene(myscene.id)
                var gizSubScene = lists.get(0);
                var times = gizSubScene.time.split(":");

                var bleDevice = deviceAdapter.datas.get(key.mac)
                var type = 0
                if (deviceTimerForEdit.get(key.mac) != null) {
                    timerId = deviceTimerForEdit.get(key.mac)!!
                    type = 2
                }

                // The !! requires deviceAdapter.datas to hold an entry under this BleDevice's mac
                // string.
                if (bleDevice!!.deviceType.toInt() > 3000) {
                    //日夜帘
                    Log.e("writeList: ", "writeList:日夜帘");
                    // Each position is sent as value * 10 + 0x05, so a position of 3 becomes 35.
                    var data = DataCommon.setDayAndRiTimer(
                        type,
                        timerId,
                        times[0].toInt(), times[1].toInt(),
                        getRepeat(gizSubScene.repeat), deviceAdapter.datasPos.get(key.mac)!! * 10 + 0x05,
                        deviceAdapter.datasPos2.get(key.mac)!! * 10 + 0x05, gizSubScene.enabled
                    )

                    writeData(device, data)
                } else if (DeviceTypeUtils.isTiaoGuangCutain(bleDevice.json.toInt())) {
                    //调光百叶帘
                    Log.e("writeList: ", "writeList:调光百叶帘");
                    // This device kind receives both positions unchanged.
                    var data = DataCommon.setB50Timer(
                        type,
                        timerId,
                        times[0].toInt(), times[1].toInt(),
                        getRepeat(gizSubScene.repeat), deviceAdapter.datasPos.get(key.mac)!!,
                        deviceAdapter.datasPos2.get(key.mac)!!, gizSubScene.enabled
                    )
                    writeData(device, data)
                } else {
                    //普通窗帘
                    Log.e("writeList: ", "writeList:卷帘");
                    var data = DataCommon.setRollerTimer(
                        type,
                        timerId,
                        times[0].toInt(), times[1].toInt(),
                        getRepeat(gizSubScene.repeat), deviceAdapter.datasPos.get(key.mac)!!, gizSubScene.enabled
                    )
                    writeData(device, data)
                }


                // The id is copied because the timerId field is overwritten on the next pass
                // before this delayed block runs.
                val curTimerId = timerId
                SceneNameEdit.postDelayed({
                    map.put(HexUtil.formatHexString(MacUtils.getMacBytes(device.mac)), curTimerId)
                    subTimer.timerId = Gson().toJson(map)
                    gizSubScene.setRemark(Gson().toJson(subTimer))
                    DBUtils.updateTimer(gizSubScene)
                }, 300)
                // Local Timer row that mirrors the timer just written. Its id is the current time
                // in milliseconds as text.
                var timer = com.smart.bletimer.db.entity.Timer()
                var sceneSubTimer = gizSubScene
                timer.userName = MyCache.user.userName
                timer.setTime(sceneSubTimer.time)
                timer.enabled = sceneSubTimer.enabled
                timer.setRaw("001")
                timer.id = "" + System.currentTimeMillis()
                var supTimer = SubTimer()

                if (bleDevice.deviceType.toInt() > 3000) {
                    //日夜帘
                    supTimer.pos = deviceAdapter.datasPos.get(bleDevice.did)!!
                    supTimer.pos2 = deviceAdapter.datasPos2.get(bleDevice.did)!!
                } else if (DeviceTypeUtils.isTiaoGuangCutain(bleDevice.json.toInt())) {
                    //调光百叶帘
                    supTimer.pos = deviceAdapter.datasPos.get(bleDevice.did)!!
                    supTimer.pos2 = deviceAdapter.datasPos2.get(bleDevice.did)!!
                } else {
                    //普通窗帘
                    supTimer.pos = deviceAdapter.datasPos.get(bleDevice.did)!!
                }
                // Stored as a decimal string, which delDeviceTimer reads back with toInt.
                supTimer.timerId = "$timerId"
                timer.setRemark(Gson().toJson(supTimer))
                timer.setRepeat(sceneSubTimer.repeat)
                timer.setPos(deviceAdapter.datasPos.get(bleDevice.did)!!)
                timer.setDid(bleDevice.did)
                DBUtils.insertTimer(timer)
            }
        }

        //1秒，成功写入
        SceneNameEdit.postDelayed(object : Runnable {
            override fun run() {
                myscene.name = SceneNameEdit.text.toString()
                myscene.json = Gson().toJson(prpareGizSubScene(myscene.id))
                DBUtils.updateScene(myscene)

                showToast(this@EditNewSceneActivity, R.string.success)
                hideLoading()
                finish()
            }

        }, 1000)
    }

    // Returns the flag of the first Device whose device_mac equals mac, or false when no Device
    // matches.
    fun getIsDeleteTime(mac: String): Boolean {
        for ((key, value) in deleteDeviceTimer) {
            if (key.device_mac == mac) {
                return value
            }
        }
        return false
    }


    // Writes to the command characteristic and ignores both success and failure.
    internal fun writeData(bleDevice: BleDevice, data: ByteArray?) {
        BleManager.getInstance().write(
            bleDevice, BLEAgreement.CHARA_SERVERS_CUR.toString(), BLEAgreement.CHARA_COMMAND_CUR.toString(),
            data, object : BleWriteCallback() {
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {

                }

                override fun onWriteFailure(exception: BleException?) {

                }
            }
        )
    }

    // Same write as writeData, except that a failure records the device's MAC in writeFieldCache.
    internal fun otherWriteData(bleDevice: BleDevice, data: ByteArray?) {
        BleManager.getInstance().write(
            bleDevice, BLEAgreement.CHARA_SERVERS_CUR.toString(), BLEAgreement.CHARA_COMMAND_CUR.toString(),
            data, object : BleWriteCallback() {
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {

                }

                override fun onWriteFailure(exception: BleException?) {
                    writeFieldCache.put(bleDevice.mac, 1)
                }
            }
        )
    }


    // The !! requires the callback to pass a device. Its display name is looked up by MAC for the
    // current user.
    private fun bleFail(bleDevice: BleDevice?) {
        var device = DBUtils.getDevice(MyCache.user.userName, bleDevice!!.mac)
        showConnectDialog(device.name)
    }

    // Shared by connect failures and connectField. Cancel closes the screen, and OK leaves it open
    // with loading hidden.
    private fun showConnectDialog(name: String?) {
        hideLoading()
        DialogUtils.showSelectDialog(this,
            getString(R.string.error_scene_timer),
            name + getString(R.string.connect_ble_fail_check),
            getString(R.string.ok),
            getString(R.string.cancel),
            object : OnDialogListener {
                override fun onCancelClick() {
                    finish()
                }

                override fun onOkClick() {
                }

            })
    }

    // Stops the watchdog and removes the gatt and notify callbacks only for devices this screen
    // connected. It does not disconnect them.
    override fun onDestroy() {
        unRegistQuite()
        BleManager.getInstance().allConnectedDevice?.forEach { bleDevice ->
            if (connectSueccLists.contains(bleDevice.mac)) {
                BleManager.getInstance().removeConnectGattCallback(bleDevice)
                BleManager.getInstance().removeNotifyCallback(bleDevice, BLEAgreement.CHARA_STATUS_CUR.toString())
            }
        }
        super.onDestroy()
    }

    companion object {
        /**
         * The sceneId extra is read back in initView.
         */
        fun start(context: Context?, sceneId: String) {
            var intent = Intent(context, EditNewSceneActivity::class.java)
            intent.putExtra("sceneId", sceneId)
            context?.startActivity(intent)
        }
    }

    // Deletes every saved SceneDevice row of the scene and inserts one per checkList entry, in
    // checkList order. A missing position is saved as the text "null". Labels map back as type01_1
    // to "0001", type01_2 to "0010", and type01_all or no label to "0011". Any other label leaves
    // raw unset. The returned list is serialised into scene.json.
    private fun prpareGizSubScene(sceneId: String): ArrayList<SceneDevice> {
        var list = arrayListOf<SceneDevice>()
        DBUtils.delSceneDeviceList(DBUtils.getSceneDeviceList(sceneId))
        for (item in deviceAdapter.checkList) {
            var sceneDevice = SceneDevice()
            sceneDevice.task_type = "device"
            sceneDevice.sceneId = sceneId
            sceneDevice.remark = deviceAdapter.datasPos[item].toString()
            sceneDevice.remark2 = deviceAdapter.datasPos2[item].toString()
            var type = deviceAdapter.datasType[item]
            if (type == null) {
                sceneDevice.raw = "0011"
            } else {
                if (type == getString(R.string.type01_1)) {
                    sceneDevice.raw = "0001"
                } else if (type == getString(R.string.type01_2)) {
                    sceneDevice.raw = "0010"
                } else if (type == getString(R.string.type01_all)) {
                    sceneDevice.raw = "0011"
                }
            }
            // The !! requires each checkList entry to also be a key of deviceAdapter.datas.
            sceneDevice.deviceId =
                DBUtils.getDevice(MyCache.user.userName, deviceAdapter.datas[item]!!.did).id.toString()
            DBUtils.insertSceneDevice(sceneDevice)
            list.add(sceneDevice)
        }
        return list
    }

}
