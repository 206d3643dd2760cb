/*
 * Shows the stored scenes in a swipe-to-refresh list that can be reordered by dragging, and lets
 * the user open a scene for editing or run it. Running a scene fills the shared ShowConnectManager
 * with one connect model per scene device found in the database, opens a SelectStyleDialog and
 * asks ScenePresenter to execute. GroupListConnectEvent messages from EventBus then update that
 * dialog, while a one-second interval held in dd acts as a timeout: event type 2 starts it and
 * types 3 and 4 stop it. On each resume the list is reloaded from the database after scenes with
 * no devices are deleted.
 */
package com.smart.bletimer.scene

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.OnClick
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.event.GroupListConnectEvent
import com.smart.bletimer.group.GroupPresenter
import com.smart.bletimer.group.showConnectView.SelectStyleDialog
import com.smart.bletimer.group.showConnectView.ShowConnectManager
import com.smart.bletimer.group.showConnectView.StyleOnClickListener
import com.smart.bletimer.scene.add.AddNewSceneActivity
import com.smart.bletimer.scene.edit.EditNewSceneActivity
import com.smart.bletimer.utils.TipHelp
import com.smart.fssmesh.utils.logw
import com.obrelor.mvp.base.BaseFragment
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SceneFragment : BaseFragment() {
    lateinit var sceneAdapter: SceneAdapter
    /**
     * Created on first use. getPresenter builds a new ScenePresenter on every call, so the one
     * made at the start of initData is a separate instance that is not kept.
     */
    val scenePresenter: ScenePresenter by lazy {
        this.getPresenter()
    }
    /**
     * Only the initial backing list given to the adapter; getScenesList later swaps the adapter's
     * data with setNewData instead of filling this list.
     */
    lateinit var data: ArrayList<Scene>
    /**
     * Null until showConnectView finds at least one device, and reset to null on cancel, so the
     * event handlers reach it only through safe calls.
     */
    var connectView: SelectStyleDialog ?=null
    /**
     * Subscription of the timeout interval; registQuite replaces it and unRegistQuite disposes it.
     */
    var dd: Disposable?=null

    companion object {
        fun newInstance():SceneFragment
        {
            val  fragment= SceneFragment()
            val  bundle =  Bundle()
            fragment.arguments=bundle
            return fragment
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_scene
    }

    private fun getPresenter(): ScenePresenter {
        return ScenePresenter(this)
    }

    /**
     * sceneAdapter must already be set by initView here, otherwise reading the lateinit property
     * throws.
     */
    override fun initData() {

        getPresenter()
        sceneAdapter.setOnItemChildClickListener { adapter, view, i ->
            val scene = sceneAdapter.data.get(i) as Scene
            when (view?.id){
                    //编辑情景
                    R.id.scene_img->{
                        EditNewSceneActivity.start(context, scene.id)
                    }R.id.executeScene->{
                    showConnectView(scene)
                    scenePresenter.executeScene(scene, false)
                }
            }
        }

        sceneAdapter.setOnItemClickListener { adapter, view, position ->
            EditNewSceneActivity.start(context, (sceneAdapter.data[position] as Scene).id)
        }

    }

    /**
     * The drag handle is the R.id.rl view of each item. A drag start vibrates for 150 and each
     * finished drag calls the adapter's setSort.
     */
    override fun initView() {
        data = ArrayList()
        (requireView().findViewById<SwipeRefreshLayout>(R.id.scene_refresh_layout) as SwipeRefreshLayout).setOnRefreshListener {
            getScenesList()
        }

        sceneAdapter = SceneAdapter(R.layout.item_scene, data)

        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.scene_list_view) as RecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.scene_list_view) as RecyclerView
        recyclerView.adapter = sceneAdapter
        val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(sceneAdapter)
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.scene_list_view))
        sceneAdapter.enableDragItem(itemTouchHelper, R.id.rl, true)

        sceneAdapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {}
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                sceneAdapter.setSort()
            }
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                TipHelp.Vibrate(activity,150)
            }
        })
        sceneAdapter.onAttachedToRecyclerView(requireView().findViewById<RecyclerView>(R.id.scene_list_view))
        showEmptyView()

    }


    /**
     * The spinner switched on here is switched off again by getScenesList in the same call.
     * Registering on resume and unregistering on pause keeps a single EventBus registration, since
     * EventBus throws when the same subscriber registers twice.
     */
    override fun onResume() {
        super.onResume()
        setRefresh(true)
        getScenesList()
        EventBus.getDefault().register(this)

    }

    override fun initEvent() {

    }

   override fun onPause() {
       super.onPause()
       EventBus.getDefault().unregister(this)
    }



    /**
     * connetLists is cleared on each call, so it holds only this scene's devices. Scene devices
     * with no matching record in the database are skipped. remark and remark2 must hold integer
     * text, because toInt throws on anything else.
     */
    fun showConnectView(scene: Scene){
        val devices = ArrayList<Device>()
        val sceneDeviceList = DBUtils.getSceneDeviceList(scene.id)
        ShowConnectManager.getInstance().connetLists.clear()
        for ( i in 0 until sceneDeviceList.size){
            val id = sceneDeviceList[i].deviceId
            val device = getDeviceFromDB(id)
            if(device!=null){
                devices.add(device)
                val connectModel = ShowConnectManager.ConnectModel()
                connectModel.runType= GroupPresenter.CONTROLTYPE.POSTION_SCENE
                connectModel.showConnectType =1
                connectModel.mac= device.device_mac
                connectModel.json = device.json
                connectModel.device = device
                connectModel.runlocation1=sceneDeviceList[i].remark.toInt()

                connectModel.runlocation2=sceneDeviceList[i].remark2.toInt()
                Log.e("showConnectView: ","name=="+device.name+",runlocation1: "+connectModel.runlocation1+"，run2=="+connectModel.runlocation2 )
                ShowConnectManager.getInstance().connetLists.add(connectModel)
            }
        }

        // Returns without a dialog, leaving connectView at its previous value; the caller still
        // goes on to executeScene.
        if (devices.size == 0 ) return
        Log.e("showConnectView: ","size: "+devices.size)
        ShowConnectManager.getInstance().lists = devices
        connectView = SelectStyleDialog((activity as AppCompatActivity))
            .setStyleItems("222")
            .itemClick(object : StyleOnClickListener {
                override fun clickFinsh() {

                }

                override fun clickRetry() {

                    // Retry clears the dialog's timeout flag, executes the scene again with true
                    // and reloads the dialog's data.
                    connectView!!.isConnetTimeOut = false
                    scenePresenter.executeScene(scene, true)
                    connectView!!.reloadData()
                }

                override fun clickCancle() {
                    // Sets the BLE manager's cancel flag and drops the dialog, so later events
                    // have nothing to update.
                    BFBleManager.isCancle = true
                    connectView=null
                }
            })
        connectView!!.text_grorupName.setText(scene.name)
        connectView!!.show()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GroupListConnectEvent) {
        // Type 2 starts or restarts the timeout and types 3 and 4 stop it. Types 6 to 9 are only
        // passed to the dialog, and any other type is ignored.
        when(event.type){
            2->{
                registQuite()
                connectView?.reloadUI(event)
            }

            4->{
                unRegistQuite()
                connectView?.reloadUI(event)
            }
            3->{
                unRegistQuite()
                connectView?.reloadUI(event)
            }
            6->{
                connectView?.reloadUI(event)
            }
            7->{
                connectView?.reloadUI(event)
            }
            8->{
                connectView?.reloadUI(event)
            }
            9->{
                connectView?.reloadUI(event)
            }
        }

    }

    /**
     * The empty view is inflated with the list as parent but not attached, so its layout params
     * are built for the list while the adapter decides where it is shown.
     */
    private fun showEmptyView() {

        val listEmt = LayoutInflater.from(activity).inflate(R.layout.no_scene,
            requireView().findViewById<RecyclerView>(R.id.scene_list_view) as RecyclerView, false)
        val addScene = listEmt.findViewById<TextView>(R.id.addScene)
        (listEmt.findViewById<TextView>(R.id.textView22) as TextView).setText(Html.fromHtml(getString(R.string.no_scene)))
        addScene.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AddNewSceneActivity.start(activity)
            }
        })
        sceneAdapter.setEmptyView(listEmt)
    }

    private fun setRefresh(b: Boolean) {
        (requireView().findViewById<SwipeRefreshLayout>(R.id.scene_refresh_layout) as SwipeRefreshLayout).isRefreshing = b
    }
    /**
     * 获取设备数据
     *
     * @param s
     * 设备ID
     */
    fun getDeviceFromDB(s: String): Device? {
        // s must be a decimal number string, since toInt throws otherwise; the lookup is scoped to
        // the cached user's userName.
        return DBUtils.getDevice(MyCache.user.userName, s.toInt())
    }

    /**
     * 获取设备列表
     */
    fun getDeviceFromDB(): ArrayList<Device> {
        // The cast throws ClassCastException if DBUtils returns a list that is not an ArrayList.
        return DBUtils.getDeviceList(MyCache.user.userName) as ArrayList<Device>
    }

    /**
     * 读取数据库情景列表展示
     */
    private fun getScenesList() {
        // The list is read twice: first to delete every scene whose device list is empty, then
        // again so that deleted scenes are not shown.
        val scenes = DBUtils.getSceneList()
        setRefresh(false)

        // 删除无效场景
        for (scene in scenes) { // 获取当前情景内的设备
            val deviceList = DBUtils.getSceneDeviceList(scene.id)
            if (deviceList.size == 0) { // 如果无效 则删除
                DBUtils.delScene(scene)
            }
        }
        val findScene = DBUtils.getSceneList()
        sceneAdapter.setNewData(findScene)

    }

    @OnClick( R.id.addScene)
    fun onClick(view: View?) {
        // Throws if called with a null view.
        when (view!!.id) {
            R.id.addScene -> AddNewSceneActivity.start(context)
        }
    }


    fun unRegistQuite() {
        if (dd != null) {
            if (!dd!!.isDisposed) {
                dd!!.dispose()
            }
        }
    }

    /**
     * Any running timer is disposed first, so only one interval exists at a time and each type 2
     * event restarts the count from zero.
     */
    fun registQuite() {
        if (dd != null) {
            if (!dd!!.isDisposed) {
                dd!!.dispose()
            }
        }
        val interval = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        interval
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // Storing the disposable here lets unRegistQuite stop the interval from inside
                    // onNext.
                    dd = d
                }

                override fun onNext(aLong: Long) {
                    logw("" + aLong)
                    // after 15 ticks without result, report a connection timeout
                    if (aLong.toInt() == 15) {
                        unRegistQuite()
                        connectView?.reloadUI(GroupListConnectEvent("", 4))
                    }

                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })

    }
}
