package com.smart.bletimer.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.colorluxmobile.R;

/**
 * Butter Knife binding that finds three required views under the fragment's root and forwards
 * their clicks to the fragment's shared onClick. unbind detaches the listeners and may only run
 * once.
 */
public final class ViewRol01Fragment_ViewBinding implements Unbinder {
  private ViewRol01Fragment target;

  private View resuBtn;

  private View pauseBtn;

  private View addBtn;

  /**
   * source must be the fragment's own view. Construction throws if any of the three ids is missing
   * from it.
   */
  public ViewRol01Fragment_ViewBinding(final ViewRol01Fragment target, View source) {
    this.target = target;

    View view;
    // The listener is debounced, so a burst of taps yields one onClick call.
    view = Utils.findRequiredView(source, R.id.resuBtn, "method 'onClick'");
    resuBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This lookup names the R class by its full package, while the other two use the imported one.
    view = Utils.findRequiredView(source, com.smart.bletimer.R.id.pauseBtn, "method 'onClick'");
    pauseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addBtn, "method 'onClick'");
    addBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws at this check, since the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching and nulling each view drops every reference the binding holds.
    resuBtn.setOnClickListener(null);
    resuBtn = null;
    pauseBtn.setOnClickListener(null);
    pauseBtn = null;
    addBtn.setOnClickListener(null);
    addBtn = null;
  }
}
