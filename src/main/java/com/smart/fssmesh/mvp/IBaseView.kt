/*
 * Defines the view contract for an MVP screen. Implementers must supply a label setter and a
 * show/hide loading pair, while default methods show toasts through the Toasty library. Each toast
 * kind has a string-resource form that resolves text with context.getString and a plain-text form.
 * All but the info forms take a nullable context and show nothing when it is null. Success and
 * warning toasts are built with Toasty.custom using app colors, while info, error and normal use
 * Toasty's stock styles.
 */
package com.smart.fssmesh.mvp

import android.content.Context
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.smart.bletimer.R
import com.smart.bletimer.utils.ToastUtils
import es.dmoral.toasty.Toasty

interface IBaseView {

    fun setLabel(text: String)

    fun showLoading(text : String)

    fun hideLoading()

    /**
     * This form takes a non-null Context, so the caller must already hold one, and getString
     * throws Resources.NotFoundException for an unknown resId.
     */
    fun showInfoToast(context: Context,resId : Int){
        Toasty.info(context, context.getString(resId)).show()
    }
    fun showInfoToast(context: Context,text : String){
        Toasty.info(context, text).show()
    }
    fun showSuccessToast(context: Context?,resId : Int){
        context?.apply {
            // The arguments after the message are the icon, the tint color, the text color, the
            // duration, and two flags that turn on the icon and the tint.
            Toasty.custom(this,
                    context.getString(resId),
                    AppCompatResources.getDrawable(this, R.drawable.ic_check_white_24dp),
                    ContextCompat.getColor(this, R.color.successBackGround),
                    ContextCompat.getColor(this, R.color.defaultTextColor),
                    Toast.LENGTH_SHORT,
                    true,
                    true).show()
        }

    }

    fun showSuccessToast(context: Context?,text : String){
        context?.apply {
            Toasty.custom(this,
                    text,
                    AppCompatResources.getDrawable(this, R.drawable.ic_check_white_24dp),
                    ContextCompat.getColor(this, R.color.successBackGround),
                    ContextCompat.getColor(this, R.color.defaultTextColor),
                    Toast.LENGTH_SHORT,
                    true,
                    true).show()
        }

    }

    fun showWarningToast(context: Context?,resId : Int){
        context?.apply {
            // The warning form uses the same check icon as the success form, so only the tint
            // color tells the two apart.
            Toasty.custom(this,
                    context.getString(resId),
                    AppCompatResources.getDrawable(this, R.drawable.ic_check_white_24dp),
                    ContextCompat.getColor(this, R.color.warningBackGround),
                    ContextCompat.getColor(this, R.color.defaultTextColor),
                    Toast.LENGTH_SHORT,
                    true,
                    true).show()
        }

    }

    fun showWarningToast(context: Context?,text : String){
        context?.apply {
            Toasty.custom(this,
                    text,
                    AppCompatResources.getDrawable(this, R.drawable.ic_check_white_24dp),
                    ContextCompat.getColor(this, R.color.warningBackGround),
                    ContextCompat.getColor(this, R.color.defaultTextColor),
                    Toast.LENGTH_SHORT,
                    true,
                    true).show()
        }

    }


    fun showErrorToast(context: Context?,resId : Int){
        context?.apply {
            // Inside apply, the parameter is smart-cast to non-null, so context and this refer to
            // the same object.
            Toasty.error(context,
                    context.getString(resId)).show()
        }

    }

    fun showErrorToast(context: Context?,text : String){
        context?.apply {
            Toasty.error(context,
                    text).show()
        }

    }

    fun showNormalToast(context: Context?,resId : Int){
        context?.apply {
            Toasty.normal(context,
                    context.getString(resId)).show()
        }

    }

    fun showNormalToast(context: Context?,text : String){
        context?.apply {
            Toasty.normal(context,
                    text).show()
        }

    }

    /**
     * The text is resolved here and handed to ToastUtils instead of Toasty, and this helper has no
     * plain-text overload.
     */
    fun showToast(context : Context?,resId: Int) {
        context?.apply {
            ToastUtils.showToast(context, context.getString(resId))
        }
    }

}
