/*
 * Lets the user change a room's icon, either to one of the built-in icons shown in a grid or to a
 * picture picked from the gallery or taken with the camera, and saves the choice on the room's
 * Group record. initView loads the group from the "id" extra and the cached user's name and fills
 * a three-column grid, where a tap moves the adapter's selected position. The save button writes
 * that position as groupType. The photo route goes through a bottom menu, a camera-permission
 * check with request code 16, and then startActivityForResult with code 123 or 321.
 * onActivityResult then stores the file path with groupType 1000.
 */
package com.smart.bletimer.group.setting

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.PermissionUtils
import com.smart.bletimer.weight.TakePhotoManager
import com.obrelor.mvp.base.BaseActivity
import java.io.File

/**
 * 更换房间图标
 **/
class RoomIconActivity : BaseActivity() {
    /**
     * The "id" extra from start; group and iconAdapter are assigned in initView, and reading any
     * of them before that throws UninitializedPropertyAccessException.
     */
    lateinit var id: String
    lateinit var group: Group
    lateinit var iconAdapter: IconAdapter
    /**
     * Menu index chosen in showPicDialog (0 album, 1 camera), kept so onRequestPermissionsResult
     * can resume the same action after the permission prompt.
     */
    var selectIndex = 0

    companion object {
        /**
         * context must be non-null, since the !! throws NullPointerException otherwise.
         */
        fun start(context: Context?, id: String) {
            var intent = Intent(context, RoomIconActivity::class.java)
            intent.putExtra("id", id)
            context!!.startActivity(intent)
        }
    }

    override fun initData() {
        findViewById<Button>(R.id.takePhoto).setOnClickListener {
            showPicDialog()

        }

        findViewById<TextView>(R.id.base_tx_setting).setText(R.string.save)
        // Saves the grid position as groupType; for example, tapping the third icon stores 2, an
        // index into the list from DeviceTypeUtils.getRoomIcons.
        findViewById<TextView>(R.id.base_tx_setting).setOnClickListener {
            group.groupType = iconAdapter.curPositon
            DBUtils.updateGroup(group)
            finish()
        }
    }


    private fun showPicDialog() {
        var list = ArrayList<String>()
        list.add(getString(R.string.album))
        list.add(getString(R.string.takePhoto))
        DialogUtils.showBottomMenu(this, list, object : OnMenuItemClickListener {
            override fun onClick(text: String?, index: Int) {
                selectIndex = index
                // The camera permission check gates both menu entries, the album as well as the
                // camera; without it the request is made and the action runs later from
                // onRequestPermissionsResult.
                if (PermissionUtils.checkCameraPermission(this@RoomIconActivity)) {
                    if (index == 0) gallery() else openTakePhoto()
                } else {
                    ActivityCompat.requestPermissions(
                        this@RoomIconActivity,
                        PermissionUtils.permissionsCamera,
                        16
                    )
                }
            }
        })
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 16) {
            var requestResult = true
            // Any entry other than 0 (PackageManager.PERMISSION_GRANTED) counts the whole request
            // as denied.
            for (grantResult in grantResults) {
                if (grantResult != 0) {
                    requestResult = false
                    break
                }
            }
            if (requestResult) {
                if (selectIndex == 0) gallery() else openTakePhoto()
            } else {
                showWarningToast(this, getString(R.string.denied_permission))
            }
        }
    }


    private val PHOTO_REQUEST_GALLERY = 123

    /**
     * 从相册中获取
     */
    fun gallery() {

        // The picked image comes back in onActivityResult under PHOTO_REQUEST_GALLERY (123).
        startActivityForResult(
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
            PHOTO_REQUEST_GALLERY
        )
    }

    private var sdPath: String? = null
    private fun openTakePhoto() {
        val sdStatus = Environment.getExternalStorageState()
        if (sdStatus == Environment.MEDIA_MOUNTED) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            sdPath = Environment.getExternalStorageDirectory().path
            // The file name is the current millisecond time; with time 1000 the path becomes
            // sdPath + "/1000.png", held in the TakePhotoManager singleton until the camera
            // returns.
            val uuid = "/" + System.currentTimeMillis() + ".png"
            TakePhotoManager.getInstance().picPath = sdPath + uuid
            //判断系统版本
            var problem = false
            val currentapiVersion = Build.VERSION.SDK_INT
            val brand = Build.BRAND
            val deviceVersion = Build.VERSION.RELEASE // 设备系统版本号
            val values = ContentValues()

            // Takes the major number of the release string, so "11.0.2" gives 11 and "12" gives
            // 12; problem is true for 11 and above.
            if (deviceVersion.indexOf(".") != -1) {
                problem = Integer.parseInt(deviceVersion.split(".").first()) >= 11
            } else {
                problem = Integer.parseInt(deviceVersion) >= 11
            }
            // Three ways to hand the camera an output target. Above API 29 with release 11+, a
            // MediaStore entry under Pictures/ is used, and picPath is rewritten to match it.
            // Below API 24, a plain file Uri is used. Otherwise a MediaStore entry is inserted
            // whose DATA column points at picPath.
            if (currentapiVersion > 29 && problem) {
                val imageName = "${System.currentTimeMillis()}.png"
                TakePhotoManager.getInstance().picPath =
                    sdPath + "/Pictures/$imageName"
                values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/") // 这里的Pictures就是保存的文件夹的名字
                values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            } else if (currentapiVersion < 24) {
                val uri: Uri = Uri.fromFile(File(TakePhotoManager.getInstance().picPath))
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            } else {
                values.put(
                    MediaStore.Images.Media.DATA,
                    File(TakePhotoManager.getInstance().picPath).absolutePath
                )
                intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                )
            }
            // TAKE_PHOTO is declared further down, but as a property it is already set to 321 once
            // the activity is constructed.
            startActivityForResult(intent, TAKE_PHOTO)
        } else {
            Toast.makeText(this, "sdcard error", Toast.LENGTH_SHORT).show()
        }
    }


    private val TAKE_PHOTO = 321
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK; cancelled or failed results change nothing and leave the
        // screen open.
        if (resultCode == -1) {

            if (requestCode == PHOTO_REQUEST_GALLERY) {
                if (data != null) {
                    val uri = data.data
                    var picturePath: String = ""
                    // The DATA column turns the content Uri into a file path. If the cursor is
                    // empty, the column is missing or the value is null, nothing is saved and the
                    // activity stays open.
                    val proj = arrayOf(MediaStore.Images.Media.DATA)
                    val cursor: Cursor? =
                        uri?.let { contentResolver.query(it, proj, null, null, null) }
                    if (cursor != null) cursor.use {
                        val columnIndex: Int = cursor.getColumnIndex(proj[0])
                        if (!cursor.moveToFirst() || columnIndex < 0) return@use
                        picturePath = cursor.getString(columnIndex) ?: return@use
                        putResult(picturePath)
                        Log.e("photoPick", "onActivityResult: " + picturePath)
                    }
                }


            }
            if (requestCode == TAKE_PHOTO) {
                // The camera result ignores data and relies on the path stored in TakePhotoManager
                // before launch.
                val picturePath = TakePhotoManager.getInstance().picPath
                if (picturePath != null) {
                    Log.e(
                        "onActivityResult",
                        "onActivityResult:" + TakePhotoManager.getInstance().picPath
                    )
                    Log.e("onActivityResult", "onActivityResult:---" + picturePath)
                    putResult(picturePath)
                }
            }


        }


    }


    /**
     * groupType 1000 marks a custom picture, with url holding its path; the record is written and
     * the screen closes.
     */
    private fun putResult(picturePath: String) {
        group.groupType = 1000
        group.url = picturePath
        DBUtils.updateGroup(group)
        finish()
    }


    override fun initEvent() {

    }

    override fun initView() {
        // The !! throws if the activity was started without an "id" extra; the group is then
        // looked up by the cached user name and that id.
        id = intent.getStringExtra("id")!!
        group = DBUtils.getRoomGroupId(MyCache.user.userName, id)
        setmyTitle(getString(R.string.room_icon))
        goBack(this)
        var listIcons = DeviceTypeUtils.getRoomIcons(this)
        iconAdapter = IconAdapter(R.layout.item_icon, listIcons)
        var list = findViewById<RecyclerView>(R.id.list_room_icon)
        list.layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.list_room_icon).adapter = iconAdapter
        // Redrawing every row is what hides the checkmark on the previously selected item.
        iconAdapter.setOnItemClickListener { adapter, view, position ->
            iconAdapter.curPositon=position
            iconAdapter.notifyDataSetChanged()
        }
    }

    inner class IconAdapter(layoutResId: Int, data: MutableList<Int>?) :
        BaseQuickAdapter<Int, BaseViewHolder>(layoutResId, data) {
        /**
         * item is an image resource id loaded through Glide; the checkmark shows only on the row
         * whose position equals curPositon.
         */
        override fun convert(helper: BaseViewHolder, item: Int) {
            var img = helper.getView<ImageView>(R.id.room_img)
            Glide.with(helper.itemView.context).load(item).into(img)
            var choose = helper.getView<ImageView>(R.id.room_choose_img)
            if (curPositon == helper.adapterPosition)
                choose.visibility = View.VISIBLE
            else
                choose.visibility = View.GONE
        }

        /**
         * Starts at 0, so the first icon is marked selected when the screen opens, whatever
         * groupType the room already had.
         */
        var curPositon = 0

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_room_icon
    }


}
