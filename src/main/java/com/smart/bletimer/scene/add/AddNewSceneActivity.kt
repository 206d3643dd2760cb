/*
 * Builds a new scene from a name, a chosen picture and a set of devices, each with one or two
 * stored positions, then saves it. A grid adapter holds the selected devices, with a placeholder
 * tile kept in the last slot. Tapping that tile opens device selection. Tapping any other tile
 * opens a position dialog. Image and device picks come back through onActivityResult and are
 * written into the adapter's per-did maps and checkList. On save, addScene validates the input,
 * then addSceneNet and prpareSubScene turn checkList into SceneDevice rows plus a Scene row.
 */
package com.smart.bletimer.scene.add

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.SceneDevice
import com.smart.bletimer.scene.AddDeviceToSceneActivity
import com.smart.bletimer.scene.DeviceSettingDialog
import com.smart.bletimer.scene.SceneImgActivity
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.DialogUtils
import com.obrelor.mvp.base.BaseActivity

class AddNewSceneActivity : BaseActivity() {
    /**
     * 设备列表
     */
    lateinit var deviceAdapter: DeviceAdapter

    /**
     * "drawable" means the picture is a built-in image chosen by position; any other value is
     * loaded by Glide as a path or link.
     */
    var url = "drawable"
    /**
     * Stays -1 until an image result arrives; addScene refuses to save while it is -1.
     */
    var position = -1

    override fun initData() {
        goBack(this)
        findViewById<ImageView>(R.id.scene_img).setOnClickListener {
            //选择场景图片
            SceneImgActivity.start(this)
        }
    }

    override fun initView() {
        setmyTitle(getString(R.string.add_scene), getString(R.string.save))
        // The list starts with only the placeholder Device. Every later device is inserted at
        // index 0, so the placeholder always stays the last item.
        deviceAdapter = DeviceAdapter(R.layout.item_scene_new_device, getDeviceFromDB())
        deviceAdapter.initData(this)

        findViewById<RecyclerView>(R.id.scene_group_list).layoutManager =
            GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.scene_group_list).adapter = deviceAdapter
        deviceAdapter.setOnItemClickListener { adapter, view, i ->
            //如果位置为最后一个则添加设备,否则编辑设备
            if (i == deviceAdapter.data.size - 1) {
                // Builds the list of dids already in the grid for the selection screen. Only
                // entries with a non-null device_mac contribute a did.
                val data = deviceAdapter.data
                val dids = ArrayList<String>()
                for (device in data) {
                    if (device.device_mac != null) {
                        dids.add(device.did)
                    }
                }
                AddDeviceToSceneActivity.start(
                    this, dids
                )
            } else {
                showDeviceSettingPosDialog(i)
            }
        }
        deviceAdapter.setOnItemChildClickListener { adapter, view, i ->
            //删除设备
            showRemoveDevice(i)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 returns a picture choice and request code 1 returns devices. Any other
        // code, or a null Intent, changes nothing.
        if (data != null && requestCode == 100) {
            // toString turns a missing extra into the text "null", which then goes down the Glide
            // path branch.
            url = data.getStringExtra("url").toString()
            position = data.getIntExtra("position", 0)

            if (url == "drawable") {
                Glide.with(this).load(DeviceTypeUtils.getSceneImg(position))
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(8))).into(findViewById(R.id.scene_img))
            } else {
                Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(8)))
                    .into(findViewById(R.id.scene_img))
            }

            // Clears the hint once a picture is shown.
            findViewById<TextView>(R.id.hintTx).text = ""
        } else if (data != null && requestCode == 1) {
            val bundleExtra = data.getBundleExtra("Device")
            // The cast throws if the bundle or its "Device" entry is missing.
            val devices = bundleExtra?.getSerializable("Device") as MutableList<Device>
            val iterator = devices.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Every new device starts at position 0 on both channels, and its did is appended
                // to checkList. A device returned twice appears twice in data and checkList, but
                // holds one entry in each map.
                deviceAdapter.data.add(0, item)
                deviceAdapter.datas[item.did] = item
                deviceAdapter.datasPos[item.did] = 0
                deviceAdapter.datasPos2[item.did] = 0
                deviceAdapter.datasType[item.did] = item.deviceType
                deviceAdapter.checkList.add(item.did)
            }
            deviceAdapter.notifyDataSetChanged()
        }
    }

    private fun showRemoveDevice(pos: Int) {
        DialogUtils.showSelectDialog(this, getString(R.string.remove_device_scene),
            getString(R.string.remove_device_scene_yes),
            getString(R.string.ok),
            getString(R.string.cancel),
            object : OnDialogListener {
                override fun onOkClick() {
                    // Removes the device by did from every map and from checkList, so the saved
                    // scene no longer includes it. data.remove drops the first equal element.
                    val device = deviceAdapter.data[pos]
                    deviceAdapter.datasType.remove(device.did)
                    deviceAdapter.datasPos.remove(device.did)
                    deviceAdapter.datasPos2.remove(device.did)
                    deviceAdapter.data.remove(device)
                    deviceAdapter.datas.remove(device.did)
                    deviceAdapter.checkList.remove(device.did)
                    deviceAdapter.notifyItemRemoved(pos)
                }

                override fun onCancelClick() {

                }
            })
    }

    private fun showDeviceSettingPosDialog(position: Int) {

        // The !! on both lookups needs the device to have been registered through onActivityResult
        // or initData first.
        val device = deviceAdapter.data[position]
        val integer = deviceAdapter.datasPos[device.did]
        val integer2 = deviceAdapter.datasPos2[device.did]
        val dialog = DeviceSettingDialog()
        // device.json is parsed as an Int and passed to the dialog; a non-numeric value throws
        // NumberFormatException.
        dialog.showDialog(supportFragmentManager, device, device.name, device.json.toInt(), integer!!, integer2!!,
            object : DeviceSettingDialog.SceneDeviceSettingCallBack {
            override fun hideShowConnect() {
                showLoading(getString(R.string.connecting))
            }

            // Stores the positions the dialog returns and redraws only this tile, so getPosTx
            // shows the new values.
            override fun setting(pos: Int, pos2: Int) {
                deviceAdapter.datasPos[device.did] = pos
                deviceAdapter.datasPos2[device.did] = pos2
                deviceAdapter.notifyItemChanged(position)
            }

            override fun cancel() {

            }


        })
    }


    /**
     * Reads nothing from the database. It only returns the single placeholder entry that becomes
     * the add tile.
     */
    private fun getDeviceFromDB(): MutableList<Device> {

        val list = ArrayList<Device>()
        list.add(Device())

        return list
    }

    override fun getLayoutId(): Int =
        R.layout.activity_add_scene

    override fun initEvent() {

    }

    @OnClick(R.id.scene_add_ok)
    fun onClick(view: View) {
        addScene()
    }

    /**
     * 添加场景
     */
    fun addScene() {
        // Checks run in order: at least one device, then a picture, then a non-empty name. Each
        // failure shows a toast and stops.
        if (deviceAdapter.checkList.size == 0) {
            showWarningToast(this, R.string.select_one_action)
            return
        }
        if (position == -1) {
            showWarningToast(this, R.string.select_scene_img)
            return
        }
        val sceneName = findViewById<EditText>(R.id.SceneNameEdit).text.toString()
        when {
            TextUtils.isEmpty(sceneName) -> {
                showWarningToast(this, R.string.name_not_null)
            }
            else -> {
                addSceneNet(sceneName)
            }
        }
    }

    private fun addSceneNet(sceneName: String) {
        // Duplicate names and more than five devices are rejected before any row is written. With
        // six entries in checkList, nothing is saved.
        if (DBUtils.getSceneFromName(sceneName) != null) {
            showWarningToast(this, getString(R.string.scene_name_exist))
            return
        }

        if (deviceAdapter.checkList.size > 5) {
            showWarningToast(this, getString(R.string.scene_device_no_five))
            return
        }
        showLoading(getString(R.string.adding))

        val sc = Scene()
        // The scene id is the current epoch milliseconds as text, and every SceneDevice row is
        // tagged with it.
        sc.id = System.currentTimeMillis().toString()
        sc.name = sceneName
        sc.userName = MyCache.user.userName
        // prpareSubScene inserts the SceneDevice rows before the Scene row itself exists. The same
        // list is also kept as JSON inside the scene.
        sc.json = Gson().toJson(prpareSubScene(sc.id))
        sc.url = this.url
        sc.position = this.position

        DBUtils.insertScene(sc)

        hideLoading()
        finish()
    }

    /**
     * 准备子场景，为每个选中的设备创建子场景并存入数据库
     */
    private fun prpareSubScene(sceneId: String): ArrayList<SceneDevice> {


        //逐个添加选中的设备
        val list = ArrayList<SceneDevice>()

        for (d in deviceAdapter.checkList) {
            val sceneDevice = SceneDevice()
            sceneDevice.task_type = "device"
            sceneDevice.sceneId = sceneId
            // The did comes from the adapter map, but the device id and type are reread from the
            // database for the current user.
            val get = deviceAdapter.datas[d]
            val d1 = get!!.did
            val devicebyId = DBUtils.getDevice(MyCache.user.userName, d1)
            sceneDevice.deviceId = devicebyId.id.toString()
            // Types above 3000 store two positions, with negative values clamped to 0. For
            // example, datasPos -5 and datasPos2 70 give remark "0" and remark2 "70". Other types
            // store datasPos as is, in remark only.
            if (devicebyId.deviceType.toInt() > 3000) {
                //类型大于3000的设备有两路位置
                var position: Int? = deviceAdapter.datasPos.get(d)
                if (position!! < 0) {
                    position = 0
                }
                var position2: Int = deviceAdapter.datasPos2.get(d)!!
                if (position2 < 0) {
                    position2 = 0
                }
                sceneDevice.remark = position.toString()
                sceneDevice.remark2 = position2.toString()
            } else {
                sceneDevice.remark = deviceAdapter.datasPos[d]!!.toString()
            }

            // raw is set only when the stored type text equals one of three string resources:
            // type01_1 gives "0001", type01_2 gives "0010" and type01_all gives "0011". A type
            // that matches none leaves raw at SceneDevice's default.
            val get1 = deviceAdapter.datasType[d]
            when (get1) {
                getString(R.string.type01_1) -> {
                    sceneDevice.raw = "0001"
                }
                getString(R.string.type01_2) -> {
                    sceneDevice.raw = "0010"
                }
                getString(R.string.type01_all) -> {
                    sceneDevice.raw = "0011"
                }
            }
            when {
                // A missing type for the did also gives "0011".
                deviceAdapter.datasType[d] == null -> {
                    sceneDevice.raw = "0011"
                }
            }
            DBUtils.insertSceneDevice(sceneDevice)
            list.add(sceneDevice)
        }

        return list
    }

    private fun initTiming() {


    }

    /**
     * Renders the selected devices plus the trailing add tile. The adapter also owns the per-did
     * maps that the activity reads and writes.
     */
    class DeviceAdapter(layoutResId: Int, data: List<Device>) :
        BaseQuickAdapter<Device, BaseViewHolder>(layoutResId, data) {

        lateinit var addSceneActivity: AddNewSceneActivity

        /**
         * All four maps are keyed by did. datasPos and datasPos2 hold the first and second channel
         * positions, and datasType holds the device type text.
         */
        var datas: MutableMap<String, Device> = HashMap()
        var datasPos: MutableMap<String, Int> = HashMap()
        var datasPos2: MutableMap<String, Int> = HashMap()
        var datasType: MutableMap<String, String> = HashMap()

        /**
         * The dids that will become SceneDevice rows on save. Order follows the order devices were
         * added.
         */
        var checkList: MutableList<String> = ArrayList()

        /**
         * Registers only entries with a non-null did, so the placeholder tile gets no map entries.
         */
        fun initData(addSceneActivity: AddNewSceneActivity) {
            this.addSceneActivity = addSceneActivity

            for (d: Device in this.data) {
                if (d.did != null) {
                    datas[d.did] = d
                    datasPos[d.did] = 0
                    datasPos2[d.did] = 0
                    datasType[d.did] = d.deviceType
                }
            }
        }

        override fun convert(helper: BaseViewHolder, item: Device) {
            // The last adapter position is the add tile: its delete icon is hidden and it shows
            // the add label and icon. Other tiles register a click on imageView3, which reaches
            // the activity's child-click remove dialog.
            if (helper.adapterPosition != data.size - 1) {
                helper.setText(R.id.device_tx, item.name)
                helper.getView<ImageView>(R.id.imageView3).visibility = View.VISIBLE
                helper.setImageResource(
                    R.id.device_icon,
                    DeviceTypeUtils.getDeviceIcon(
                        item.deviceType.toInt()
                    )
                ).setText(R.id.device_pos, getPosTx(item)).addOnClickListener(R.id.imageView3)
            } else {
                helper.getView<ImageView>(R.id.imageView3).visibility = View.GONE
                helper.setText(R.id.device_tx, R.string.add_devices)
                    .setImageResource(R.id.device_icon, R.drawable.room_btn_add_group)
            }
        }

        private fun getPosTx(item: Device): String {

            // Below 3000 shows one value, such as "40%". Otherwise both values are shown, such as
            // "T:40% B:60%" for datasPos 40 and datasPos2 60.
            if (item.deviceType.toInt() < 3000) {
                //只有一路位置的设备
                return datasPos[item.did].toString() + "%"
            } else {
                return "T:" + datasPos[item.did] + "% B:" + datasPos2[item.did] + "%"

            }
        }
    }

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            val intent = Intent(context, AddNewSceneActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
