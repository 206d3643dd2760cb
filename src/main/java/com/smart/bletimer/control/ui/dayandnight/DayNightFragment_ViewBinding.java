/*
 * Binds four views in the fragment's layout to its single onViewClicked(View) handler, and
 * releases them in unbind. The constructor resolves each view and adds a debounced listener.
 * unbind may run only once.
 */
package com.smart.bletimer.control.ui.dayandnight;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.colorluxmobile.R;

public final class DayNightFragment_ViewBinding implements Unbinder {
  private DayNightFragment target;

  private View viewCollectImg;

  private View viewUp;

  private View viewPause;

  private View viewDown;

  /**
   * Each findRequiredView throws IllegalStateException if its id is missing from source. All four
   * listeners call onViewClicked, which must tell the views apart by the View argument.
   */
  public DayNightFragment_ViewBinding(final DayNightFragment target, View source) {
    this.target = target;

    viewCollectImg = Utils.findRequiredView(source, R.id.collectImg, "method 'onViewClicked'");
    // The debounce flag is shared, so a quick second tap on any of these views is dropped.
    viewCollectImg.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    viewUp = Utils.findRequiredView(source, es.dmoral.toasty.R.id.up, "method 'onViewClicked'");
    viewUp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    viewPause = Utils.findRequiredView(source, R.id.pause, "method 'onViewClicked'");
    viewPause.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    viewDown = Utils.findRequiredView(source, R.id.down, "method 'onViewClicked'");
    viewDown.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners capture the fragment itself, so they are removed, not just the fields nulled.
    viewCollectImg.setOnClickListener(null);
    viewCollectImg = null;
    viewUp.setOnClickListener(null);
    viewUp = null;
    viewPause.setOnClickListener(null);
    viewPause = null;
    viewDown.setOnClickListener(null);
    viewDown = null;
  }
}
