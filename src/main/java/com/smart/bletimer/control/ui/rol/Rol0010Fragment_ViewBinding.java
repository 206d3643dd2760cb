/*
 * Attaches six buttons from a fragment's inflated view to the fragment's single onClick(View)
 * handler, and detaches them again. The constructor looks up each required view and installs a
 * debounced listener. unbind reverses that and is allowed only once.
 */
package com.smart.bletimer.control.ui.rol;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.colorluxmobile.R;

public final class Rol0010Fragment_ViewBinding implements Unbinder {
  private Rol0010Fragment target;

  private View viewUpBtn;

  private View viewPauseBtn;

  private View viewDownBtn;

  private View viewSub;

  private View viewAdd;

  private View viewCollect;

  /**
   * findRequiredView throws IllegalStateException for an id that source lacks, so the fragment's
   * layout must contain all six buttons. Each listener forwards to the same onClick, and the
   * clicked View is the only thing that says which button was pressed.
   */
  public Rol0010Fragment_ViewBinding(final Rol0010Fragment target, View source) {
    this.target = target;

    viewUpBtn = Utils.findRequiredView(source, R.id.upBtn, "method 'onClick'");
    // One shared debounce flag covers all debounced listeners and resets on the next main-thread
    // pass, so back-to-back taps produce a single onClick.
    viewUpBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewPauseBtn = Utils.findRequiredView(source, com.smart.bletimer.R.id.pauseBtn, "method 'onClick'");
    viewPauseBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewDownBtn = Utils.findRequiredView(source, com.smart.bletimer.R.id.downBtn, "method 'onClick'");
    viewDownBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewSub = Utils.findRequiredView(source, com.smart.bletimer.R.id.sub, "method 'onClick'");
    viewSub.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewAdd = Utils.findRequiredView(source, com.smart.bletimer.R.id.add, "method 'onClick'");
    viewAdd.setOnClickListener(new DebouncingOnClickListener() {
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
    // Nulling target right after this check is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners reference the fragment via the captured constructor parameter, so removing
    // them is needed to stop the views keeping it alive.
    viewUpBtn.setOnClickListener(null);
    viewUpBtn = null;
    viewPauseBtn.setOnClickListener(null);
    viewPauseBtn = null;
    viewDownBtn.setOnClickListener(null);
    viewDownBtn = null;
    viewSub.setOnClickListener(null);
    viewSub = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewCollect.setOnClickListener(null);
    viewCollect = null;
  }
}
