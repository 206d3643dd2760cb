/*
 * Binds each Scene to a draggable list row. For each row it counts the scene's devices from the
 * database, shows the name and the count, registers clicks on the execute button and the image,
 * and loads a rounded image with Glide. After the user reorders rows, setSort saves every scene's
 * list index through DBUtils and then redraws all rows.
 */
package com.smart.bletimer.scene

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.bletimer.R
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.SceneDevice
import com.smart.bletimer.utils.DeviceTypeUtils

class SceneAdapter (layoutResId: Int, data: List<Scene?>?) :
    BaseItemDraggableAdapter<Scene, BaseViewHolder>(layoutResId, data) {
    var sort: Boolean = false
    override fun convert(helper: BaseViewHolder, scene: Scene) {
        // The database is queried on every bind, so scrolling repeats this lookup.
        val sceneDeviceList: MutableList<SceneDevice> = DBUtils.getSceneDeviceList(scene.id)
        // Only counts above one use the plural string, so 0 and 1 both read as singular, e.g. "0
        // device".
        val deviceText = if (sceneDeviceList.size > 1) {
            sceneDeviceList.size.toString() + " " + helper.itemView.context.getString(R.string.devices)
        } else {
            sceneDeviceList.size.toString() + " " + helper.itemView.context.getString(R.string.device)
        }
        helper.setText(R.id.sceneName, scene.name).setText(R.id.scene_device_num, deviceText)
            .addOnClickListener(R.id.executeScene)
            .addOnClickListener(com.smart.colorluxmobile.R.id.scene_img)
        val iconImg = helper.getView<ImageView>(com.smart.colorluxmobile.R.id.scene_img)
        // Skips the memory cache and keeps decoded resources on disk, with corner radius 8.
        val options = RequestOptions
            .bitmapTransform(RoundedCorners(8))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // The literal "drawable" selects a built-in image by scene.position, and any other value
        // is loaded directly.
        if (scene.url.equals("drawable")) {
            Glide.with(helper.itemView.context)
                .load(DeviceTypeUtils.getSceneImg(scene.position))
                .apply(options)
                .into(iconImg)
        } else {
            Glide.with(helper.itemView.context)
                .load(scene.url)
                .apply(options)
                .into(iconImg)
        }
    }

    fun setSort() {
        // The new order is stored before the rows are redrawn.
        saveDB()
        notifyDataSetChanged()
    }

    /**
     * Stores the current list order as each scene's sort position.
     */
    private fun saveDB() {
        // Indexes start at 0 in the current list order, so the third row gets 2.
        var i = 0
        for (scene in data) {
            scene.sortPosition = i++
            DBUtils.updateScene(scene)
        }
    }
}
