// Stand-in for Kongzue DialogV3, written from the app's calls.
package com.kongzue.dialog.util;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog {
    private static final List<BaseDialog> showing = new ArrayList<>();
    protected AlertDialog dialog;

    protected void show(AlertDialog alertDialog) {
        dialog = alertDialog;
        dialog.setOnDismissListener(d -> showing.remove(this));
        showing.add(this);
        dialog.show();
    }

    public void doDismiss() {
        dialog.dismiss();
    }

    /** Dismisses every dialog still open. */
    public static void unload() {
        for (BaseDialog baseDialog : new ArrayList<>(showing)) {
            baseDialog.doDismiss();
        }
        showing.clear();
    }
}
