/*
 * ButterKnife binding for CodeActivity that sends clicks on the register button to the activity's
 * onClick. unbind detaches it, and only once.
 */
package com.smart.bletimer.regist;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in CodeActivity's @OnClick to its onClick, which receives the clicked
 * view.
 */
public final class CodeActivity_ViewBinding implements Unbinder {
  private CodeActivity target;

  private View viewCodeRegistBtn;

  /**
   * Uses the decor view, so the layout must be set first.
   */
  public CodeActivity_ViewBinding(CodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CodeActivity_ViewBinding(final CodeActivity target, View source) {
    this.target = target;

    // Throws if code_regist_btn is missing, naming onClick.
    viewCodeRegistBtn = Utils.findRequiredView(source, R.id.code_regist_btn, "method 'onClick'");
    // Debouncing keeps a double tap from submitting twice.
    viewCodeRegistBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewCodeRegistBtn.setOnClickListener(null);
    viewCodeRegistBtn = null;
  }
}
