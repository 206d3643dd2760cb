/*
 * Holds a nullable reference to a view of type V, set by attachView and cleared by detachView, so
 * isAttach reports whether a view is bound.
 */
package com.obrelor.mvp.base

import com.smart.bletimer.db.entity.Timer

import io.reactivex.Observable

import okhttp3.ResponseBody

 open  class IBasePresenter<in V> {
    private var view: V? = null
    public fun attachView(view: V) {
        this.view = view
    }

    public fun detachView() {
        this.view = null
    }
     fun isAttach(): Boolean {
        return view != null
    }

    open fun editTimer(timer: Timer): Observable<ResponseBody> {
        return TODO("not implemented")
    }
}
