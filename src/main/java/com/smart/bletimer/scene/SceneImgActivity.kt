/*
 * Lets the user choose a scene image, either from a built-in grid of drawable resources or from an
 * external photo taken from the gallery or the camera, and hands the choice back to the caller
 * with result code 100. The grid adapter's currentPosition tracks the built-in choice, and the
 * save button returns it as a "drawable" marker plus a position. The photo button opens a menu and
 * stores the chosen index in selectIndex. A permission check then either starts the action at once
 * or resumes it from the permission callback. The camera's output path is kept in the
 * TakePhotoManager singleton before launch and read back in onActivityResult. Both photo paths end
 * in putResult.
 */
package com.smart.bletimer.scene

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.smart.bletimer.R
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.PermissionUtils
import com.smart.bletimer.weight.TakePhotoManager
import com.obrelor.mvp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_scene_img.*

import java.io.File
import java.util.ArrayList

class SceneImgActivity : BaseActivity() {

    companion object {
        /**
         * Launches with request code 100, and both exits of this screen (save and putResult)
         * answer with result code 100.
         */
        fun start(activity: BaseActivity) {
            val intent = Intent(activity, SceneImgActivity::class.java)
            activity.startActivityForResult(intent, 100)
        }
    }

    /**
     * These request codes tell gallery and camera results apart in onActivityResult, while the
     * permission request uses its own code, 16.
     */
    private val PHOTO_REQUEST_GALLERY = 123
    private val TAKE_PHOTO = 321

    /**
     * Holds the menu index so the permission callback can resume the same action: 0 opens the
     * gallery and any other value opens the camera.
     */
    var selectIndex: Int = 0
    override fun initEvent() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scene_img
    }

    override fun initView() {
        list_scene_img.layoutManager = GridLayoutManager(this, 3)
        imgAdapter = ImgAdapter(
            R.layout.item_scene_img,
            DeviceTypeUtils.getSceneImg(this)
        )
        list_scene_img.adapter = imgAdapter
        // Redraws every row, not just the tapped one, so the check mark on the previously selected
        // row is hidden again in convert.
        imgAdapter.setOnItemClickListener { adapter, view, position ->
            imgAdapter.currentPosition = position
            imgAdapter.notifyDataSetChanged()
        }
    }
/**
 * Assigned in initView, and read by the save listener set up in initData.
 */
lateinit var imgAdapter:ImgAdapter
    override fun initData() {
        goBack(this)
        var title = getString(R.string.scene_img)
        setmyTitle(title)
        title = getString(R.string.save)
        setmySetting(title)
        // The returned position indexes the list from DeviceTypeUtils.getSceneImg that feeds the
        // grid, and the extras are written onto this activity's own intent, which goes back as the
        // result data.
        base_tx_setting.setOnClickListener {
            intent.putExtra("url", "drawable")
            intent.putExtra("position",imgAdapter.currentPosition)
            setResult(100, intent)
            finish()
        }
        takePhoto.setOnClickListener {
            showPicDialog()
        }

    }
    private fun showPicDialog() {
        var stringList = ArrayList<String>()
        stringList.add(getString(R.string.album))
        stringList.add(getString(R.string.takePhoto))
        DialogUtils.showBottomMenu(this, stringList,
            object : OnMenuItemClickListener {
                override fun onClick(text: String, index: Int) {
                    selectIndex = index
                    // The same camera-permission check gates both the gallery and the camera
                    // choices.
                    if (PermissionUtils.checkCameraPermission(this@SceneImgActivity)) {
                        if (index == 0) {
                            gallery()
                        } else {
                            openTakePhoto()
                        }
                    } else {
                        ActivityCompat.requestPermissions(
                            this@SceneImgActivity,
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
            // Any denied entry shows a warning and leaves the labelled block through
            // return@getPermission, so the stored action runs only when no entry is denied.
            run getPermission@{
                for (i in grantResults) {
                    //检查是否全部都授予了权限
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        showWarningToast(this, getString(R.string.denied_permission))
                        return@getPermission
                    }
                }
                if (selectIndex == 0) {
                    gallery()
                } else {
                    openTakePhoto()
                }
            }

        }
    }
     /**
      * Picks from MediaStore's external images, and the result arrives under
      * PHOTO_REQUEST_GALLERY.
      */
     fun gallery() {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY)
    }
    private lateinit var sdPath: String

    /**
     * The camera returns no path, so the target file path is stored in TakePhotoManager before
     * launch and a platform-specific output target is attached to the intent.
     */
    private fun openTakePhoto() {
        //安卓6以上要手动给予相机权限，在此省略
        //判断是否有SDcard
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            sdPath = Environment.getExternalStorageDirectory().path
            // 指定调用相机拍照后照片的储存路径
            TakePhotoManager.getInstance().picPath = sdPath +  "/" +System.currentTimeMillis() + ".png"
            val sdkInt = Build.VERSION.SDK_INT
            val brand = Build.BRAND
            val release = Build.VERSION.RELEASE
            val values = ContentValues()
            // Takes the major number of the release string, so "11" gives 11 and true, and "10.0"
            // gives 10 and false.
            var os11=if (release.indexOf(".")!=-1){
                release.split(".")[0].toInt()>=11
            }else{
                release.toInt()>=11
            }
            // Above Q with a release of 11 or later, a MediaStore row is inserted under Pictures/,
            // and picPath is rewritten to the Pictures folder using the same name as the row's
            // DISPLAY_NAME.
            if (sdkInt > Build.VERSION_CODES.Q && os11)
            {
                val fileName =   System.currentTimeMillis().toString()+".png"
                TakePhotoManager.getInstance().picPath = sdPath + "/Pictures/" + fileName
                values.put(
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    fileName
                )
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
                values.put(
                    MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES+"/"
                )
                // DATE_ADDED is stored in seconds, hence the division of milliseconds by 1000.
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
                val external = contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                )
                intent.putExtra(MediaStore.EXTRA_OUTPUT, external)
            }else if (sdkInt < 24){
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(TakePhotoManager.getInstance().picPath)))
            }
            else {
                // In the remaining versions, the row's DATA column carries picPath's absolute
                // path, and the content Uri returned by insert becomes the camera output.
                values.put(
                    MediaStore.Images.ImageColumns.DATA,File(TakePhotoManager.getInstance().picPath).absolutePath
                )
                val external = contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                )
                intent.putExtra(MediaStore.EXTRA_OUTPUT, external)
            }
            Log.e("onActivityResult", "RESULT_OK跳转前:" + TakePhotoManager.getInstance().picPath)
            startActivityForResult(intent, TAKE_PHOTO)
        } else {
            Toast.makeText(this, "sdcard error", Toast.LENGTH_SHORT).show()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled pick or capture leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                if (data != null) {
                    //得到图片的全路径uri
                    var uri = data!!.data
                    var columns = arrayOf(MediaStore.Images.Media.DATA)
                    // Reads the file path from the DATA column, and if the query returns no
                    // cursor, nothing is returned to the caller.
                    var cursor = uri?.let { contentResolver.query(it, columns, null, null, null) }
                    cursor?.let {
                        val columnIndex = cursor?.getColumnIndex(columns[0])
                        // The path is null when the cursor is empty or the column is missing, and
                        // putResult is still called with that null.
                        val picturePath = columnIndex?.let { if (cursor?.moveToFirst() == true && it >= 0) cursor?.getString(it) else null }
                        cursor?.close()
                        putResult(picturePath)
                    }

                }
            }
            if (requestCode == TAKE_PHOTO) {
                //照相完毕之后，data此时为空，读取相片路径
                Log.e("onActivityResult", "RESULT_OK:" + TakePhotoManager.getInstance().picPath)
                // This is the path stored by openTakePhoto before the camera started.
                var picturePath = TakePhotoManager.getInstance().picPath
                if (picturePath != null) {
                    putResult(picturePath)
                }

            }

        }

    }

    /**
     * Uses the same result code as save, but "url" carries a file path in place of the "drawable"
     * marker.
     */
    private fun putResult(picturePath: String?) {
        intent.putExtra("url", picturePath)
        setResult(100, intent)
        finish()
    }

    inner class ImgAdapter(layoutResId: Int, data: MutableList<Int?>?) :
        BaseQuickAdapter<Int?, BaseViewHolder>(layoutResId, data) {
       /**
        * Starts at 0, so the first built-in image is preselected.
        */
       var currentPosition=0
        override fun convert(helper: BaseViewHolder, item: Int?) {
            var scene_img  =   helper.getView<ImageView>(com.smart.colorluxmobile.R.id.scene_img)
            var scene_choose_img  =   helper.getView<ImageView>(R.id.scene_choose_img)
            if (currentPosition == helper.adapterPosition){
                scene_choose_img.visibility=View.VISIBLE
            }else{
                scene_choose_img.visibility=View.GONE
            }

            // Each item is a drawable resource id, loaded with corners rounded by 8 pixels.
            Glide.with(helper.itemView.context).load(item)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(8)
                    )
                )
                .into(scene_img)
        }
    }
}
