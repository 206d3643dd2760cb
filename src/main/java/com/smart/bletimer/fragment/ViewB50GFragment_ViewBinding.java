package com.smart.bletimer.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Butter Knife binding that finds four required views in the fragment's view and sends clicks on
 * each to the fragment's one onClick. onClick tells them apart by the View it receives. unbind
 * clears everything and throws if it is called twice.
 */
public final class ViewB50GFragment_ViewBinding implements Unbinder {
  private ViewB50GFragment target;

  private View pauseBtn;

  private View resuBtn;

  private View addBtn;

  private View imTiaoguang;

  /**
   * There is no one-argument form, so the caller must pass the fragment's inflated root view as
   * source. Any missing id makes the lookup throw during construction.
   */
  public ViewB50GFragment_ViewBinding(final ViewB50GFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pauseBtn, "method 'onClick'");
    pauseBtn = view;
    // The debounced listener collapses rapid repeated taps into a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.smart.colorluxmobile.R.id.resuBtn, "method 'onClick'");
    resuBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.smart.colorluxmobile.R.id.addBtn, "method 'onClick'");
    addBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound the same way as the other three views, so all four buttons share one handler.
    view = Utils.findRequiredView(source, com.smart.colorluxmobile.R.id.im_tiaoguang, "method 'onClick'");
    imTiaoguang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The null target marks a binding that is already cleared, so a second call fails here before
    // touching the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is detached before its reference is dropped, so no view keeps the fragment
    // reachable.
    pauseBtn.setOnClickListener(null);
    pauseBtn = null;
    resuBtn.setOnClickListener(null);
    resuBtn = null;
    addBtn.setOnClickListener(null);
    addBtn = null;
    imTiaoguang.setOnClickListener(null);
    imTiaoguang = null;
  }
}
