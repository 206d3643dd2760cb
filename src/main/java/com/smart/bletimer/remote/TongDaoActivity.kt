/*
 * Shows the channel numbers as a plain list and, on a tap, sends a study frame built from the
 * launch type and the chosen channel over BLE. start packs the mac and type extras that initView
 * reads, and mac serves only as the screen title.
 */
package com.smart.bletimer.remote

import android.content.Context
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView

import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.obrelor.mvp.base.BaseActivity

/**
 * Channel (通道) list for pairing a remote with the current device: tapping a channel writes the
 * study frame for that channel.
 */
class TongDaoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_tong_dao
    }

    var mac: String? = null
    var type = 0

    override fun initView() {
        mac = intent.getStringExtra("mac")
        // A missing type extra reads as 0.
        type = intent.getIntExtra("type", 0)
        val channels = (1..CHANNEL_NUM).map { it.toString() }
        val listView = findViewById<ListView>(R.id.tongDaoList)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, channels)
        // Position 0 is channel 1, so position + 1 is the channel sent; the frame goes to the
        // cached current device, not to the mac extra.
        listView.setOnItemClickListener { _, _, position, _ ->
            BFBleManager.writeData(MyCache.curDevice.device_mac, DataCommon.getStudyRemote(type, position + 1, type))
        }
    }

    override fun initData() {
        goBack(this)
        // Without a mac extra the title is the remote string.
        setmyTitle(mac ?: getString(R.string.remote))
    }

    override fun initEvent() {
    }

    companion object {
        const val CHANNEL_NUM = 16

        @JvmStatic
        fun start(context: Context, mac: String?, type: Int) {
            val starter = Intent(context, TongDaoActivity::class.java)
            starter.putExtra("mac", mac)
            starter.putExtra("type", type)
            context.startActivity(starter)
        }
    }
}
