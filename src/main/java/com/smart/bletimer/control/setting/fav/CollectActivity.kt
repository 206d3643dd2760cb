/*
 * Lists the saved favourites of the currently selected device and lets the user rename or delete
 * each one. initView loads the list from the database, gives it to CollectAdapter as its data, and
 * routes taps on each row's edit and delete views to two dialogs. Each dialog writes the change to
 * the database first and then updates the adapter, so the tapped position indexes both collects
 * and the rows on screen.
 */
package com.smart.bletimer.control.setting.fav

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.smart.bletimer.MyCache
import com.smart.bletimer.R
import com.smart.bletimer.call.OnDialogListener
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Fav
import com.smart.bletimer.utils.DialogUtils
import com.obrelor.mvp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_collect.*

class CollectActivity : BaseActivity() {

    companion object {

        /**
         * Takes no extras, because the device is read from MyCache in initView.
         */
        fun start(context: Context) {
            val starter = Intent(context, CollectActivity::class.java)
            context.startActivity(starter)
        }
    }

    private var device: Device? = null
    // Loaded once in initView and passed to the adapter as its data, so removing a row through the
    // adapter also changes this list.
    private var collects: List<Fav>? = null
    private var collectAdapter: CollectAdapter? = null

    // Returns the activity, so the anonymous listeners below can reach a Context without their own
    // this getting in the way.
    private val context: Context
        get() = this

    override fun getLayoutId(): Int {
        return R.layout.activity_collect
    }

    override fun initEvent() {

    }

    override fun initData() {

        goBack(this)
        setmyTitle(getString(R.string.mycollect))
    }


    override fun initView() {
        // The !! throws if no current device is cached, so this screen can only open after a
        // device has been chosen.
        device = MyCache.getCurDevice()
        collects = DBUtils.getFavList(device!!.id)

        // The cast requires getFavList to return a mutable list at runtime, because the adapter's
        // remove changes this list.
        collectAdapter = CollectAdapter(R.layout.item_collect, collects as MutableList<Fav>)

        collect_list.setHasFixedSize(true)
        collect_list.itemAnimator = DefaultItemAnimator()
        collect_list.layoutManager = LinearLayoutManager(context)
        collect_list.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        collect_list.adapter = collectAdapter

        collectAdapter!!.onAttachedToRecyclerView(collect_list)

        // The adapter shows this layout whenever its data is empty, for example when the device
        // has no favourites or the last one is deleted.
        showEmptyView()

        // The position is the adapter position of the row whose edit or delete view was tapped.
        // Those views are registered in convert.
        collectAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                when (view.id) {
                    R.id.collectEdit -> {
                        if (collects != null && collects!!.size >= position) {
                            showEditNameDialog(collects!![position], position)
                        }
                    }
                    R.id.collectDel -> {
                        showDelDialog(position)
                    }
                }
            }
        })

    }

    /**
     * 显示空布局
     */
    private fun showEmptyView() {
        val view = LayoutInflater.from(this).inflate(R.layout.no_fav, collect_list, false)
        if (collectAdapter != null) {
            collectAdapter!!.emptyView = view
        }
    }

    private fun showDelDialog(position: Int) {
        DialogUtils.showSelectDialog(this, getString(R.string.del_fav), getString(R.string.del_fav_ing),
                getString(R.string.ok), getString(R.string.cancel), object : OnDialogListener {
            override fun onOkClick() {
                // The favourite is read before remove runs, because remove shifts later items
                // down. Deleting position 1 of three favourites moves the old item 2 to index 1.
                DBUtils.delFav(collects!![position])
                collectAdapter!!.remove(position)
            }

            override fun onCancelClick() {
            }
        })
    }

    private fun showEditNameDialog(collect: Fav, position: Int) {
        DialogUtils.showInputDialog(this, getString(R.string.add_collect), getString(R.string.input_collect_name),
                getString(R.string.ok), getString(R.string.cancel), object : OnInputDialogButtonClickListener {
            // Empty input only shows a toast, so the dialog stays up. A non-empty name is saved,
            // redrawn and then dismissed explicitly.
            override fun onClick(dialog: BaseDialog, v: View?, inputStr: String): Boolean {
                if (TextUtils.isEmpty(inputStr)) {
                    showSuccessToast(context, getString(R.string.name_not_null))
                } else {
                    // The collect object is the same one held in collects, so notifyItemChanged
                    // redraws the row with the new name without reloading.
                    collect.name = inputStr
                    DBUtils.updateFav(collect)
                    collectAdapter!!.notifyItemChanged(position)
                    dialog.doDismiss()
                }
                return true
            }
        })
    }


    inner class CollectAdapter(layoutResId: Int, data: List<Fav>) : BaseQuickAdapter<Fav, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder?, item: Fav?) {
            // Rows alternate between two backgrounds by position: 0, 2, 4 get one colour, and 1, 3
            // get the other.
            val position = helper!!.adapterPosition
            val linearLayout = helper.getView<LinearLayout>(R.id.llLayout)
            if (position % 2 == 0) {
                linearLayout.setBackgroundColor(Color.parseColor("#80FFFFFF"))
            } else {
                linearLayout.setBackgroundColor(Color.parseColor("#80FFFFCC"))
            }

            // Registering these child views is what makes their taps reach the activity's
            // OnItemChildClickListener.
            helper.setText(R.id.collectName, item!!.name)
                    .addOnClickListener(R.id.collectEdit)
                    .addOnClickListener(R.id.collectDel)
        }
    }
}
