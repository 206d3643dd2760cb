/*
 * Shows the user's groups in a pull-to-refresh list with drag reordering, and sends up, pause,
 * down and position commands for a whole group through GroupPresenter. Before each of these
 * commands, showConnectView loads the group's devices from the database, fills
 * ShowConnectManager's shared lists with one entry per device and opens a SelectStyleDialog that
 * tracks progress. EventBus GroupListConnectEvent messages drive a timeout timer: type 2 starts
 * it, types 3 and 4 stop it, and every event is forwarded to the open dialog. The list is reloaded
 * from the presenter on resume and on pull-to-refresh.
 */
package com.smart.bletimer.group

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.event.GroupListConnectEvent
import com.smart.bletimer.group.GroupPresenter.CONTROLTYPE
import com.smart.bletimer.group.add.AddGroupActivity
import com.smart.bletimer.group.showConnectView.SelectStyleDialog
import com.smart.bletimer.group.showConnectView.ShowConnectManager
import com.smart.bletimer.group.showConnectView.StyleOnClickListener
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
import kotlinx.android.synthetic.main.fragment_group.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered as GroupAdapter's item listener, so row buttons call back into control, up, pause,
 * down and progress.
 */
class GroupFragment : BaseFragment(), GroupAdapter.OnItemListener {
    override fun getLayoutId(): Int = R.layout.fragment_group

    /**
     * getPresenter returns a new GroupPresenter on each call; only this lazily created instance is
     * used for list and command calls.
     */
    private val groupPresenter: GroupPresenter by lazy { getPresenter() }
    /**
     * Assigned in initView; getRoomList dereferences it, so calling that before initView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var groupAdapter: GroupAdapter


    override fun initData() {
        getPresenter()
    }

    override fun initView() {
        list_group.layoutManager = LinearLayoutManager(context)
        groupAdapter = GroupAdapter(R.layout.item_group,groupPresenter.getRoomList())
        // ItemDragAndSwipeCallback routes the touch helper's drag gestures to the adapter, which
        // moves the rows.
        val callback: ItemTouchHelper.Callback = ItemDragAndSwipeCallback(groupAdapter)
        val touchHelper = ItemTouchHelper(callback) // 创建ItemTouchHelper并绑定一个callback
        touchHelper.attachToRecyclerView(list_group)
        // The row view with id ll is the drag handle.
        groupAdapter.enableDragItem(touchHelper, R.id.ll, true) // 启用拖拽功能
        groupAdapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                TipHelp.Vibrate(activity, 150)
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
            }

            // The new order is saved once, when the row is dropped, not on every move step.
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                groupAdapter.setSort()
            }
        })
        groupAdapter.setListener(this)
        list_group.adapter = groupAdapter
        group_refresh_layout.setOnRefreshListener {
            getRoomList()
        }
        //添加分组
        addGroup.setOnClickListener { AddGroupActivity.start(activity as AppCompatActivity) }
        groupAdapter.onAttachedToRecyclerView(list_group)
        // The empty view is shown by the adapter whenever the group list has no items.
        showEmptyView()

        list_group.postDelayed({
        }, 2000
        )
    }

    override fun initEvent() {
        // Unregistered in onDestroy rather than onDestroyView, so this subscription spans the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so the list matches the database each time the screen comes back
        // to the front.
        getRoomList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread. Type 2 restarts the timeout countdown, while types 3 and 4 stop it.
     * Every event, of any type, is then passed to the dialog if one is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(listConnectEvent: GroupListConnectEvent) {
        if (listConnectEvent.type == 2) {
            registQuite()
        } else if (listConnectEvent.type == 3) {
            Log.e("onMessageEvent:", "onMessageEvent: 所有设备连接完成")
            unRegistQuite()
        } else if (listConnectEvent.type == 4) {
            unRegistQuite()
        }
        connectView?.reloadUI(listConnectEvent)
    }

    private fun getRoomList() {
        // Replaces the adapter data with a fresh query, then stops the spinner if the reload came
        // from a pull.
        groupAdapter.setNewData(groupPresenter.getRoomList())
        if (group_refresh_layout.isRefreshing) {
            group_refresh_layout.isRefreshing = false
        }
    }

    fun getPresenter(): GroupPresenter = GroupPresenter(this)
    private fun showEmptyView() {
        // Inflated without attaching. Its add button opens the same add-group screen as the
        // addGroup button.
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.no_group, view?.findViewById<RecyclerView>(R.id.scene_list_view), false)
        emptyView.findViewById<TextView>(com.smart.colorluxmobile.R.id.addGroup).setOnClickListener { AddGroupActivity.start(activity as AppCompatActivity) }
        groupAdapter.emptyView = emptyView
    }

    private fun getDeviceForGroup(group: Group): List<Device> {
        // Devices are looked up by the cached user's name and the group id.
        return DBUtils.getDeviceListForRoom(MyCache.user.userName, group.id)
    }

    /**
     * Unlike the other actions, this goes straight to the presenter without opening the progress
     * dialog.
     */
    override fun control(group: Group, position: Int) {
        groupPresenter.control(group, position)
    }

    override fun up(group: Group, position: Int) {
        // The dialog gets 100 as its target and stores it as lastPostion, which clickRetry later
        // sends. The presenter's first call gets 0.
        showConnectView(group, CONTROLTYPE.UP, position, 100)
        groupPresenter.Controller(group, CONTROLTYPE.UP, position, 0, false)
    }

    override fun pause(group: Group, position: Int) {
        showConnectView(group, CONTROLTYPE.PAUSE, position, 0)
        groupPresenter.Controller(group, CONTROLTYPE.PAUSE, position, 0, false)
    }

    override fun down(group: Group, position: Int) {
        showConnectView(group, CONTROLTYPE.DOWN, position, 0)
        groupPresenter.Controller(group, CONTROLTYPE.DOWN, position, 0, false)
    }

    override fun progress(group: Group, progress: Int, position: Int) {
        // The slider value is used both as the dialog target and as the command value. A progress
        // of 40 sets runlocation1 and runlocation2 to 40 for every device.
        showConnectView(group, CONTROLTYPE.POSTION, position, progress)
        groupPresenter.Controller(group, CONTROLTYPE.POSTION, position, progress, false)
    }

    /**
     * Set by showConnectView and cleared by clickCancle. onMessageEvent and the timer access it
     * null-safely.
     */
    var connectView: SelectStyleDialog? = null
    fun showConnectView(group: Group, type: CONTROLTYPE, position: Int, progress: Int) {
        val list = getDeviceForGroup(group)
        // A group with no devices gets no dialog, but the caller still sends the command to the
        // presenter afterwards.
        if(list.isNullOrEmpty()){
            return
        }
        // This is shared singleton state, so the previous command's entries are dropped first and
        // the dialog lists only this group's devices.
        ShowConnectManager.getInstance().connetLists.clear()
        Log.e(
            "showConnectView: ", "size: " + list.size + "，post==" + progress
        )
        for (device in list) {
            val connectModel = ShowConnectManager.ConnectModel()
            connectModel.runType = type
            connectModel.showConnectType = 1
            connectModel.mac = device.device_mac
            connectModel.json = device.json

            connectModel.device = device
            // UP and DOWN set both locations to 100 and 0. PAUSE leaves them at the ConnectModel
            // defaults.
            if (type == CONTROLTYPE.UP) {
                connectModel.runlocation1 = 100
                connectModel.runlocation2 = 100
            } else if (type == CONTROLTYPE.DOWN) {
                connectModel.runlocation1 = 0
                connectModel.runlocation2 = 0
            } else if (type == CONTROLTYPE.POSTION) {
                connectModel.runlocation1 = progress
                connectModel.runlocation2 = progress
            }
            Log.e(
                "showConnectView: ",
                "name: " + device.name + "，runlocation1: " + connectModel.runlocation1 + "，runlocation2==" + connectModel.runlocation2
            )
            ShowConnectManager.getInstance().connetLists.add(connectModel)
        }
        ShowConnectManager.getInstance().lists = list
        // Kept so that a retry resends the same target value.
        ShowConnectManager.getInstance().lastPostion = progress
        connectView = SelectStyleDialog(activity as AppCompatActivity)
            .setStyleItems("222")
            .itemClick(object : StyleOnClickListener {
                override fun clickRetry() {
                    // A retry clears the timeout flag, resends the command with the stored target
                    // and true as the last argument, then reloads the dialog rows.
                    connectView!!.isConnetTimeOut = false
                    groupPresenter.Controller(group, type, position, ShowConnectManager.getInstance().lastPostion, true)
                    connectView!!.reloadData()
                }

                override fun clickFinsh() {
                }

                override fun clickCancle() {
                    // Sets the BLE manager's cancel flag and drops the reference, so later events
                    // no longer update this dialog.
                    BFBleManager.isCancle = true
                    connectView = null
                }

            })

        connectView!!.text_grorupName.text = group.name
        connectView!!.show()
    }

    /**
     * Holds the running timeout subscription, captured in onSubscribe.
     */
    var dd: Disposable? = null
    fun unRegistQuite() {
        if (dd != null && !dd!!.isDisposed) {
            dd!!.dispose()
        }
    }

    fun registQuite() {
        // Any earlier timer is disposed first, so only one countdown runs at a time.
        if (dd != null && !dd!!.isDisposed) {
            dd!!.dispose()
        }
        // Ticks once per second, is observed on the main thread, and is disposed automatically
        // when the view is destroyed.
        Observable.interval(1000, TimeUnit.MILLISECONDS).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                dd = d;
            }

            override fun onNext(t: Long) {
                t.toString().logw()
                // Ticks start at 0 one second after subscribing, so value 15 arrives after 16
                // seconds. The timer then stops itself and sends the dialog a type 4 event.
                if (t.toInt() == 15) {
                    unRegistQuite()
                    connectView?.reloadUI(GroupListConnectEvent("", 4));
                }
            }

            override fun onError(e: Throwable) {
            }

        })
    }

    companion object {
        @JvmStatic
        fun newInstance() = GroupFragment().apply {
            arguments = Bundle()
        }
    }
}
