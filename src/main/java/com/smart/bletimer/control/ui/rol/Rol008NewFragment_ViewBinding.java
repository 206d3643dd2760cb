/*
 * Routes clicks from six required views of Rol008NewFragment, namely upBtn, downBtn, pauseBtn,
 * add, sub and collect, into its onClick, which receives the tapped view and switches on it.
 * Binding needs all six ids in the layout or it fails straight away, and each listener is
 * debounced so a fast double tap acts once. After unbind, which may run only once, no view keeps a
 * listener and this object holds no views.
 */
package com.smart.bletimer.control.ui.rol;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in Rol008NewFragment's @OnClick to its onClick, which receives the
 * clicked view.
 */
public final class Rol008NewFragment_ViewBinding implements Unbinder {
  private Rol008NewFragment target;

  private View viewUpBtn;

  private View viewSub;

  private View viewPauseBtn;

  private View viewDownBtn;

  private View viewAdd;

  private View viewCollect;

  /**
   * The search root comes from the caller and must already contain the layout; findRequiredView
   * only looks views up and inflates nothing.
   */
  public Rol008NewFragment_ViewBinding(final Rol008NewFragment target, View source) {
    this.target = target;

    viewUpBtn = Utils.findRequiredView(source, R.id.upBtn, "method 'onClick'");
    viewUpBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every view forwards the same way; which action runs is decided only inside the
        // fragment's onClick from the view argument.
        target.onClick(p0);
      }
    });
    viewSub = Utils.findRequiredView(source, R.id.sub, "method 'onClick'");
    viewSub.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewPauseBtn = Utils.findRequiredView(source, R.id.pauseBtn, "method 'onClick'");
    viewPauseBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewDownBtn = Utils.findRequiredView(source, R.id.downBtn, "method 'onClick'");
    viewDownBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewAdd = Utils.findRequiredView(source, R.id.add, "method 'onClick'");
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
    // Guard against a double unbind: a non-null target marks a live binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewUpBtn.setOnClickListener(null);
    viewUpBtn = null;
    viewSub.setOnClickListener(null);
    viewSub = null;
    viewPauseBtn.setOnClickListener(null);
    viewPauseBtn = null;
    viewDownBtn.setOnClickListener(null);
    viewDownBtn = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewCollect.setOnClickListener(null);
    viewCollect = null;
  }
}
