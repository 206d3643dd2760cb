/*
 * Binds six buttons found under a fragment's root view to that fragment's one onClick(View)
 * method, then releases them on request. Construction does the lookups and installs debounced
 * listeners, and unbind removes them. A second unbind is rejected.
 */
package com.smart.bletimer.control.ui.cur;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.colorluxmobile.R;

public final class Cur002Fragment_ViewBinding implements Unbinder {
  private Cur002Fragment target;

  private View viewUpBtn;

  private View viewPauseBtn;

  private View viewDownBtn;

  private View viewSub;

  private View viewAdd;

  private View viewCollect;

  /**
   * Each lookup throws IllegalStateException if its id is absent from source, so any layout used
   * with this fragment needs all six ids. Every listener forwards to the same onClick, which
   * receives the clicked View to tell the buttons apart.
   */
  public Cur002Fragment_ViewBinding(final Cur002Fragment target, View source) {
    this.target = target;

    viewUpBtn = Utils.findRequiredView(source, R.id.upBtn, "method 'onClick'");
    // The debouncing listener ignores further clicks, on this or any other debounced view, until
    // its shared flag resets on the next main-thread pass, so a double tap gives one call.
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
    // target doubles as the bound-state marker: it is non-null only between construction and the
    // first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Views keep their listeners and the listeners hold the captured fragment, so each listener is
    // removed here and not just the fields nulled.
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
