/*
 * ButterKnife binding for RegistActivity that sends clicks on the register button to its onClick.
 * unbind detaches it, and only once.
 */
package com.smart.bletimer.regist;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in RegistActivity's @OnClick to its onClick, which receives the clicked
 * view.
 */
public final class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  private View viewRegistBtn;

  /**
   * The decor view is the search root, so setContentView must come first.
   */
  public RegistActivity_ViewBinding(RegistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    // Throws if regist_btn is absent from the layout.
    viewRegistBtn = Utils.findRequiredView(source, R.id.regist_btn, "method 'onClick'");
    // Debouncing ignores rapid repeat taps on the button.
    viewRegistBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewRegistBtn.setOnClickListener(null);
    viewRegistBtn = null;
  }
}
