/*
 * Runs a one-shot TCP server on a background thread. Each connection is read to its end, compared
 * against a random six-digit code, and answered before the next accept. A match ends the loop,
 * writes share.txt and shows a confirmation dialog on the UI thread. Confirming imports the text
 * and closes the screen. onDestroy closing the socket ends a pending accept.
 */
package com.smart.bletimer.person.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.TextView
import com.google.gson.Gson
import com.kongzue.dialog.util.BaseDialog
import com.smart.bletimer.R
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.javabean.ShareInfo
import com.smart.bletimer.person.share.service.FileSenderService
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.FileUtils
import java.io.File
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.SecureRandom
import kotlin.concurrent.thread

/**
 * 接收文件的界面
 *
 * The hotspot owner's side: it shows a check code and waits on the share port for
 * FileSenderService. A share carrying that code is answered with checkCode "200", saved to
 * share.txt and imported after confirmation. Any other is answered with an empty ShareInfo ("400")
 * and the screen keeps waiting.
 */
class FileReceiverActivity : BaseActivity() {
    /**
     * nextInt(100000) gives 0..99999, so the code ranges from 100000 to 199999; for example 23456
     * becomes "123456".
     */
    private val code = "${SecureRandom().nextInt(100000) + 100000}"
    /**
     * reuseAddress lets the port be bound again soon after a previous screen closed it.
     */
    private val serverSocket = ServerSocket().apply { reuseAddress = true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sender)
        initView()
        // Runs off the main thread because bind and accept block.
        thread(start = true) { startServer() }
    }

    private fun initView() {
        findViewById<TextView>(R.id.base_tx_title).setText(R.string.get_share)
        findViewById<ImageButton>(R.id.base_img_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.checkCode).text = code
    }

    private fun startServer() {
        try {
            serverSocket.bind(InetSocketAddress(FileSenderService.PORT))
            var received = false
            while (!received) {
                // use closes the client after each round, whether or not the code matched.
                serverSocket.accept().use { client ->
                    Log.e(TAG, "客户端IP地址 : " + client.inetAddress)
                    // readText returns only when the sender shuts down its output, which
                    // FileSenderService does after the last byte.
                    val json = InputStreamReader(client.getInputStream(), "UTF-8").readText()
                    val reply = ShareInfo()
                    // Malformed JSON and empty input both give null here, so they compare unequal
                    // to the code and are rejected like a wrong code.
                    if (runCatching { Gson().fromJson(json, ShareInfo::class.java) }.getOrNull()?.checkCode == code) {
                        reply.checkCode = "200"
                    }
                    client.getOutputStream().write(Gson().toJson(reply).toByteArray(Charsets.UTF_8))
                    // Only a matching code ends the loop; any other connection is answered and the
                    // server accepts again.
                    received = reply.checkCode == "200"
                    if (received) {
                        //接收文件
                        FileUtils.makeFilePath(FileUtils.filePath, "share.txt")
                        // The whole received JSON, including its checkCode, is stored as
                        // share.txt.
                        File(FileUtils.filePath + "share.txt").writeText(json)
                        showSuccessDialog(json)
                    } else runOnUiThread {
                        showToast(getString(R.string.code_error))
                    }
                }
            }
            // Reached only after a match, so a later sender finds no listener.
            serverSocket.close()
        } catch (e: Exception) {
            Log.e(TAG, "receive stopped: $e")
        }
    }

    private fun showSuccessDialog(json: String) {
        runOnUiThread {
            // The dialog must be shown from the UI thread, hence runOnUiThread around it.
            DialogUtils.showSelectDialog(this, getString(R.string.receiver_success), getString(R.string.receiver_success_yes),
                getString(R.string.ok), getString(R.string.cancel), object : OnDialogListener {
                    override fun onOkClick() {
                        writeShareData(json)
                    }

                    // Cancelling imports nothing, although share.txt has already been written.
                    override fun onCancelClick() {
                    }
                })
        }
    }

    private fun writeShareData(json: String) {
        // Called from the dialog's OK button, so this runs on the UI thread.
        ShareInfo().putShare(json)
        BaseDialog.unload()
        showToast(getString(R.string.success))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closing the socket makes a blocked accept throw, and the catch in startServer ends the
        // thread.
        serverSocket.close()
    }

    companion object {
        val TAG = "FileReceiverActivity"

        fun start(context: Context?) {
            // A null context throws at the !! before any activity starts.
            context!!.startActivity(Intent(context, FileReceiverActivity::class.java))
        }
    }
}
