/*
 * Shows a QR code rendered from a JSON string passed in through the launching intent. start stores
 * the string under the "json" extra, and initView reads it back and renders it after a 500 ms
 * delay, sized to the image view. initData disconnects every BLE device and makes the button close
 * the screen.
 */
package com.cymeza.simpleble.menu

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView

import com.clj.fastble.BleManager
import com.smart.bletimer.R
import com.obrelor.mvp.base.BaseActivity
import com.uuzuche.lib_zxing.activity.CodeUtils

class QRCodeActivity : BaseActivity() {
    /**
     * Set in initView from the "json" extra; reading it before then throws, because it is
     * lateinit.
     */
    lateinit var json: String
    companion object{
        @JvmStatic
        fun start(context: Context?,json: String){
            val startIntent = Intent(context, QRCodeActivity::class.java)
            // The extra key must match the one initView reads.
            startIntent.putExtra("json",json)
            context!!.startActivity(startIntent)
        }
    }
    override fun initData() {
        goBack(this)
        BleManager.getInstance().disconnectAllDevice()
        findViewById<Button>(R.id.button3).setOnClickListener {
            finish()
        }
    }


    override fun initView() {
        json = intent.getStringExtra("json")
        // Wait for layout so the view has its final size before rendering the code
        findViewById<ImageView>(R.id.imageView14).postDelayed({
            val width =findViewById<ImageView>(R.id.imageView14).width
            val height = findViewById<ImageView>(R.id.imageView14).height
            // The image is built at the view's current pixel size, so a view still at 0 by then
            // would yield a zero-sized request.
            val qr_code = CodeUtils.createImage(json, width,  height, null)
            findViewById<ImageView>(R.id.imageView14).setImageBitmap(qr_code)
        },500)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_q_r_code
    }

    override fun initEvent() {
    }

}
