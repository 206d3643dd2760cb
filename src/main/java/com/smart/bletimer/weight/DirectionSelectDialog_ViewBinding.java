/*
 * Wires DirectionSelectDialog to its layout. The constructor finds each view by id in source and
 * stores it in the dialog's package-visible field. It gives the five clickable views a debouncing
 * listener that calls the dialog's onClick. The clickable views are also kept in this object's own
 * fields, so unbind can detach their listeners after clearing the dialog's fields.
 */
package com.smart.bletimer.weight;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

public class DirectionSelectDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private DirectionSelectDialog target;

  private View view7f0800f7;

  private View view7f0802e2;

  private View view7f0800f3;

  private View view7f0800f1;

  private View view7f0801c9;

  public DirectionSelectDialog_ViewBinding(final DirectionSelectDialog target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error ButterKnife raises when the layout has no view
    // with that id.
    target.textView10 = Utils.findRequiredViewAsType(source, R.id.textView10, "field 'textView10'", TextView.class);
    // Clickable views are fetched as plain View, cast for the dialog's field, and kept untyped in
    // view7f0800f7 and its siblings for unbind.
    view = Utils.findRequiredView(source, R.id.downImg, "field 'downImg' and method 'onClick'");
    target.downImg = Utils.castView(view, R.id.downImg, "field 'downImg'", ImageView.class);
    view7f0800f7 = view;
    // DebouncingOnClickListener ignores a click that follows too soon after one it has just passed
    // on, so one tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upImg, "field 'upImg' and method 'onClick'");
    target.upImg = Utils.castView(view, R.id.upImg, "field 'upImg'", ImageView.class);
    view7f0802e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.directionTx = Utils.findRequiredViewAsType(source, R.id.directionTx, "field 'directionTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.directionYes, "field 'directionYes' and method 'onClick'");
    target.directionYes = Utils.castView(view, R.id.directionYes, "field 'directionYes'", TextView.class);
    view7f0800f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.directionNo, "field 'directionNo' and method 'onClick'");
    target.directionNo = Utils.castView(view, R.id.directionNo, "field 'directionNo'", TextView.class);
    view7f0800f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlDirection = Utils.findRequiredViewAsType(source, R.id.rl_direction, "field 'rlDirection'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.no_hint, "field 'noHint' and method 'onClick'");
    target.noHint = Utils.castView(view, R.id.no_hint, "field 'noHint'", TextView.class);
    view7f0801c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DirectionSelectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.textView10 = null;
    target.downImg = null;
    target.upImg = null;
    target.directionTx = null;
    target.directionYes = null;
    target.directionNo = null;
    target.rlDirection = null;
    target.noHint = null;

    // Removing the listeners means the views no longer hold the anonymous classes that reference
    // the dialog.
    view7f0800f7.setOnClickListener(null);
    view7f0800f7 = null;
    view7f0802e2.setOnClickListener(null);
    view7f0802e2 = null;
    view7f0800f3.setOnClickListener(null);
    view7f0800f3 = null;
    view7f0800f1.setOnClickListener(null);
    view7f0800f1 = null;
    view7f0801c9.setOnClickListener(null);
    view7f0801c9 = null;
  }
}
