/*
 * Defines the index screen's contract: a presenter that is initialized with a context and then
 * released, and a view that exposes a context and a view.
 */
package com.smart.bletimer.index

import android.content.Context
import android.view.View

import com.smart.fssmesh.mvp.IBaseView

interface IndexContract {

    interface IIndexPresenter {
        fun init(context: Context)
        fun realse()
    }

    interface IIndexIView: IBaseView {
        val context: Context?
        val view: View?
    }
}
