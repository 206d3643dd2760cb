/*
 * Imports devices shared by QR code, read either live from the camera or from a picked gallery
 * image, and both routes end in checkQRCode. initView places the scanner fragment with
 * analyzeCallback. A gallery pick goes through onActivityResult, which turns the content URI into
 * a file path and hands it to CodeUtils.analyzeBitmap. checkQRCode splits the text into
 * '@'-separated records of '$'-separated fields and saves devices the current user does not yet
 * have. It then opens IndexActivity and closes this screen.
 */
package com.smart.bletimer.person.newshare

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife
import butterknife.OnClick

import com.clj.fastble.BleManager
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.utils.SPUtil
import com.smart.bletimer.utils.ToastUtils
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

class GetShareActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) {
            val starter = Intent(context, GetShareActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Request code that tags the gallery pick so onActivityResult can tell its result apart from
     * others.
     */
    var REQUEST_IMAGE = 1001


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_capture)
        ButterKnife.bind(this)
        initView()
    }

    /**
     * These four views are wired here only after ButterKnife.bind has run in onCreate.
     */
    @OnClick(R.id.flashlight, R.id.tuku, R.id.nochoose, R.id.quite)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tuku -> {
                startActivityForResult(Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_IMAGE)
            }

            R.id.quite -> finish()

            // Disconnects all BLE devices through BleManager, then closes the screen without
            // importing anything.
            R.id.nochoose -> {
                BleManager.getInstance().disconnectAllDevice()
                finish()
            }
            else -> {
                findViewById<ImageView>(R.id.flashlight).isSelected = !findViewById<ImageView>(R.id.flashlight).isSelected
                if (findViewById<ImageView>(R.id.flashlight).isSelected) {
                    CodeUtils.isLightEnable(true)
                } else {
                    CodeUtils.isLightEnable(false)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == REQUEST_IMAGE) {
                    val uri = data.data
                    // Asks the media provider for the DATA column, which holds the image file path
                    // that analyzeBitmap needs.
                    val filePath = arrayOf(MediaStore.Images.Media.DATA)
                    val cursor = contentResolver.query(uri, filePath, null, null, null)
                    if (cursor != null) {
                        val columnIndex = cursor.getColumnIndex(filePath[0])
                        // The path is null when the cursor is empty or the column is absent, and
                        // the method then returns with no toast.
                        val picturePath = if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
                        cursor.close()
                        if (picturePath == null) return
                        Log.e("anthero", "onActivityResult: $picturePath")
                        // Decoding the picked image uses the same checkQRCode step as a camera
                        // scan; only the failure toast differs.
                        CodeUtils.analyzeBitmap(picturePath, object : CodeUtils.AnalyzeCallback {
                            override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
                                checkQRCode(result)
                            }

                            override fun onAnalyzeFailed() {
                                Toast.makeText(this@GetShareActivity, "扫描二维码失败", Toast.LENGTH_SHORT).show()
                            }
                        })
                    }
                }
            }
        }
    }


    /**
     * Property initializers run at construction, so this callback already exists when initView,
     * called from onCreate, hands it to the fragment.
     */
    val analyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            Log.e("TAG", "onAnalyzeSuccess: re$result")
            checkQRCode(result)
        }

        override fun onAnalyzeFailed() {
            Toast.makeText(this@GetShareActivity, "fail", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each '@' record must hold name, MAC, version, type and local name in that order, with an
     * optional sixth raw value; PutShareActivity writes this layout. For
     * "Lamp$AA:BB$4694$3$L1$1193046" a Device is saved with json "1193046", since field 5 replaces
     * field 2. An empty result gives one record of one field and shows the invalid-code toast.
     * Records already passed to insertDevice before a bad record are not rolled back here.
     */
    fun checkQRCode(result: String) {
        Log.e("initView: ", "checkQRCode: $String")
        try {
            val split = result.split("@")
            for (splitItem in split) {
                // Kotlin's split with a String argument splits on the literal '$', not on a regex.
                val deviceInfo = splitItem.split("$")
                // A record needs at least five fields. A shorter record shows the invalid-code
                // toast and ends the import.
                if (deviceInfo.size > 4) {
                    Log.e("initView: ", "Info: $deviceInfo")
                    val device = Device()
                    // A MAC this user already has is skipped without any message, so scanning the
                    // same code twice adds nothing new.
                    if (DBUtils.getDeviceForMac(MyCache.user.userName, deviceInfo[1]) == null) {
                        device.name = deviceInfo[0]
                        device.device_mac = deviceInfo[1]
                        device.json = deviceInfo[2]
                        device.deviceType = deviceInfo[3]
                        // The parsed value is discarded; the call only makes a non-numeric type
                        // throw, which the catch below turns into the invalid-code toast.
                        deviceInfo[3].toInt()
                        device.localName = deviceInfo[4]
                        // did takes the MAC as well, so both hold the same value for imported
                        // devices.
                        device.did = deviceInfo[1]
                        device.userName = MyCache.user.userName
                        if (deviceInfo.size > 5) {
                            device.json = deviceInfo[5]
                            // Same check as for the type: a non-numeric sixth field throws and
                            // ends the import.
                            deviceInfo[5].toInt()
                        }
                        DBUtils.insertDevice(device)
                    }
                } else {
                    ToastUtils.showToast(this@GetShareActivity, getString(R.string.can_yes_qr))
                    return
                }
            }
            // The success steps run only once every record has passed the field-count check.
            ToastUtils.showToast(this@GetShareActivity, getString(R.string.share_success))
            SPUtil.putBoolean("autoLogin", true)
            IndexActivity.start(this@GetShareActivity)
            finish()
        } catch (e: Exception) {
            ToastUtils.showToast(this@GetShareActivity, getString(R.string.can_yes_qr))
        }
    }

    fun initView() {
        /**
         * 执行扫面Fragment的初始化操作
         */
        val captureFragment = CaptureFragment()
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_qrcode)
        // Camera scans report to analyzeCallback, which forwards the decoded text to checkQRCode.
        captureFragment.setAnalyzeCallback(analyzeCallback)
        // The fragment fills R.id.fragment, so activity_my_capture must contain that container.
        supportFragmentManager.beginTransaction().replace(R.id.fragment, captureFragment).commit()
    }
}
