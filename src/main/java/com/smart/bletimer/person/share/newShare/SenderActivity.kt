/*
 * Hosts a share: it shows a random six-digit code and, on a worker thread, listens on TCP port
 * 1995 for one receiver. Each chunk read from the client is parsed as ShareInfo JSON; when its
 * checkCode matches the displayed code, the contents of the file from putSdcard("share.txt") are
 * streamed back and the connection is closed. A wrong code gets an empty ShareInfo JSON reply, and
 * the loop waits for another message. A broadcast receiver shows toasts for hotspot state changes,
 * and onDestroy unregisters it, sets isFinish and closes both sockets, which unblocks the server
 * thread.
 */
package com.smart.bletimer.person.share.newShare

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.smart.bletimer.R
import com.smart.bletimer.javabean.ShareInfo
import com.smart.bletimer.person.share.common.Logger
import com.smart.bletimer.utils.FileUtils
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseActivity
import java.io.BufferedWriter
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.charset.Charset
import java.security.SecureRandom
import kotlin.concurrent.thread
import kotlin.jvm.JvmStatic

class SenderActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SenderActivity::class.java))
        }
    }

    /**
     * Bound in startServer and closed in onDestroy; closing it makes a blocked accept() throw,
     * which ends the worker thread.
     */
    private lateinit var serverSocket: ServerSocket
    private var inputStream: InputStream? = null
    /**
     * Read by the server thread's catch block to tell a shutdown from onDestroy apart from a real
     * network error.
     */
    var isFinish = false //是否输入正常退出  退出标志位
    /**
     * The single accepted connection; the isInitialized checks let it be closed safely when no
     * client ever connected.
     */
    private lateinit var client: Socket

    override fun initView() {
        val mIntentFilter = IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED")
        registerReceiver(wifiBroadcastReceiver, mIntentFilter)

        val rand = SecureRandom()
        // nextInt(100000) gives 0..99999, so the code falls in 100000..199999 and always has six
        // digits; for example, 42 becomes 100042.
        val code = rand.nextInt(100000) + 100000
        val checkCode = findViewById<TextView>(R.id.checkCode)
        // The TextView is the only place the code is kept; the server thread reads it back from
        // here.
        checkCode.text ="$code"

        findViewById<TextView>(R.id.base_tx_title).setText(R.string.my_share)
        //返回
        findViewById<ImageView>(R.id.base_img_back).setOnClickListener {
            finish()
        }
        //开启线程 建立tcp连接 接收客户端连接
        isFinish = false
        // accept() and read() block, so the server runs off the main thread.
        thread(start = true) {
            startServer()
        }


    }

    private var wifiBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra defaults to 0, which matches neither branch below.
            val ap = intent.getIntExtra("wifi_state", 0)
            Logger.e("", "接受到Wifi热点变化的广播： $ap")
            // 11: 热点已关闭  13: 热点已开启
            if (11 == ap) {
                showSuccessToast(this@SenderActivity, R.string.has_close_ap)
            } else if (13 == ap) {
                showSuccessToast(this@SenderActivity, getString(R.string.has_open_ap))
            }
        }
    }

    override fun initData() {


    }

    private fun  startServer(){
        try {
            //建立TCP连接
            serverSocket = ServerSocket().apply {
                // Set before bind so port 1995 can be bound again soon after an earlier server on
                // it was closed.
                reuseAddress = true
            }
            serverSocket.bind(InetSocketAddress(1995))
            // Blocks until one client connects; only that one connection is served.
            client = serverSocket.accept()
            Log.e("", "客户端IP地址 : "+client.inetAddress)
            inputStream  = client.getInputStream()
            val byteArrayOutputStream = StringBuilder()
            var len: Int
            var bytes = ByteArray(4096)
            while (inputStream!!.read(bytes).also { len = it } != -1) {
                // Parsing is tried after every chunk; a JsonSyntaxException means the JSON is
                // still incomplete, so reading goes on. If a message arrives in two reads, the
                // first parse fails and the second succeeds.
                byteArrayOutputStream.append(String(bytes, 0, len))
                val fileTransfer = try {
                    Gson().fromJson<ShareInfo>(byteArrayOutputStream.toString(), ShareInfo::class.java)
                } catch (e: JsonSyntaxException) {
                    continue
                }
                // This reads the TextView from the worker thread to get the code that is on
                // screen.
                val checkCode = findViewById<TextView>(R.id.checkCode)
                val checkCodeData = checkCode.text.toString()

                Log.e("writeOtaBean","writeOtaBean: $byteArrayOutputStream")
                Log.e("writeOtaBean","writeOtaBean: $checkCodeData")
                   // A null checkCode in the request counts as a mismatch, because Kotlin's
                   // nullable equals returns false.
                   if (fileTransfer.checkCode.equals(checkCodeData)){
                       val outputStream = client.getOutputStream()
                       val shareInfo = ShareInfo()
                       shareInfo.checkCode ="200"
                                    // 发送
                       val file = File(shareInfo.putSdcard("share.txt")
                       )
                       val bytes = ByteArray(1024)
                       val str: String = FileUtils.readFile(file.path)
                       // The file text is encoded as UTF-8 and sent in 1024-byte chunks.
                       val inputStream: InputStream = ByteArrayInputStream(str.toByteArray(Charset.forName("utf-8")))
                       var c: Int
                       while (inputStream.read(bytes).also { c = it } != -1) {
                           outputStream.write(bytes, 0, c)
                       }
                       inputStream.close()
                       outputStream.flush()
                       // Closing a socket's output stream closes the socket, so the receiver's
                       // read loop reaches end of stream; break then leaves the loop.
                       outputStream.close()
                        break
                   }else {
                       val writer = BufferedWriter(OutputStreamWriter(client.getOutputStream(), "UTF-8"))
                       val pw2 = PrintWriter(writer, true)
                       // An empty ShareInfo carries no "200" checkCode, so the receiver treats it
                       // as a wrong code.
                       pw2.println(Gson().toJson(ShareInfo()))
                       loge("验证码错误")
                       pw2.flush() // 刷新缓存，确保数据发送成功
                       // Clears the buffer so the next message is not appended to the rejected
                       // one.
                       byteArrayOutputStream.setLength(0)
                   }
            }
        } catch (e: Exception) {
            Log.e("", "startServer: $e")
            // When isFinish is set, the exception comes from onDestroy closing the sockets, so no
            // toast is shown.
            if (!isFinish) {
                runOnUiThread { Toast.makeText(this@SenderActivity, e.toString(), Toast.LENGTH_SHORT).show() }
            }
        } finally {
            if (::client.isInitialized) client.close()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(wifiBroadcastReceiver)
        // Set before the sockets are closed so the server thread's catch block already sees it.
        isFinish = true
        if (::client.isInitialized) client.close()
        serverSocket.close()
    }





    class errorBean{
        var code =202
    }




    override fun getLayoutId(): Int {
       return R.layout.activity_sender
    }

    override fun initEvent() {

    }
}
