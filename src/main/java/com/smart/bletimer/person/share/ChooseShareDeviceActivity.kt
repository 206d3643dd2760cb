/*
 * Shows the five share categories (device, group, scene, timer, remote) as a checkable list and
 * records which rows the user selects. The adapter keeps those row positions in checkList, and
 * each tap updates the list, redraws the row and turns the OK button on or off. The OK button
 * hands checkList to ShareInfo.getShare and opens FileSenderActivity with the result. initView
 * must set up the adapter before OK can be tapped, because the click handler reads the lateinit
 * adapter.
 */
package com.smart.bletimer.person.share

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.bletimer.R
import com.smart.bletimer.javabean.ShareInfo
import com.smart.fssmesh.utils.loge
import com.obrelor.mvp.base.BaseActivity

/**
 * 选择要分享的内容
 */
class ChooseShareDeviceActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_choose_share_device;
    }

    override fun initEvent() {

    }

    override fun initData() {
        goBack(this)
        val btn = findViewById<Button>(R.id.ok_btn)
        btn.setOnClickListener(View.OnClickListener {
            var shareinfo = ShareInfo()
            // getShare receives row positions, not string ids, so the order the categories are
            // added in initView decides what each position means.
            var result = shareinfo.getShare(adapter.checkList)
            adapter.checkList.toString().loge()
            FileSenderActivity.start(this,result);
        })
    }

    lateinit var adapter: MyAdapter
    override fun initView() {
        setmyTitle(getString(R.string.choose_device))
        // The add order fixes the positions stored in checkList: 0 device, 1 group, 2 scene, 3
        // timer, 4 remote.
        var dataList = ArrayList<Int>()
        dataList.add(R.string.device)
        dataList.add(R.string.group)
        dataList.add(R.string.scene)
        dataList.add(R.string.timer)
        dataList.add(R.string.remote)

        adapter = MyAdapter(R.layout.item_choose_share, dataList)
        val family_list: RecyclerView = findViewById(R.id.share_device_list);
        family_list.layoutManager = LinearLayoutManager(this);
        family_list.addItemDecoration(DividerItemDecoration(this, LinearLayout.VERTICAL))
        family_list?.adapter = adapter;
    }

    inner class MyAdapter(layoutResId: Int, data: MutableList<Int>) :
        BaseQuickAdapter<Int, BaseViewHolder>(layoutResId, data) {
        /**
         * Holds adapter positions of the selected rows; it is the single source of selection
         * state.
         */
        var checkList = ArrayList<Int>()
        override fun convert(helper: BaseViewHolder, item: Int) {
            helper.setText(R.id.device_name, item);
            val item_checkbox = helper.getView<CheckBox>(R.id.checkBox);
            // Views are recycled, so the box is set again from checkList on every bind rather than
            // kept in the view.
            item_checkbox.isChecked = checkList.contains(helper.adapterPosition)
            helper.itemView.setOnClickListener(View.OnClickListener {
                onChecked(helper.adapterPosition, item_checkbox)
            })
        }

        /**
         * Because convert makes the box match checkList, one of the two branches runs and flips
         * membership. Example: the first tap on row 2 adds 2 and enables OK, and a second tap
         * removes it, empties the list and disables OK.
         */
        fun onChecked(adapterPosition: Int, checkBox: CheckBox?) {
            if (checkList.contains(adapterPosition) && checkBox?.isChecked!!) {
                checkBox!!.isChecked = true
                checkList.remove(adapterPosition)
            } else if (!checkList.contains(adapterPosition) && !checkBox?.isChecked!!) {
                checkBox!!.isChecked = false
                checkList.add(adapterPosition)
            }
            val button = findViewById<Button>(R.id.ok_btn)
            button.isEnabled = checkList.size > 0
            // Rebinding the row lets convert redraw the box from the updated checkList.
            notifyItemChanged(adapterPosition)
        }
    }

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context, ChooseShareDeviceActivity::class.java)
            // With a null context the intent is built but nothing starts.
            context?.startActivity(intent)
        }
    }

}
