/*
 * Butter Knife binding that looks up two required views in ForgetActivity's layout and routes
 * clicks on both to the activity's single onClick. unbind reverses this and may run only once.
 */
package com.smart.bletimer.forget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

public final class ForgetActivity_ViewBinding implements Unbinder {
  private ForgetActivity target;

  private View forgetBtn;

  private View forgetGetCodeTx;

  public ForgetActivity_ViewBinding(ForgetActivity target) {
    // Uses the window's decor view as the root, so both ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetActivity_ViewBinding(final ForgetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The debouncing listener collapses clicks that
    // arrive in quick succession into one.
    view = Utils.findRequiredView(source, R.id.forget_btn, "method 'onClick'");
    forgetBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.smart.colorluxmobile.R.id.forget_get_code_tx, "method 'onClick'");
    forgetGetCodeTx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners and references stops the views from holding the activity after
    // unbind.
    forgetBtn.setOnClickListener(null);
    forgetBtn = null;
    forgetGetCodeTx.setOnClickListener(null);
    forgetGetCodeTx = null;
  }
}
