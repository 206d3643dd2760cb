/*
 * Implements OnDialogListener with empty cancel and OK handlers, so neither click does anything.
 */
package com.smart.bletimer.timer.newtimer.device.edit

import com.smart.bletimer.call.OnDialogListener

class HelpDialogListener internal constructor() :
    OnDialogListener {
    override fun onCancelClick() {

    }

    override fun onOkClick() {
    }
}
