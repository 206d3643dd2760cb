// Stand-in for Kongzue DialogV3, written from the app's calls.
package com.kongzue.dialog.v3;

import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

import java.util.List;

/**
 * Shows the items as a plain AlertDialog list pinned to the window bottom, not DialogV3's styled
 * sheet.
 */
public class BottomMenu extends BaseDialog {

    public static BottomMenu show(AppCompatActivity activity, List<String> menuList, OnMenuItemClickListener listener) {
        BottomMenu bottomMenu = new BottomMenu();
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setItems(menuList.toArray(new String[0]), (d, which) -> listener.onClick(menuList.get(which), which))
                .setNegativeButton(DialogSettings.defaultCancelButtonText, null).create();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomMenu.show(alertDialog);
        return bottomMenu;
    }
}
