/*
 * Shows the user's profile page: a version label, the user name, a round avatar and a
 * collapsing-toolbar background, with both images restored from SPUtil strings when the view is
 * set up. Tapping the avatar opens a bottom menu to pick a gallery image or take a photo. Either
 * way, onActivityResult resolves a file path and hands it to putResult, which draws the image and
 * saves the path under "person_img". The camera's target path is kept on the TakePhotoManager
 * singleton between openTakePhoto and the result callback, because the photo arrives only later.
 * The other rows open device, remote, help and share screens, or log out.
 */
package com.smart.bletimer.person

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.clj.fastble.BleManager
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Remote
import com.smart.bletimer.help.HelpActivity
import com.smart.bletimer.login.LoginActivity
import com.smart.bletimer.person.device.DeviceListActivity
import com.smart.bletimer.person.newshare.GetShareActivity
import com.smart.bletimer.person.newshare.PutShareActivity
import com.smart.bletimer.person.share.FileReceiverActivity
import com.smart.bletimer.person.share.FileSenderActivity
import com.smart.bletimer.remote.RemoteListActivity
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.PermissionUtils
import com.smart.bletimer.utils.SPUtil
import com.smart.bletimer.utils.VersionUtils
import com.smart.bletimer.weight.TakePhotoManager
import com.obrelor.mvp.base.BaseFragment

import java.io.File

class PersonFragment : BaseFragment() {
    private var picPath: String? = null
    /**
     * Set in openTakePhoto to the external storage root, and used as the prefix of the photo file
     * path.
     */
    private var sdPath: String? = null
    /**
     * requireView throws IllegalStateException when no view exists, so this must run after the
     * layout has been inflated.
     */
    override fun initData() {
        val vername = VersionUtils.getVerName(getContext())
        requireView().findViewById<TextView>(R.id.versionTx).setText(getString(R.string.version) + vername)
        requireView().findViewById<ImageView>(R.id.person_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showPicDialog()
            }
        })

        requireView().findViewById<TextView>(R.id.person_name).setText(MyCache.user.userName)
    }

    /**
     * An empty string from SPUtil means no image was saved, so Glide is not asked to load anything
     * for that slot.
     */
    override fun initView() {
        val person_img = SPUtil.getString("person_img")
        if (person_img != "") {
            loadHeadImg(person_img)
        }
        val person_bg = SPUtil.getString("person_bg")
        if (person_bg != "") {
            loadblackGroudImg(person_bg)
        }
    }

    /**
     * Draws the new avatar at once and stores its path, so initView can show it again the next
     * time the page opens.
     */
    private fun putResult(url: String) {
        loadHeadImg(url)
        SPUtil.putString("person_img", url)
    }

    /**
     * CircleCrop makes Glide render the avatar as a circle before it is placed into person_img.
     */
    private fun loadHeadImg(personImg: String) {
        Glide.with(requireContext())
            .load(personImg)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(requireView().findViewById<ImageView>(R.id.person_img))
    }

    /**
     * The image is loaded as a Bitmap into simpleTarget rather than an ImageView, because it
     * becomes the toolbar layout's background, not an image view's content.
     */
    private fun loadblackGroudImg(personImg: String) {
        Glide.with(requireContext())
            .asBitmap()
            .load(personImg)
            .into(simpleTarget)
    }

    /**
     * Wraps the loaded bitmap in a BitmapDrawable and sets it as the CollapsingToolbar background.
     * It calls requireView, so it expects the fragment to still have a view when Glide finishes.
     */
    internal var simpleTarget: SimpleTarget<Bitmap> = object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            var drawable: Drawable
            drawable = BitmapDrawable(resource)
            val person_bgLayout = requireView().findViewById<CollapsingToolbarLayout>(R.id.CollapsingToolbar)
            person_bgLayout.background = drawable
        }
    }

    /**
     * Each read queries DBUtils again, so the click handler always sees the current stored list.
     */
    private val remote: List<Remote>?
        private get() = DBUtils.getRemoteList()

    @OnClick(
        R.id.rl_share_sender,
        R.id.rl_share_receiver,
        R.id.rl_device,
        R.id.rl_remote,
        R.id.rl_help,
        R.id.rl_goout,
        R.id.rl_add_device,
        R.id.rl_timer
    )
    fun onClick(view: View) {
        when (view.id) {
            R.id.rl_share_sender -> {
                showSenderBottomDialog()
            }
            R.id.rl_share_receiver -> {
                showReceiverBottomDialog()
            }
            R.id.rl_device -> {
                context?.let { DeviceListActivity.start(it) }
            }
            R.id.rl_remote -> {
                val remotes = remote
                // Only a non-null empty list shows the hint. For example, size 0 gives the toast,
                // while a null list or any entries open RemoteListActivity.
                if (remotes != null && remotes.size == 0) {
                    showSuccessToast(getContext(), getString(R.string.no_remote_hint))
                } else {
                    context?.let { RemoteListActivity.start(it, false) }
                }
            }
            R.id.rl_help -> HelpActivity.start(getContext())
            R.id.rl_add_device -> {
                // Hands the help page to whatever app handles ACTION_VIEW for that address.
                val uri = Uri.parse("https://app-help.example/bluetooth-mobile-app-help/")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
            // Logout disconnects all BLE devices, releases MyCache and clears the autoLogin flag
            // before LoginActivity starts, then finishes the host activity.
            R.id.rl_goout -> {
                BleManager.getInstance().disconnectAllDevice()
                MyCache.release()
                SPUtil.putBoolean("autoLogin", false)
                LoginActivity.start(getContext())
                activity?.finish()
            }
        }
    }

    //选择分享方式
    fun showReceiverBottomDialog() {
        var menuItemStrings: ArrayList<String?> = ArrayList<String?>()
        menuItemStrings.add(getString(R.string.host_receiver))
        menuItemStrings.add(getString(R.string.qr_receiver))
        // Index 0 is the hotspot receiver and needs no check. Any other index is the QR receiver,
        // which needs camera permission first.
        DialogUtils.showBottomMenu(getContext() as AppCompatActivity, menuItemStrings) { text, index ->
            when (index) {
                0 -> FileReceiverActivity.start(getContext())//热点分享
                else -> if (PermissionUtils.checkCameraPermission(getContext())) {//二维码分享
                    context?.let { GetShareActivity.start(it) }
                } else {
                    // This request goes through ActivityCompat on the host activity with code 16,
                    // so its result reaches the activity's callback, not this fragment's
                    // onRequestPermissionsResult, which only checks 17.
                    ActivityCompat.requestPermissions(
                        getContext() as AppCompatActivity,
                        PermissionUtils.permissionsCamera,
                        16
                    )
                }
            }
        }
    }

    //选择分享方式
    fun showSenderBottomDialog() {
        var menuItemStrings: ArrayList<String?> = ArrayList<String?>()
        menuItemStrings.add(getString(R.string.host_sender))
        menuItemStrings.add(getString(R.string.qr_sender))
        // Neither sender choice asks for a permission here. Index 0 starts the hotspot sender and
        // anything else the QR sender.
        DialogUtils.showBottomMenu(getContext() as AppCompatActivity, menuItemStrings) { text, index ->
            when (index) {
                0 -> FileSenderActivity.startNo(getContext()) //热点分享
                else -> PutShareActivity.start(getContext())//二维码分享
            }
        }
    }

    private fun showPicDialog() {
        val menuItemStrings = ArrayList<String?>()
        menuItemStrings.add(getString(R.string.album))
        menuItemStrings.add(getString(R.string.takePhoto))
        // Index 0 opens the gallery. Otherwise the camera opens directly if permission is held, or
        // the fragment's own requestPermissions is called with code 17 so the answer comes back
        // below.
        DialogUtils.showBottomMenu(getActivity() as AppCompatActivity, menuItemStrings) { text, index ->
            if (index == 0) {
                gallery()
            } else if (PermissionUtils.checkCameraPermission(getActivity())) {
                openTakePhoto()
            } else {
                requestPermissions(PermissionUtils.permissionsCamera, 17)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Checks the permission again instead of reading grantResults, and continues straight to
        // the camera once it is granted.
        if (requestCode == 17 && PermissionUtils.checkCameraPermission(getActivity())) openTakePhoto()
    }

    /**
     * Matched in onActivityResult, and it only needs to differ from TAKE_PHOTO.
     */
    private val PHOTO_REQUEST_GALLERY = 123
    fun gallery() {
        val openAlbumIntent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        startActivityForResult(openAlbumIntent, PHOTO_REQUEST_GALLERY)
    }

    /**
     * 拍照
     */
    private val TAKE_PHOTO = 321
    private fun openTakePhoto() {
        // Without mounted external storage, no camera intent is sent and a toast is shown instead.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val intent_photo = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            sdPath = Environment.getExternalStorageDirectory().path
            // The default target is root + "/" + millis + ".png", for example root + "/123.png".
            // Only the branch for API below 24 uses this form unchanged.
            var imgName: String? = "/" + System.currentTimeMillis() + ".png"
            TakePhotoManager.getInstance().picPath = sdPath + imgName
            val version = Build.VERSION.SDK_INT
            val brand = Build.BRAND
            val systemVersion = Build.VERSION.RELEASE
            val contentValues = ContentValues()
            // Only the major part of the release string is compared
            val majorVersion = systemVersion.substringBefore('.').toIntOrNull() ?: 0
            // Needs API above 29 and a release major of at least 11. For example, "11" gives 11
            // and "12.1" gives 12, and both pass. An unparsable release gives 0, so on API 30+ it
            // falls through to the DATA branch.
            if (version > 29 && majorVersion >= 11) {
                imgName = java.lang.Long.toString(System.currentTimeMillis()) + ".png"
                // Points the stored path at root + "/Pictures/" + name, the same place that
                // RELATIVE_PATH "Pictures/" puts the MediaStore entry, so onActivityResult reads
                // from where the camera wrote.
                TakePhotoManager.getInstance().picPath =
                    sdPath + "/Pictures/" + imgName
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imgName)
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                contentValues.put(
                    MediaStore.Images.Media.RELATIVE_PATH, "Pictures/"
                )
                // DATE_ADDED is counted in seconds, so the millisecond clock is divided by 1000.
                contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                // The Uri returned by insert for the new MediaStore row is where the camera
                // writes. getContext()!! throws if the fragment is detached.
                intent_photo.putExtra(
                    MediaStore.EXTRA_OUTPUT, getContext()!!.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues
                    )
                )
            } else if (version < 24) {
                // Below API 24 the camera receives a file Uri for the target path directly.
                intent_photo.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(
                        File(
                            TakePhotoManager.getInstance().picPath
                        )
                    )
                )
            } else {
                // For API 24 up to the newer branch, the absolute file path goes into the DATA
                // column, and the content Uri from insert is handed to the camera.
                contentValues.put(
                    MediaStore.Images.Media.DATA,
                    File(
                        TakePhotoManager.getInstance().picPath
                    ).absolutePath
                )
                intent_photo.putExtra(
                    MediaStore.EXTRA_OUTPUT, getContext()!!.contentResolver
                        .insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues
                        )
                )
            }
            // The outcome comes back to onActivityResult with TAKE_PHOTO as the request code.
            startActivityForResult(intent_photo, TAKE_PHOTO)
        } else {
            Toast.makeText(getContext(), "sdcard error", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled picker or camera, change nothing for
        // either request.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                //从相册返回的数据
                if (data != null) {
                    //得到图片的全路径
                    val uri: Uri? = data.data
                    // Queries the picked content Uri for its DATA column, which gives a file path
                    // string that Glide and SPUtil can reuse later.
                    val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                    var cursor = uri?.let {
                        getContext()!!.contentResolver.query(
                            it, filePathColumn,
                            null, null, null
                        )
                    }
                    if (cursor != null) {
                        val columnIndex: Int = cursor.getColumnIndex(filePathColumn[0])
                        // The path stays null when the cursor has no row or lacks the column, and
                        // then nothing is saved.
                        val imgPath: String? =
                            if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
                        // The cursor is closed as soon as the string is read, before the path is
                        // used.
                        cursor.close()
                        if (imgPath != null) {
                            putResult(imgPath)
                        }
                        Log.e("devtag", "onActivityResult: $imgPath")
                    }
                }
            }
            if (requestCode == TAKE_PHOTO) {
                // The path comes from what openTakePhoto stored, not from data, because the camera
                // writes to the EXTRA_OUTPUT location it was given.
                val picpath = TakePhotoManager.getInstance().picPath
                if (picpath != null) {
                    Log.e("onActivityResult", "onActivityResult:" + TakePhotoManager.getInstance().picPath)
                    Log.e("onActivityResult", "onActivityResult:---$picpath")
                    putResult(picpath)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_person
    }

    override fun initEvent() {}

    companion object {
        /**
         * Returns a new fragment with an empty arguments Bundle attached.
         */
        fun newInstance(): PersonFragment {
            val fragment = PersonFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

}
