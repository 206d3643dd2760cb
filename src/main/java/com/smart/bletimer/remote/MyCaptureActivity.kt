/*
 * Hosts a QR scanner fragment plus buttons for closing, toggling the flashlight and picking a
 * gallery image. Camera decodes and gallery decodes both go through the same analyzeCallback. A
 * successful decode deletes any remote stored under that text, inserts it again, returns RESULT_OK
 * and finishes.
 */
package com.smart.bletimer.remote

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.utils.ToastUtils
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

/**
 * Scans a remote's QR code and stores the remote for the current user; RemoteListActivity reloads
 * its list in onResume. Same screen as GetShareActivity.
 */
class MyCaptureActivity : AppCompatActivity() {
    companion object {
        /**
         * Started for a result so the caller learns whether a remote was added.
         */
        fun start(activity: Activity, code: Int) {
            val starter = Intent(activity, MyCaptureActivity::class.java)
            activity.startActivityForResult(starter, code)
        }
    }

    /**
     * Request code for the gallery pick, checked in onActivityResult.
     */
    var REQUEST_IMAGE = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_capture)
        val captureFragment = CaptureFragment()
        // Gives the scanner the custom my_qrcode layout.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_qrcode)
        captureFragment.setAnalyzeCallback(analyzeCallback)
        // The scanner is placed in R.id.fragment, which activity_my_capture must contain.
        supportFragmentManager.beginTransaction().replace(R.id.fragment, captureFragment).commit()

        findViewById<View>(R.id.quite).setOnClickListener { finish() }
        findViewById<View>(R.id.nochoose).setOnClickListener { finish() }
        findViewById<View>(R.id.tuku).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_IMAGE)
        }
        findViewById<View>(R.id.flashlight).setOnClickListener {
            // The selected state holds the flashlight toggle, so each tap flips the light on or
            // off.
            it.isSelected = !it.isSelected
            CodeUtils.isLightEnable(it.isSelected)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_IMAGE) {
            val filePath = arrayOf(MediaStore.Images.Media.DATA)
            // Throws if the result carries no Uri.
            val cursor = contentResolver.query(data.data!!, filePath, null, null, null)
            if (cursor != null) {
                val columnIndex = cursor.getColumnIndex(filePath[0])
                // Both checks are needed: an empty cursor or a missing DATA column yields null,
                // and no decode is attempted.
                val picturePath = if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
                // Closed before decoding so the cursor is released even when the path is null.
                cursor.close()
                if (picturePath != null) {
                    CodeUtils.analyzeBitmap(picturePath, analyzeCallback)
                }
            }
        }
    }

    /**
     * Property initializers run at construction, so this exists before onCreate registers it.
     */
    val analyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            addRemote(result)
        }

        override fun onAnalyzeFailed() {
            // Shown for both camera and gallery decode failures.
            ToastUtils.showToast(this@MyCaptureActivity, getString(R.string.can_yes_qr))
        }
    }

    /**
     * The code's text is the remote's mac and its first name (renamed in the list). A remote
     * scanned again replaces the earlier row, as a share import does.
     */
    fun addRemote(result: String) {
        // An empty decode is treated like a failure: the user sees a toast and the screen stays
        // open.
        if (result.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.can_yes_qr))
            return
        }
        DBUtils.delAllRemote(result)
        // The scanned text becomes both the mac and the initial name.
        DBUtils.insertRemote(result, result)
        // Set before finish so the caller's onActivityResult receives RESULT_OK.
        setResult(RESULT_OK)
        finish()
    }
}
