/*
 * Shows every stored scene as an expandable row whose children are that scene's timers, sorted by
 * HH:mm time and followed by one blank Timer bound to the scene. The shared data list is rebuilt
 * from the database on resume and on a TimerSortEvent(false). Toggling a timer goes through
 * TimerHelper, which reports back through enableTimerSuccess or sceneConnectTimeOut. The row
 * holder is kept in helper between those two calls. A TimerSortEvent(true) swaps in a draggable
 * DeviceAdapter, and dropping a scene saves the new order and posts TimerSortEvent(false) to
 * rebuild the normal list.
 */
package com.smart.bletimer.timer.newtimer.scene

import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smart.bletimer.R
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.event.TimerSortEvent
import com.smart.bletimer.timer.SubTimer
import com.smart.bletimer.timer.newtimer.Level0Item
import com.smart.bletimer.timer.newtimer.TimerHelper
import com.smart.bletimer.utils.DataUtils
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.TipHelp
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_scene_sceduler.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SceneSchedulerFragment : BaseFragment(), SceneSchedulerAdapter.OnItemListener, TimerHelper.OnListener {

    /**
     * The same list instance is handed to the adapter in initView and to setNewData in getData, so
     * clearing it empties what the adapter shows until it is refilled.
     */
    internal lateinit var data: MutableList<MultiItemEntity>
    lateinit var adapter: SceneSchedulerAdapter
    lateinit var timerHelper: TimerHelper
    /**
     * Set by enable and read by enableTimerSuccess; being lateinit, reading it before any enable
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var helper: BaseViewHolder

    init {
        data = ArrayList()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scene_sceduler
    }

    /**
     * Creates the adapter that getData later relies on; getData calls adapter.setData and would
     * fail if this had not assigned it.
     */
    override fun initView() {
        list_timer_scene.layoutManager = LinearLayoutManager(context)
        val sceneList = DBUtils.getSceneList()
        for (i in sceneList.indices) {
            val scene = Level0Item(sceneList[i])
            getTimer(sceneList[i], scene);
            data.add(scene)
        }
        adapter = SceneSchedulerAdapter(data)
        adapter.setData()
        adapter.setOnItemListener(this)
        list_timer_scene.adapter = adapter;
    }

    override fun initData() {
        timerHelper = TimerHelper()
        timerHelper.setListener(this)
    }

    override fun initEvent() {
        //EventBus
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Clears the list before refilling it, so calling this after initView does not leave scenes
     * duplicated.
     */
    fun getData() {
        data.clear()
        val sceneList = DBUtils.getSceneList()
        for (i in sceneList.indices) {
            val scene = Level0Item(sceneList[i])
            getTimer(sceneList[i], scene)
            data.add(scene)
        }
        adapter.setData()
        adapter.setNewData(data)
    }

    /**
     * Loading stays visible until TimerHelper calls back, and clearData runs first so state from
     * an earlier request is dropped before the new one is sent.
     */
    override fun enable(helper: BaseViewHolder, timer: Timer) {
        this.helper = helper
        showLoading(getString(R.string.connecting))
        timerHelper.clearData()
        timerHelper.enableTimer(timer, timer.isEnabled, 2)
    }

    /**
     * Updates the row through the holder saved in enable, then stores the timer's new state.
     */
    override fun enableTimerSuccess(timer: Timer) {
        hideLoading()
        adapter.enableTimer(helper, timer)
        DBUtils.updateTimer(timer)
    }

    //scene timer Connecting devices timeout
    override fun sceneConnectTimeOut(succlist: String) {
        hideLoading()
        // The scenes that did connect come first, followed by the failure text; both buttons only
        // close the dialog.
        DialogUtils.showMessageDialog(context as AppCompatActivity, getString(R.string.error_scene_timer), succlist + getString(R.string.connect_ble_fail_check), getString(R.string.ok), object : OnDialogListener {
            override fun onOkClick() {

            }

            override fun onCancelClick() {

            }
        })
    }

    /**
     * For example, a scene with three timers where one has an empty timerId map ends with two
     * timer children plus the trailing blank Timer, and that one timer is deleted from the
     * database.
     */
    private fun getTimer(scene: Scene, sceneEntity: Level0Item) {
        val timerListScene = DBUtils.getTimerListScene(scene.id)
        val list = sortList(timerListScene)
        for (i in list.indices) {
            // remark holds a SubTimer as JSON, and its timerId field is itself JSON for a
            // string-to-int map.
            val subTimer = Gson().fromJson<SubTimer>(list[i].remark, SubTimer::class.java)
            loge(Gson().toJson(subTimer))
            val map: HashMap<String, Int> = Gson().fromJson(subTimer.timerId, object : TypeToken<HashMap<String?, Int?>?>() {}.type)
            if (map.size != 0){
                sceneEntity.addSubItem(list[i])
            }else{
                DBUtils.delTimer(list[i])
            }
        }
        // This blank Timer tied to the scene id is always added last, even when the scene has no
        // kept timers.
        val timer = Timer()
        timer.TimerScene(scene.id)
        sceneEntity.addSubItem(timer)
    }

    /**
     * refresh ui
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TimerSortEvent) {
        // In the false branch, initView builds a fresh adapter and adds rows, then getData clears
        // and reloads them, so the list ends with one copy of each scene.
        if (event.isSort) {
            initSort()
        } else {
            initView()
            getData()
        }
    }

    /**
     * sort ui
     */
    fun initSort() {
        list_timer_scene.layoutManager = LinearLayoutManager(context)
        // This local adapter replaces the scene adapter on the same RecyclerView, and the local
        // helper below shadows the field.
        val adapter = DeviceAdapter(R.layout.item_timer_scene, DBUtils.getSceneList())
        list_timer_scene.adapter = adapter
        //drag and drop
        val callback = ItemDragAndSwipeCallback(adapter)
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(list_timer_scene)
        // Tapping a card leaves sort mode without saving anything.
        adapter.setOnItemChildClickListener { adapter, view, position -> EventBus.getDefault().post(TimerSortEvent(false)) }
        adapter.enableDragItem(helper, R.id.card, true)
        adapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(
                    viewHolder: RecyclerView.ViewHolder?,
                    pos: Int
            ) {
                TipHelp.Vibrate(activity, 150)
            }

            override fun onItemDragMoving(
                    source: RecyclerView.ViewHolder?,
                    from: Int,
                    target: RecyclerView.ViewHolder?,
                    to: Int
            ) {
            }

            override fun onItemDragEnd(
                    viewHolder: RecyclerView.ViewHolder?,
                    pos: Int
            ) {
                // Saves the order only when a drag ends, then returns to the normal view.
                adapter.setSort()
                EventBus.getDefault().post(TimerSortEvent(false))
            }
        })
        adapter.onAttachedToRecyclerView(list_timer_scene)
    }

    /**
     * Sorts in place and returns the same list, so the caller's list is reordered too. For
     * example, "08:30" sorts before "21:00", and timers with equal times keep their order because
     * sortWith is stable.
     */
    fun sortList(timerList: MutableList<Timer>): List<Timer> {
        timerList.sortWith(Comparator { o1, o2 ->
            val date1 = DataUtils.getStringToDate(o1.time, "HH:mm")
            val date2 = DataUtils.getStringToDate(o2.time, "HH:mm")
            if (date1 < date2) {
                return@Comparator -1
            } else if (date1 == date2) {
                return@Comparator 0
            }
            1
        })
        return timerList
    }

    override fun bleFail(device: Device, timer: Timer) {
    }

    override fun delTimerSuccess(timer: Timer) {
    }

    /**
     * Lists scenes for drag sorting, where each card is both the drag handle and the click target.
     */
    class DeviceAdapter(layoutResId: Int, data: List<Scene>) :
            BaseItemDraggableAdapter<Scene, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder?, item: Scene?) {
            helper!!.setText(R.id.sceneName, item!!.name)
                    .addOnClickListener(R.id.card)
            val imageView = helper.getView<ImageView>(com.smart.colorluxmobile.R.id.scene_img)
            // Loads an 800x800 image, circle-crops it, skips the memory cache and stores only the
            // transformed result on disk.
            val options: RequestOptions = RequestOptions()
                    .override(800, 800)
                    .fitCenter()
                    .circleCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            // The literal "drawable" marks a built-in image picked by the scene's position; any
            // other value is loaded as a URL.
            if (item.url.equals("drawable")) {
                Glide.with(helper.itemView.context)
                        .load(DeviceTypeUtils.getSceneImg(item.position))
                        .apply(options)
                        .into(imageView)
            } else {
                Glide.with(helper.itemView.context)
                        .load(item.url)
                        .apply(options)
                        .into(imageView)
            }
        }

        //according to sort
        fun setSort() {
            saveDB()
            notifyDataSetChanged()
        }

        //save sort
        private fun saveDB() {
            // After a drag, data is already in display order, so each index becomes sortPosition.
            // For example, a scene dragged to the top is saved with 0.
            val sceneList = data
            for (i in sceneList.indices) {
                val sceneBean = sceneList[i]
                sceneBean.sortPosition = i
                DBUtils.updateScene(sceneBean)
            }
        }
    }
}
