/*
 * Keeps the index screen's user and context after init, copying the user from MyCache. realse
 * disconnects every BLE device and then destroys the shared BleManager instance.
 */
package com.smart.bletimer.index

import android.content.Context

import com.clj.fastble.BleManager
import com.smart.bletimer.MyCache
import com.smart.bletimer.db.User
import com.obrelor.mvp.base.IBasePresenter

class IndexPresenter(private val IView: IndexContract.IIndexIView) : IBasePresenter<IndexContract.IIndexIView?>(),IndexContract.IIndexPresenter {

    var user: User? = null
    var context: Context? = null

    override fun init(context: Context) {
        user = MyCache.user;
        this.context = context;
    }

    override fun realse() {
        BleManager.getInstance().disconnectAllDevice()
        BleManager.getInstance().destroy()
    }

}
