/*
 * Lets the user type the code shown on the sending phone and fetch shared data from it over TCP on
 * the Wi-Fi hotspot. checkCode validates the input and Wi-Fi state, then startClient runs the
 * exchange on a worker thread: it sends a ShareInfo JSON holding the code, reads the JSON reply
 * and, when the reply's checkCode is "200", copies the rest of the stream into share.txt. It then
 * shows a confirmation dialog on the UI thread, whose OK button passes the parsed reply to
 * writeShareData, which stores it and closes the screen.
 */
package com.smart.bletimer.person.share.newShare

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.kongzue.dialog.util.BaseDialog
import com.smart.bletimer.R
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.javabean.ShareInfo
import com.smart.bletimer.person.share.manager.WifiLManager
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.FileUtils
import com.obrelor.mvp.base.BaseActivity
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.PrintWriter
import java.net.Socket
import kotlin.concurrent.thread
import kotlin.jvm.JvmStatic

class ReceiverActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ReceiverActivity::class.java))
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.base_tx_title).setText(R.string.get_share)
        //返回
        findViewById<ImageView>(R.id.base_img_back).setOnClickListener {
            finish()
        }
    }
    override fun initData() {

    }
    /**
     * Guards run in order: an empty code shows a toast and stops, then Wi-Fi must be on, and only
     * then is the network thread started.
     */
    fun  checkCode(view: View){
        val code = findViewById<EditText>(R.id.checkCodeEdit)
        val string = code.text.toString()
        if (string.isNullOrEmpty()){
            showSuccessToast(this,getString(R.string.code_not_null))
            return
        }
        if (!WifiLManager.isWifiEnabled(this)){
            showSuccessToast(this,getString(R.string.open_wifi))
            return
        }
        startClient(string)
    }
    fun startClient(code: String) {
        // Socket I/O cannot run on the main thread on Android, so the whole exchange runs here and
        // any UI work goes through runOnUiThread.
        thread(start = true) {

            // The port must match the 1995 that SenderActivity binds.
            val HOST =  WifiLManager.getHotspotIpAddress(this) // 服务器IP地址
            val PORT = 1995 // 服务器端口号
            var clientSocket: Socket? = null


            try {
                val socket = Socket(HOST, PORT)
                // Kept outside the try so the finally block can close the socket even when a later
                // step throws.
                clientSocket = socket
                val outputStream: OutputStream = socket.getOutputStream()
                val printWriter = PrintWriter(outputStream)
                val err = ShareInfo()
                err.checkCode = code
                printWriter.write(Gson().toJson(err))

                printWriter.flush()
                // Half-closes the connection so the peer reads end of stream after the JSON, while
                // this side can still read the reply.
                socket.shutdownOutput()
                val inputStream: InputStream = socket.getInputStream()
                val byteArrayOutputStream = StringBuilder()
                 var s: String? =""
                val br = BufferedReader(InputStreamReader(inputStream))
                // Appends each line until the peer closes its side; line breaks are dropped from
                // the collected text.
                while ((br.readLine().also { s = it }) != null) {
                    byteArrayOutputStream.append(s)
                }
                Log.e("writeOtaBean","writeOtaBean: $byteArrayOutputStream")
                // Gson returns null for empty input, which is why the result is null-checked;
                // malformed JSON throws JsonParseException and is caught below.
                val fileTransfer =
                    Gson().fromJson<ShareInfo>(byteArrayOutputStream.toString(), ShareInfo::class.java)
                if (fileTransfer!=null){
                    // "200" marks success; the sender answers a wrong code with a bare ShareInfo,
                    // whose checkCode is not "200", so the code_error toast is shown.
                    if (fileTransfer?.checkCode.equals("200")) {
                        //接收文件
                        FileUtils.makeFilePath(FileUtils.filePath, "share.txt")
                        // The path is joined by plain concatenation, so FileUtils.filePath has to
                        // end with a separator.
                        val file = File(FileUtils.filePath + "share.txt")
                        val outputStream = FileOutputStream(file)
                        var bytes = ByteArray(1024)
                        var len: Int
                        // Copies whatever bytes remain on the socket in 1024-byte chunks until end
                        // of stream.
                        while (inputStream.read(bytes).also { len = it } != -1) {
                            outputStream.write(bytes, 0, len)
                        }
                        outputStream.close()
                        Log.e("", "文件接收成功")
                        showSuccessDialog(fileTransfer)
                    } else  runOnUiThread {
                        showSuccessToast(this,getString(R.string.code_error))
                    }



                }
                socket.close()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JsonParseException) {
                e.printStackTrace()
            } finally {
                try {
                    clientSocket?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun showSuccessDialog(fileTransfer: ShareInfo) {
        // Called from the network thread, so the dialog has to be posted to the UI thread.
        runOnUiThread {
            DialogUtils.showSelectDialog(this, getString(R.string.receiver_success), getString(R.string.receiver_success_yes),
                getString(R.string.ok), getString(R.string.cancel),object : OnDialogListener{
                    override fun onOkClick() {
                        writeShareData(fileTransfer)
                    }

                    override fun onCancelClick() {
                    }
                })
        }
    }

    /**
     * The received object is turned back into JSON and passed to putShare on a fresh ShareInfo,
     * then the dialog is unloaded and the activity finishes.
     */
    private fun writeShareData(fileTransfer: ShareInfo) {
        Log.e("writeShareData","writeShareData: $fileTransfer")
        val shareInfo = ShareInfo()
        val json = Gson().toJson(fileTransfer)
        shareInfo.putShare(json)
        BaseDialog.unload()
        showSuccessToast(this,getString(R.string.success))
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receiver
    }

    override fun initEvent() {

    }
}
