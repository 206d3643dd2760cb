/*
 * A draggable grid adapter whose last item is rendered as an "add device" tile unless a drag is in
 * progress. A drag runs setDrag, which removes that tile, then setSort, which writes each device's
 * position to the database and reloads the list with a fresh placeholder at the end.
 */
package com.smart.bletimer.group.device

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.utils.DeviceTypeUtils

class GroupDeviceAdapter(layoutResId: Int, data: MutableList<Device>?) : BaseItemDraggableAdapter<Device, BaseViewHolder>(layoutResId, data) {
    /**
     * True only between setDrag and setSort; while it is set, the last row is drawn as an ordinary
     * device.
     */
    var isDrag:Boolean = false
    override fun convert(helper: BaseViewHolder, item: Device) {
        if(helper.adapterPosition == data.size-1 && !isDrag){
            helper.setText(R.id.device_tx, R.string.add_device)
            helper.setImageResource(R.id.device_icon, R.drawable.room_btn_add_group)
            helper.addOnLongClickListener(R.id.ll)
        }else{
            helper.setText(R.id.device_tx,item.name)
            val deviceType = item.deviceType
            // deviceType is stored as a string and must be numeric, or parseInt throws
            // NumberFormatException.
            helper.setImageResource(R.id.device_icon,DeviceTypeUtils.getDeviceIcon(Integer.parseInt(deviceType)))
        }
    }


    fun setNoDrag(){
        // Only redraws; isDrag and the data are left unchanged.
        notifyDataSetChanged()
    }

    fun setDrag(){
        isDrag = true
        // Removes the placeholder so that saveDB only numbers real devices.
        remove(data.size - 1)
    }

    fun setSort(id:String?){
        isDrag = false
        saveDB()
        val deviceListForRoom = DBUtils.getDeviceListForRoom(MyCache.user.userName,id)
        deviceListForRoom?.add(Device())
        setNewData(deviceListForRoom)
    }

    private fun saveDB(){
        var i = 0
        // Positions follow the current list order; three devices after a drag get sortGroupPos 0,
        // 1 and 2.
        for (device in data) {
            device.sortGroupPos = i
            DBUtils.updateDevice(device)
            i ++
        }
    }
}
