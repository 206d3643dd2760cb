/*
 * Binds each Device row with its name, a position percentage, a seek bar and button icons chosen
 * by device type. When the user releases the seek bar, it sends a position command over BLE. The
 * shown position is 100 minus the value cached in BFBleManager.cacheDeviceStatus for the row's
 * MAC, and the adapter-wide pos is used when no cached value exists. notifyPosItemChanged and
 * notifyMacItemChanged set that fallback and rebind rows. Clicks on the up, down, pause and
 * control views go through BaseQuickAdapter's child-click mechanism.
 */
package com.smart.fssmesh.device

import android.widget.ImageView
import android.widget.SeekBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.entity.Device

class DeviceAdapter(layoutResId: Int, data: MutableList<Device>) : BaseQuickAdapter<Device, BaseViewHolder>(layoutResId, data) {

    private var progressListener: onProgressListener? = null
    /**
     * One fallback for all rows without a cached status, so setting it for one row also changes
     * later binds of every uncached row.
     */
    var pos = 0
    var type = 0
    override fun convert(helper: BaseViewHolder, item: Device?) {
        val finalData = item as Device
        // Null when the MAC has no cache entry; a cached 30 is shown as 70.
        val devicePos = BFBleManager.cacheDeviceStatus[finalData.device_mac]?.let { 100 - it }
        //设备名
        helper.setText(R.id.device_name, finalData.name)
        helper.setText(R.id.posTx, "${devicePos ?: pos}%")

        helper.addOnClickListener(R.id.upImg)
        helper.addOnClickListener(R.id.downImg)
        helper.addOnClickListener(R.id.pauseImg)
        helper.addOnClickListener(R.id.control)

        //设置窗帘抬起与降低图片
        val imageView_up = helper.getView<ImageView>(R.id.upImg)
        val imageView_down = helper.getView<ImageView>(R.id.downImg)
        val image = helper.getView<ImageView>(R.id.imageView)

        // Only this one device type gets the up/down icons and btn_4; every other type gets
        // btn_guan, btn_kai and btn_1.
        if ("8d9e1d5c18184fe4b8350555bfc14d20" == finalData.deviceType) {
            imageView_up.setImageResource(R.drawable.btn_up)
            imageView_down.setImageResource(R.drawable.btn_down)
            image.setImageResource(R.drawable.btn_4)
        } else {
            imageView_up.setImageResource(R.drawable.btn_guan)
            imageView_down.setImageResource(R.drawable.btn_kai)
            image.setImageResource(R.drawable.btn_1)
        }
        val seekBar = helper.getView<SeekBar>(R.id.seekBar)
        seekBar.progress = devicePos?.toInt() ?: pos
        // The listener is replaced on every bind so that it captures this row's item and MAC.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                helper.setText(R.id.posTx, "$progress%")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // A command is sent only on release, not while dragging; the value is inverted
                // back, so progress 70 writes 30, matching the cache inversion.
                BFBleManager.writeData(finalData.device_mac, DataCommon.getMorePosData(100-seekBar.progress))

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    fun notifyPosItemChanged(position: Int, cover: Int) {
        this.pos = cover
        notifyItemChanged(position)
    }

    /**
     * Every row whose MAC matches is rebound, and this.pos is needed because the loop variable
     * shadows the field; cover 25 makes pos 75.
     */
    fun notifyMacItemChanged(mac: String, cover: Byte) {
        val list = data
        val size = list.size
        for (pos in 0 until size) {
            if (data[pos].device_mac == mac) {
                this.pos = 100 - cover
                notifyItemChanged(pos, R.id.seekBar)
            }
        }

    }

    fun setListener(progressListener: onProgressListener) {

        this.progressListener = progressListener

    }


    interface onProgressListener {
        fun Progress(deviceBean: Device, progress: Int, position: Int)
    }

}
