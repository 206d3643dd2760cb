package com.smart.bletimer.call;

/**
 * Button callbacks of the DialogUtils dialogs.
 */
public interface OnDialogListener {
    void onOkClick();

    void onCancelClick();
}
