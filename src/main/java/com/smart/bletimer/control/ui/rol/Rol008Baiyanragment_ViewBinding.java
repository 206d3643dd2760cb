/*
 * Links six views of Rol008Baiyanragment, namely up, down, pause, add, sub and collect, to the
 * fragment's single onClick, which branches on the clicked view. Every view is required, so
 * binding fails at once if the layout lacks any of them, and each click passes through a
 * debouncing listener that drops rapid repeats. unbind may be called only once; it detaches all
 * six listeners and clears the fields.
 */
package com.smart.bletimer.control.ui.rol;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in Rol008Baiyanragment's @OnClick to its onClick, which receives the
 * clicked view.
 */
public final class Rol008Baiyanragment_ViewBinding implements Unbinder {
  private Rol008Baiyanragment target;

  private View viewUp;

  private View viewAdd;

  private View viewPause;

  private View viewDown;

  private View viewSub;

  private View viewCollect;

  /**
   * Takes the root view to search explicitly; unlike the activity bindings there is no window to
   * fall back on, so the caller must pass the inflated layout that holds these ids.
   */
  public Rol008Baiyanragment_ViewBinding(final Rol008Baiyanragment target, View source) {
    this.target = target;

    viewUp = Utils.findRequiredView(source, R.id.up, "method 'onClick'");
    viewUp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the captured constructor argument, so the fragment stays referenced by this
        // listener until unbind removes it.
        target.onClick(p0);
      }
    });
    viewAdd = Utils.findRequiredView(source, R.id.add, "method 'onClick'");
    viewAdd.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewPause = Utils.findRequiredView(source, R.id.pause, "method 'onClick'");
    viewPause.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewDown = Utils.findRequiredView(source, R.id.down, "method 'onClick'");
    viewDown.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewSub = Utils.findRequiredView(source, R.id.sub, "method 'onClick'");
    viewSub.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewCollect = Utils.findRequiredView(source, R.id.collect, "method 'onClick'");
    viewCollect.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewUp.setOnClickListener(null);
    viewUp = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewPause.setOnClickListener(null);
    viewPause = null;
    viewDown.setOnClickListener(null);
    viewDown = null;
    viewSub.setOnClickListener(null);
    viewSub = null;
    viewCollect.setOnClickListener(null);
    viewCollect = null;
  }
}
