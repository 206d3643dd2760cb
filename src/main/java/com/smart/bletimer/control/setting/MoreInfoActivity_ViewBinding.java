/*
 * Binds MoreInfoActivity's two clickable views, delTx and resetTx, so that both forward their
 * clicks to the one onClick method, which tells them apart by the view it receives; unbind
 * detaches them again.
 */
package com.smart.bletimer.control.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in MoreInfoActivity's @OnClick to its onClick, which receives the
 * clicked view.
 */
public final class MoreInfoActivity_ViewBinding implements Unbinder {
  private MoreInfoActivity target;

  private View viewDelTx;

  private View viewResetTx;

  /**
   * Searches the activity's whole window through its decor view, so setContentView must already
   * have run when this is called.
   */
  public MoreInfoActivity_ViewBinding(MoreInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MoreInfoActivity_ViewBinding(final MoreInfoActivity target, View source) {
    this.target = target;

    viewDelTx = Utils.findRequiredView(source, R.id.delTx, "method 'onClick'");
    viewDelTx.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewResetTx = Utils.findRequiredView(source, R.id.resetTx, "method 'onClick'");
    viewResetTx.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled first, so a second unbind fails here rather than touching the
    // already-cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewDelTx.setOnClickListener(null);
    viewDelTx = null;
    viewResetTx.setOnClickListener(null);
    viewResetTx = null;
  }
}
