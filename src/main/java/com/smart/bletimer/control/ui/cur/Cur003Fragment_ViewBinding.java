/*
 * Connects six buttons in the fragment's layout to its shared onClick(View) handler, and detaches
 * them later. The constructor resolves every view from source and sets a debounced click listener
 * on it. unbind clears the listeners and references and must be called at most once.
 */
package com.smart.bletimer.control.ui.cur;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.colorluxmobile.R;

public final class Cur003Fragment_ViewBinding implements Unbinder {
  private Cur003Fragment target;

  private View viewUpBtn;

  private View viewPauseBtn;

  private View viewDownBtn;

  private View viewSub;

  private View viewAdd;

  private View viewCollect;

  /**
   * A missing id makes findRequiredView throw IllegalStateException here, before any listener
   * below it is set. All six buttons route to the same target method, so the fragment must branch
   * on the View it is given.
   */
  public Cur003Fragment_ViewBinding(final Cur003Fragment target, View source) {
    this.target = target;

    viewUpBtn = Utils.findRequiredView(source, R.id.upBtn, "method 'onClick'");
    // Debouncing is global across ButterKnife listeners: after one click, every other debounced
    // click is dropped until the flag is reposted on the main thread.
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
    // The null check must come before target is cleared; otherwise repeated unbind calls would
    // pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each anonymous listener holds the fragment through the captured constructor argument, so
    // detaching the listener is what breaks the view-to-fragment link.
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
