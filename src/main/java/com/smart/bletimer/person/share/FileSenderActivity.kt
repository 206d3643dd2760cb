/*
 * Sends share data to another device over Wi-Fi through a bound FileSenderService. onCreate binds
 * the service. On connect, a progress listener is registered whose callbacks move to the UI thread
 * and show a toast when a transfer succeeds or fails. checkCode checks the code field and Wi-Fi,
 * writes the share info with that code to "share.txt", then starts a transfer of that file to the
 * hotspot IP address. onActivityResult sends a file picked in another activity instead, with an
 * empty code. onDestroy clears the listener before unbinding.
 */
package com.smart.bletimer.person.share

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.kaopiz.kprogresshud.KProgressHUD
import com.smart.bletimer.R
import com.smart.bletimer.javabean.ShareInfo
import com.smart.bletimer.person.share.manager.WifiLManager
import com.smart.bletimer.person.share.model.FileTransfer
import com.smart.bletimer.person.share.service.FileSenderService
import java.io.File

/**
 * 发送文件的界面
 *
 */
class FileSenderActivity : BaseActivity() {
    /**
     * Request code onActivityResult uses to recognise the file-picker result.
     */
    private val CODE_CHOOSE_FILE = 100
    var kProgressHUD: KProgressHUD? = null

    private var fileSenderService: FileSenderService? = null

    lateinit var shareJson : String
    internal lateinit var sharePath : String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_sender)
        initView()
        bindService(FileSenderService::class.java, serviceConnection)
    }

    private fun initView() {
        val tvTitile = findViewById<TextView>(R.id.base_tx_title)
        tvTitile.setText(R.string.my_share)
        val imageButton = findViewById<ImageButton>(R.id.base_img_back)
        imageButton.setOnClickListener { finish(); }
    }

    /**
     * The listener is cleared before unbinding so the service no longer calls back into this
     * activity. The binding is released whether or not the service has connected.
     */
    public override fun onDestroy() {
        super.onDestroy()

        if (fileSenderService != null) {
            fileSenderService!!.setProgressChangListener(null)
        }
        unbindService(serviceConnection)
    }

    /**
     * 检查密码
     */
    fun checkCode(view: View) {
        var checkCode = findViewById<EditText>(R.id.checkCodeEdit)
        // An empty code stops the flow before anything is written to storage.
        if(checkCode.text.toString().isEmpty()){
            showToast(getString(R.string.code_not_null))
            return
        }
        if(!WifiLManager.isWifiEnabled(this)){ //发送文件前检测wifi
            showToast(getString(R.string.open_wifi))
            return
        }
        var shareinfo = ShareInfo()
        shareinfo.checkCode = checkCode.text.toString()
        // putSdcard returns the written file's path, or null, which is reported as a send failure.
        val sharepath = shareinfo.putSdcard("share.txt")
        if (sharepath == null) {
            showToast(getString(R.string.sender_fail))
            return
        }
        val FilePath = File(sharepath)
        // runOnUiThread runs the action at once when called on the UI thread, as from a view
        // click.
        this.runOnUiThread { startShare(FilePath) }
    }

    private fun startShare(filePath: File) {
        // If the file is missing, nothing is sent and no message is shown.
        if (filePath.exists()) {
            var checkCode = findViewById<EditText>(R.id.checkCodeEdit)
            // The code is read from the field again, so the transfer carries the text as it is at
            // this moment.
            val transfer = FileTransfer(filePath, checkCode.text.toString())
            Log.e(TAG, "待发送的文件：$transfer")
            FileSenderService.startActionTransfer(this, transfer, WifiLManager.getHotspotIpAddress(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CODE_CHOOSE_FILE && resultCode == Activity.RESULT_OK) {
            val uri = data!!.data
            if (uri != null) {
                val path = getPath(this, uri)

                path?.let {
                    val file = File(it)
                    if (file.exists()) {
                        // A picked file goes out with an empty code, unlike the share.txt path.
                        val transfer = FileTransfer(file, "")
                        Log.e(TAG, "待发送的文件：$transfer")
                        FileSenderService.startActionTransfer(this, transfer, WifiLManager.getHotspotIpAddress(this))
                    }
                }
            }
        }
    }

    private fun getPath(context: Context, uri: Uri): String? {

        // The !! throws if the URI has no scheme. Content URIs are resolved through the "_data"
        // column of the first row, file URIs give their path directly, and any other scheme
        // returns null.
        if ("content".equals(uri.scheme!!, ignoreCase = true)) {
            val cursor = context.contentResolver.query(uri, arrayOf("_data"), null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val path = cursor.getString(cursor.getColumnIndex("_data"))
                // The cursor is closed on both the found and the not-found paths.
                cursor.close()
                return path
            }
            cursor?.close()
        } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            fileSenderService = (service as FileSenderService.MyBinder).service
            fileSenderService!!.setProgressChangListener(progressChangListener)
            Log.e(TAG, "onServiceConnected")
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // The reference is dropped, and the same connection is bound again so
            // onServiceConnected can register the listener anew.
            fileSenderService = null
            // 重新绑定
            bindService(FileSenderService::class.java, this)
            Log.e(TAG, "onServiceDisconnected")
        }
    }

    /**
     * Service callbacks may come from other threads, so each one posts to the UI thread and does
     * nothing once the activity is finishing. Only success and failure show anything to the user.
     */
    private val progressChangListener = object : FileSenderService.OnSendProgressChangListener {
        override fun onStartComputeMD5() {
            runOnUiThread {
                if (isFinishingOrDestroyed()) {
                    return@runOnUiThread
                }

            }
        }

        override fun onProgressChanged(fileTransfer: FileTransfer, totalTime: Long, progress: Int
                                       , instantSpeed: Double, instantRemainingTime: Long, averageSpeed: Double
                                       , averageRemainingTime: Long) {
            runOnUiThread {
                if (isFinishingOrDestroyed()) {
                    return@runOnUiThread
                }
            }
        }

        override fun onTransferSucceed(fileTransfer: FileTransfer) {
            runOnUiThread {
                if (isFinishingOrDestroyed()) {
                    return@runOnUiThread
                }
                showToast(getString(R.string.sender_success))
            }
        }

        override fun onTransferFailed(fileTransfer: FileTransfer, e: Exception) {
            runOnUiThread {
                if (isFinishingOrDestroyed()) {
                    return@runOnUiThread
                }
                showToast(getString(R.string.sender_fail))
            }
        }
    }

    companion object {
        val TAG = "FileSenderActivity"

        /**
         * Puts the share JSON in the "shareJson" extra. A null context throws at the !! here,
         * whereas ChooseShareDeviceActivity.start skips it.
         */
        fun start(context: Context?,shareJson :String) {
            val intent = Intent(context, FileSenderActivity::class.java)
            intent.putExtra("shareJson", shareJson);
            context!!.startActivity(intent)
        }
        /**
         * Opens the screen with no shareJson extra.
         */
        fun startNo(context: Context?) {
            val intent = Intent(context, FileSenderActivity::class.java)
            context!!.startActivity(intent)
        }
    }

}
