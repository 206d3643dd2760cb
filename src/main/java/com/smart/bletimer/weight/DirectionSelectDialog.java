/*
 * Shows a dialog built from panel_dialog_direction_selector and passes its clicks to the
 * OnClickListener given to show. Views are bound with ButterKnife when the dialog is built and
 * unbound in onDestroyView. Picking the down or up image also writes that direction into
 * directionTx and reveals rlDirection. The other clickable views only call back, and none of the
 * clicks dismisses the dialog here.
 */
package com.smart.bletimer.weight;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.smart.bletimer.R;

public class DirectionSelectDialog extends DialogFragment implements View.OnClickListener{

    @BindView(R.id.textView10)
    TextView textView10;
    @BindView(R.id.downImg)
    ImageView downImg;
    @BindView(R.id.upImg)
    ImageView upImg;
    @BindView(R.id.directionTx)
    TextView directionTx;
    @BindView(R.id.directionYes)
    TextView directionYes;
    @BindView(R.id.directionNo)
    TextView directionNo;
    @BindView(R.id.rl_direction)
    LinearLayout rlDirection;
    @BindView(R.id.no_hint)
    TextView noHint;
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brought back by the system (a turn of the phone) without the listener that show gives,
        // the dialog is closed.
        if (onListener == null) dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.panel_dialog_direction_selector, null);
        builder.setView(view);

        // Binding here fills the @BindView fields and routes clicks on the five listed views to
        // onClick; the Unbinder is kept for onDestroyView.
        unbinder =ButterKnife.bind(this,view);

        return builder.create();
    }

    /**
     * Reached through the binding's listeners. directionYes and no_hint both fall to default and
     * call ok(). Relies on onListener, which show assigns.
     */
    @Override
    @OnClick({R.id.downImg, R.id.upImg,R.id.directionYes, R.id.directionNo, R.id.no_hint})
    public void onClick(View view) {
        //点击事件
        switch (view.getId()) {
            case R.id.directionNo:
                onListener.reserve();
                break;
            case R.id.downImg:
                onListener.down();
                directionTx.setText(R.string.direction_down);
                rlDirection.setVisibility(View.VISIBLE);
               break;
            case R.id.upImg:
                onListener.up();
                directionTx.setText(R.string.direction_up);
                rlDirection.setVisibility(View.VISIBLE);
                break;
            default:
                onListener.ok();
                break;

        }
    }

    /**
     * The listener is assigned after super.show. show commits its transaction without running it
     * at once, so the field is set before onCreate checks it.
     */
    public void show(FragmentManager fragmentManager, OnClickListener onClickListener) {
        super.show(fragmentManager, "");
        this.onListener = onClickListener;
    }

    public interface OnClickListener {
        void down();
        void up();
        void ok();
        void reserve();
    }

    OnClickListener onListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners; a second call throws, as the binding class
        // shows.
        unbinder.unbind();
    }
}
