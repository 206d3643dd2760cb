/*
 * Wraps the kongzue dialog library's show calls, so a screen passes plain strings and one
 * callback. The two message dialogs send OK and cancel presses to the app's OnDialogListener and
 * are made non-cancelable. The input dialog passes on the typed text and the caller's result. The
 * bottom menu hands its listener straight to the library.
 */
package com.smart.bletimer.utils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.smart.bletimer.call.OnDialogListener;

import java.util.List;

public class DialogUtils {


    /**
     * Two-button variant. The strings are passed in position order to MessageDialog.show. Both
     * handlers return false, the opposite of the true-keeps-open case noted in showInputDialog, so
     * the dialog closes after a press. listener is only used when a button is pressed, so a null
     * listener fails at that moment, not when the dialog is shown.
     */
    public static void showSelectDialog(AppCompatActivity activity, String tips, String oktext, String oktext2, String errorText, OnDialogListener listener) {
        MessageDialog.show(activity, tips, oktext, oktext2, errorText).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                listener.onOkClick();
                return false;
            }
        }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                listener.onCancelClick();
                return false;
            }
        }).setCancelable(false);
    }


    /**
     * Only an OK handler is registered here. onCancelClick is never called from this dialog, even
     * though the listener type has it.
     */
    public static void showMessageDialog(AppCompatActivity activity, String tips, String oktext, String errorText, OnDialogListener listener) {
        MessageDialog.show(activity, tips, oktext, errorText).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                listener.onOkClick();
                return false;
            }
        }).setCancelable(false);
    }


    public static void showInputDialog(AppCompatActivity activity, String inputTex, String oktext, String oktext2, String errorText, OnInputDialogButtonClickListener listener) {
        // The inner listener forwards the typed text unchanged and returns the caller's result, so
        // true keeps the dialog open.
        InputDialog.show(activity, inputTex, oktext, oktext2, errorText).setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                return listener.onClick(baseDialog, v, inputStr);
            }
        });
    }


    /**
     * A pure pass-through: the list and the listener reach BottomMenu.show unchanged, with none of
     * the settings the other helpers add.
     */
    public static void showBottomMenu(AppCompatActivity activity, List<String> menulist, OnMenuItemClickListener listener) {
        BottomMenu.show(activity, menulist, listener);
    }


}
