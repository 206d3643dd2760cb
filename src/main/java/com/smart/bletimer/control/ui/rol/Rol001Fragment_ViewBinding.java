/*
 * Hooks six buttons of a fragment's layout to that fragment's one onClick(View) method, and
 * unhooks them later. Construction resolves each view from source and sets a debounced listener on
 * it. unbind clears the listeners and stored views, and a second call throws.
 */
package com.smart.bletimer.control.ui.rol;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.colorluxmobile.R;

public final class Rol001Fragment_ViewBinding implements Unbinder {
  private Rol001Fragment target;

  private View viewUpBtn;

  private View viewPauseBtn;

  private View viewDownBtn;

  private View viewSub;

  private View viewAdd;

  private View viewCollect;

  /**
   * A layout without any one of these ids makes findRequiredView throw IllegalStateException
   * during construction. Since every button calls the same onClick, the handler has to distinguish
   * them by the View it receives.
   */
  public Rol001Fragment_ViewBinding(final Rol001Fragment target, View source) {
    this.target = target;

    viewUpBtn = Utils.findRequiredView(source, R.id.upBtn, "method 'onClick'");
    // Clicks are debounced with a flag shared by all such listeners and re-enabled on the next
    // main-thread pass, so only the first of several rapid taps reaches onClick.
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
    // The check relies on target, which is non-null only until the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The anonymous listeners captured the fragment directly, so clearing the field is not enough;
    // each listener is detached too.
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
