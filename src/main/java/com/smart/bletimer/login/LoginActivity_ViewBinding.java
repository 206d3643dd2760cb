/*
 * ButterKnife binding for LoginActivity that looks up the forgot-password, login and register
 * views and sends their clicks to one onClick. unbind detaches them, and it may be called only
 * once.
 */
package com.smart.bletimer.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in LoginActivity's @OnClick to its onClick, which receives the clicked
 * view.
 */
public final class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses it to detect a second call.
   */
  private LoginActivity target;

  private View viewLoginForgetTx;

  private View viewLoginLoginBtn;

  private View viewLoginRegistTx;

  /**
   * Uses the window's decor view as the search root, so the layout must already be set when this
   * runs.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing, and the message names the method being bound.
    viewLoginForgetTx = Utils.findRequiredView(source, R.id.login_forget_tx, "method 'onClick'");
    // The debouncing listener drops further clicks until the main thread has handled the current
    // one, so a double tap logs in once.
    viewLoginForgetTx.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewLoginLoginBtn = Utils.findRequiredView(source, R.id.login_login_btn, "method 'onClick'");
    viewLoginLoginBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewLoginRegistTx = Utils.findRequiredView(source, R.id.login_regist_tx, "method 'onClick'");
    viewLoginRegistTx.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the anonymous class's reference to the activity.
    viewLoginForgetTx.setOnClickListener(null);
    viewLoginForgetTx = null;
    viewLoginLoginBtn.setOnClickListener(null);
    viewLoginLoginBtn = null;
    viewLoginRegistTx.setOnClickListener(null);
    viewLoginRegistTx = null;
  }
}
