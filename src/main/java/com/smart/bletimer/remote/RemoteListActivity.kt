/*
 * Shows the Remote records from DBUtils in a RecyclerView through a BaseQuickAdapter. Each row can
 * be renamed or deleted through dialogs that write back to the database. Adding a remote goes
 * through a camera permission check and then MyCaptureActivity with 1; if the permission is
 * missing, it is requested with code 16. When the screen opens with an empty list it jumps
 * straight to capture. In study mode an add button is shown, and tapping a row opens
 * TongDaoActivity with that remote's mac.
 */
package com.smart.bletimer.remote

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.smart.bletimer.R
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Remote
import com.smart.bletimer.utils.DialogUtils
import com.smart.bletimer.utils.PermissionUtils
import com.obrelor.mvp.base.BaseActivity

import kotlinx.android.synthetic.main.activity_remote_list.*
import kotlinx.android.synthetic.main.no_remote.view.*

class RemoteListActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_remote_list
    }

    override fun initData() {
        goBack(this)
        setmyTitle(getString(R.string.remote_list))
    }
    // Study mode comes from the isStudy extra and defaults to false. It shows the add button and
    // makes tapping a row open TongDaoActivity for that row's mac.
    var isStudy: Boolean = false
    override fun initEvent() {
    }


    // Request code 16 is the camera request made by initView and the add buttons. all() is true
    // for an empty grantResults array, so that case also starts capture.
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            16 -> {
                val isAgree = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                if (isAgree) {
                    MyCaptureActivity.start(this, 1)
                } else {
                    showWarningToast(this, getString(R.string.denied_permission))
                }
            }
        }
    }

    override fun initView() {
        isStudy = intent.getBooleanExtra("isStudy",false)

        // Only a non-null, empty list opens capture straight away. A null list from DBUtils skips
        // this step and leaves the list with no rows.
        val list=getRemote()
        if(list!=null && list.size==0){
            if(PermissionUtils.checkCameraPermission(this)){
                MyCaptureActivity.start(this, 1)
            }else{
                ActivityCompat.requestPermissions(this, PermissionUtils.permissionsCamera, 16)
            }
        }

        if(isStudy){
            addRemote.visibility = View.VISIBLE
        }else{
            addRemote.visibility = View.GONE
        }

        adapter = RemoteAdapter(R.layout.item_remote, getRemote())
        var mLayoutManager = LinearLayoutManager(this)
        remoteListView.layoutManager = mLayoutManager
        remoteListView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        remoteListView.adapter = adapter
        adapter.bindToRecyclerView(remoteListView)
        // Clicks arrive from the child views registered in RemoteAdapter.convert. A tap on swipe
        // does nothing outside study mode.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.del_btn -> {
                    showDelDialog(position)
                }
                R.id.edit_btn -> {
                    showEditDialog(position)
                }
                R.id.swipe ->{
                    if(isStudy){
                        TongDaoActivity.start(this@RemoteListActivity,adapter.data.get(position).mac,1)
                    }
                }
            }
        }
        addRemote.setOnClickListener {
            if(PermissionUtils.checkCameraPermission(this@RemoteListActivity)){
                MyCaptureActivity.start(this@RemoteListActivity, 1)
            }else{
                ActivityCompat.requestPermissions(this@RemoteListActivity, PermissionUtils.permissionsCamera, 16)
            }
        }

    }

    // Reloads from the database each time the screen returns, so remotes added through capture
    // appear. adapter is lateinit, so it must already have been set by initView.
    override fun onResume() {
        super.onResume()
        adapter.setNewData(getRemote())
    }
    // Inflates the no_remote layout into the list and sends its button through the same permission
    // check as addRemote. Unlike addRemote, it also finishes this screen after opening capture.
    private fun showEmptyView() {
        val emptyView = LayoutInflater.from(this).inflate(R.layout.no_remote, remoteListView, false)
        emptyView.addRemote.setOnClickListener {
            if(PermissionUtils.checkCameraPermission(this@RemoteListActivity)){
                MyCaptureActivity.start(this@RemoteListActivity, 1)
                finish()
            }else{
                ActivityCompat.requestPermissions(this@RemoteListActivity, PermissionUtils.permissionsCamera, 16)
            }

        }
        adapter.setEmptyView(emptyView)

    }

    // A name that DBUtils already finds is rejected first, then an empty name. Only a valid name
    // updates the row, refreshes that item, saves it and dismisses the dialog, so invalid input
    // keeps the dialog open.
    private fun showEditDialog(position: Int) {
        DialogUtils.showInputDialog(this, getString(R.string.edit_remote_name), adapter.data.get(position).name, getString(R.string.ok), getString(R.string.cancel), object : OnInputDialogButtonClickListener {
            override fun onClick(baseDialog: BaseDialog, v: View?, inputText: String): Boolean {
                if(DBUtils.getRemoteForName(inputText)!=null){
                    Toast.makeText(this@RemoteListActivity, getString(R.string.name_has_exist), Toast.LENGTH_SHORT).show()
                } else if (inputText.length > 0) {
                    adapter.data.get(position).name = inputText
                    adapter.notifyItemChanged(position)
                    DBUtils.updateRemote(adapter.data.get(position))
                    baseDialog.doDismiss()
                } else {
                    showWarningToast(this@RemoteListActivity, R.string.name_not_null)
                }
                return false;
            }
        })
    }

    // On OK, the remote at the position captured when the dialog opened is deleted from the
    // database first and then removed from the adapter.
    private fun showDelDialog(position: Int) {
        DialogUtils.showSelectDialog(this, getString(R.string.delremote), getString(R.string.delremote_yes), getString(R.string.ok), getString(R.string.cancel), object : OnDialogListener {
            override fun onOkClick() {
                DBUtils.delRemote(adapter.data[position])
                adapter.remove(position)
            }

            override fun onCancelClick() {

            }
        })
    }

    // Assigned in initView and used by the click handlers, the dialogs and onResume.
    lateinit var adapter: RemoteAdapter
    private fun getRemote(): MutableList<Remote>? {
        return DBUtils.getRemoteList()
    }

    // Binds each Remote's name and registers del_btn, edit_btn and swipe as child click targets
    // for the listener set in initView.
    class RemoteAdapter(layoutResId: Int, data: List<Remote>?) : BaseQuickAdapter<Remote, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: Remote) {
            helper.setText(R.id.remoteName, item.name)
                    .addOnClickListener(R.id.del_btn)
                    .addOnClickListener(R.id.edit_btn)
                    .addOnClickListener(R.id.swipe)
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context,isStudy: Boolean) {
            val starter = Intent(context, RemoteListActivity::class.java)
            starter.putExtra("isStudy",isStudy)
            context.startActivity(starter)
        }
    }


}
