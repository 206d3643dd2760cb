/*
 * ButterKnife binding for GetShareActivity that sends clicks on the flashlight, gallery, cancel
 * and close views to the activity's onClick. unbind detaches them once.
 */
package com.smart.bletimer.person.newshare;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in GetShareActivity's @OnClick to its onClick, which receives the
 * clicked view.
 */
public final class GetShareActivity_ViewBinding implements Unbinder {
  private GetShareActivity target;

  /**
   * MyCaptureActivity sets its own listeners on these same four ids.
   */
  private View viewFlashlight;

  private View viewTuku;

  private View viewNochoose;

  private View viewQuite;

  /**
   * The decor view is the search root, so the layout must already be inflated.
   */
  public GetShareActivity_ViewBinding(GetShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GetShareActivity_ViewBinding(final GetShareActivity target, View source) {
    this.target = target;

    // Throws if the layout has no flashlight view, so the layout and the binding must stay in
    // step.
    viewFlashlight = Utils.findRequiredView(source, R.id.flashlight, "method 'onClick'");
    // Every listener forwards the clicked view, letting onClick choose the action by id.
    viewFlashlight.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewTuku = Utils.findRequiredView(source, R.id.tuku, "method 'onClick'");
    viewTuku.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewNochoose = Utils.findRequiredView(source, R.id.nochoose, "method 'onClick'");
    viewNochoose.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewQuite = Utils.findRequiredView(source, R.id.quite, "method 'onClick'");
    viewQuite.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target being null means unbind already ran, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners releases the anonymous classes that hold the activity.
    viewFlashlight.setOnClickListener(null);
    viewFlashlight = null;
    viewTuku.setOnClickListener(null);
    viewTuku = null;
    viewNochoose.setOnClickListener(null);
    viewNochoose = null;
    viewQuite.setOnClickListener(null);
    viewQuite = null;
  }
}
