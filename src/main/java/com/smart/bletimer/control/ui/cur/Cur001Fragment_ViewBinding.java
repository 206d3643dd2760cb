/*
 * Wires six buttons in a fragment's inflated layout to the fragment's single onClick(View)
 * handler, and detaches them again. The constructor finds each required view under source, keeps
 * it in a field, and sets a debounced listener on it. unbind undoes all of this and may run only
 * once.
 */
package com.smart.bletimer.control.ui.cur;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.colorluxmobile.R;

public final class Cur001Fragment_ViewBinding implements Unbinder {
  private Cur001Fragment target;

  private View viewUpBtn;

  private View viewPauseBtn;

  private View viewDownBtn;

  private View viewSub;

  private View viewAdd;

  private View viewCollect;

  /**
   * findRequiredView throws IllegalStateException when source has no view with the given id, so a
   * layout missing any of the six buttons fails at bind time rather than on a tap. All six
   * listeners call the same method, so the fragment must tell the buttons apart by the View passed
   * in.
   */
  public Cur001Fragment_ViewBinding(final Cur001Fragment target, View source) {
    this.target = target;

    viewUpBtn = Utils.findRequiredView(source, R.id.upBtn, "method 'onClick'");
    // ButterKnife's debounce flag is shared by every such listener and is re-enabled on the next
    // main-thread pass, so a rapid second tap on any bound button is dropped.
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
    // Because target is cleared only after this check, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners captured the constructor parameter, not the field, so clearing target alone
    // would not free the fragment; removing each listener is what does.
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
