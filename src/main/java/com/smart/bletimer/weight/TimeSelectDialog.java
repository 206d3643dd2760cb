/*
 * Builds an AlertDialog holding two WheelView columns, an hour column cut down to three entries
 * and a minute column left with its default entries, and reports the selected pair through a
 * callback. Releasing either wheel reads both wheels' current values and passes them to
 * postResult, which forwards them to the listener handed to show. The text view with id Yes only
 * closes the dialog and sends nothing itself.
 */
package com.smart.bletimer.weight;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.smart.bletimer.R;

import java.util.ArrayList;
import java.util.List;

public class TimeSelectDialog extends DialogFragment implements View.OnClickListener {

    private static final int PHOTO_REQUEST_GALLERY = 123;
    private static final int TAKE_PHOTO = 321;

    public interface OnTimeSelectedListener {
        void onSelected(String hour, String minute);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.panel_dialog_time_selector, null);
        final WheelView hour = contentView.findViewById(com.smart.colorluxmobile.R.id.hour_wheel_view);

        TextView textView = contentView.findViewById(R.id.Yes);
        final ArrayList<String> hours = new ArrayList<>();
        hours.add("00");
        hours.add("01");
        hours.add("02");
        // Replaces the default sixty entries with "00" to "02"; setDatas recomputes the scroll
        // limit, so this wheel can only stop at positions 0 to 2.
        hour.setDatas(hours);
        // The minute wheel keeps the "00" to "59" list its init fills in.
        final WheelView min = contentView.findViewById(com.smart.colorluxmobile.R.id.min_wheel_view);
        hour.setOnItemSelectedListener(new WheelView.onItemSelectedListener() {
            @Override
            public void onSelected(List<String> datas, int position) {
                // The hour value comes from the position the wheel just snapped to, the minute
                // from the other wheel's current offset; e.g. hour released at 2 with minute
                // resting on 30 delivers "02" and "30".
                postResult(hour.getDatas().get(position), min.getDatas().get(min.getPosition()));
            }
        });
        min.setOnItemSelectedListener(new WheelView.onItemSelectedListener() {
            @Override
            public void onSelected(List<String> datas, int position) {
                // Both values are read from the wheels' offsets, which ACTION_UP has already
                // snapped to whole rows before calling back.
                postResult(hour.getDatas().get(hour.getPosition()), min.getDatas().get(min.getPosition()));
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        builder.setView(contentView);
        return builder.create();
    }


    /**
     * Results are dropped when no listener has been given.
     */
    void postResult(final String hour, final String minute) {

        if (onPicSelectedListener != null) {
            onPicSelectedListener.onSelected(hour, minute);
        }
    }

    OnTimeSelectedListener onPicSelectedListener;


    /**
     * A later call replaces the listener; the tag passed to the fragment manager is empty.
     */
    public void show(FragmentManager manager, OnTimeSelectedListener onPicSelectedListener) {
        super.show(manager, "");
        this.onPicSelectedListener = onPicSelectedListener;
    }

    @Override
    public void onClick(View v) {

    }
}
