/*
 * Dialog listener whose cancel and confirm callbacks both do nothing.
 */
package com.smart.bletimer.timer.newtimer.scene.edit

import com.smart.bletimer.call.OnDialogListener

class HelpDialogListener : OnDialogListener {
    override fun onCancelClick() {
        //取消
    }

    override fun onOkClick() {
        //确定
    }
}
