// Stand-in for Kongzue DialogV3, written from the app's calls.
package com.kongzue.dialog.v3;

import android.text.InputFilter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

/**
 * Builds a plain AlertDialog around an EditText, so the DialogSettings style and themes are not
 * applied as in DialogV3; only the inputInfo maximum length is used.
 */
public class InputDialog extends BaseDialog {
    private OnInputDialogButtonClickListener okListener;

    public static InputDialog show(AppCompatActivity activity, String title, String message, String okButton, String cancelButton) {
        InputDialog inputDialog = new InputDialog();
        EditText editText = new EditText(activity);
        if (DialogSettings.inputInfo != null && DialogSettings.inputInfo.getMAX_LENGTH() > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(DialogSettings.inputInfo.getMAX_LENGTH())});
        }
        inputDialog.show(new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(editText)
                .setPositiveButton(okButton, null).setNegativeButton(cancelButton, null).create());
        // Set after show() so that a listener returning true keeps the dialog open.
        inputDialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (inputDialog.okListener == null || !inputDialog.okListener.onClick(inputDialog, v, editText.getText().toString())) {
                inputDialog.doDismiss();
            }
        });
        return inputDialog;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }
}
