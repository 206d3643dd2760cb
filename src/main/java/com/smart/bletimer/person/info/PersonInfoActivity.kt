/*
 * Screen that supplies the activity_person_info layout to BaseActivity and leaves its view, data
 * and event setup steps empty.
 */
package com.smart.bletimer.person.info

import com.smart.bletimer.R
import com.obrelor.mvp.base.BaseActivity

class PersonInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_person_info

    override fun initView() {
    }

    override fun initData() {}
    override fun initEvent() {}

}
