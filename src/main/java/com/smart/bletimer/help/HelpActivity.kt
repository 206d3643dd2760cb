/*
 * Shows a list of help questions and opens the matching answer when one is tapped. initView fills
 * two parallel lists of string resource IDs and binds the questions to the RecyclerView through
 * HelpAdapter. A tap passes the answer ID at the same position to HelpContentActivity, while
 * initData sets the title and the back action.
 */
package com.smart.bletimer.help

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.bletimer.R
import com.obrelor.mvp.base.BaseActivity

class HelpActivity: BaseActivity() {
    companion object{
        /**
         * context must be non-null, because the !! throws NullPointerException otherwise.
         */
        fun start(context: Context?){
            val intent = Intent(context,HelpActivity::class.java)
            context!!.startActivity(intent)
        }
    }
    lateinit var list: ArrayList<Int>
    lateinit var answerList:ArrayList<Int>
    lateinit var helperAdapter: HelpAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_help
    }

    override fun initData() {
        goBack(this)
        setmyTitle(getString(R.string.help))
    }

    override fun initView() {
        list = ArrayList()
        answerList = ArrayList()
        list.add(R.string.newHelp1)
        list.add(R.string.newHelp2)
        list.add(R.string.newHelp3)
        list.add(R.string.newHelp4)
        // answerList must keep the same order and length as list, because the click handler looks
        // up the answer by the tapped question's position.
        answerList.add(R.string.newAnswer1)
        answerList.add(R.string.newAnswer2)
        answerList.add(R.string.newAnswer3)
        answerList.add(R.string.newAnswer4)
        findViewById<RecyclerView>(R.id.list_help).layoutManager = LinearLayoutManager(this)
        helperAdapter = HelpAdapter(R.layout.item_help,list)
        findViewById<RecyclerView>(R.id.list_help).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.list_help).adapter = helperAdapter
        // position is the adapter position, so with four questions it runs from 0 to 3 and picks
        // the answer at the same index.
        helperAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
              HelpContentActivity.start(this,answerList.get(position))
        }
    }

    override fun initEvent() {
    }


    class HelpAdapter(layoutResId: Int, data: MutableList<Int>?) : BaseQuickAdapter<Int, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder?, item: Int?) {
             // item is a string resource ID, so setText resolves it to text; helper and item must
             // both be non-null.
             helper!!.setText(com.smart.colorluxmobile.R.id.help_title,item!!)
        }
    }
}
