/*
 * Displays one help answer. start() stores a string resource ID under the "stringRes" extra, and
 * initView reads it back and shows the resolved text, so the activity expects to be launched
 * through start().
 */
package com.smart.bletimer.help

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.smart.bletimer.R
import com.obrelor.mvp.base.BaseActivity

class HelpContentActivity: BaseActivity(){
    override fun getLayoutId(): Int {
      return R.layout.activity_help_content
    }

    override fun initData() {
        setmyTitle(getString(R.string.help))
        goBack(this)
    }

    override fun initView() {
        val stringRes = intent.getIntExtra("stringRes",0)
        findViewById<TextView>(R.id.answer).text = getString(stringRes)
    }

    override fun initEvent() {
    }
    companion object{
        fun start(context: Context?,stringRes: Int){
            val intent = Intent(context,HelpContentActivity::class.java)
            // This key must match the one read in initView.
            intent.putExtra("stringRes",stringRes)
            context!!.startActivity(intent)
        }
    }

}
