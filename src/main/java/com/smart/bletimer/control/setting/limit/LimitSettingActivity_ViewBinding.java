/*
 * Binds LimitSettingActivity's views. The constructor looks up each required view by id, stores it
 * in the activity's fields, and attaches a debouncing click listener to the seven clickable views,
 * each forwarding to target.onClick. unbind reverses this: it nulls the activity fields and
 * removes each listener. The view fields exist only so that unbind can reach the clickable views
 * again. Binding must come after the layout is set, because every lookup is required.
 */
package com.smart.bletimer.control.setting.limit;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

public class LimitSettingActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a null here marks the bindings as already cleared.
   */
  private LimitSettingActivity target;

  private View quiteView;
  private View upView;
  private View pauseView;
  private View downView;
  private View settingView;
  private View okBtnView;
  private View reworkView;

  public LimitSettingActivity_ViewBinding(LimitSettingActivity target) {
    // Searches the window's decor view, so it only works once setContentView has run, as onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public LimitSettingActivity_ViewBinding(final LimitSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the layout lacks the id; castView
    // throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.quite, "field 'quite' and method 'onClick'");
    target.quite = Utils.castView(view, R.id.quite, "field 'quite'", ImageView.class);
    quiteView = view;
    // DebouncingOnClickListener ignores a second click until it re-enables itself on a later
    // main-thread pass, so a fast double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handling are found and cast in one step and keep no extra reference.
    target.deviceNameTx = Utils.findRequiredViewAsType(source, R.id.deviceNameTx, "field 'deviceNameTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.up, "field 'up' and method 'onClick'");
    target.up = Utils.castView(view, R.id.up, "field 'up'", ImageView.class);
    upView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause, "field 'pause' and method 'onClick'");
    target.pause = Utils.castView(view, R.id.pause, "field 'pause'", ImageView.class);
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.down, "field 'down' and method 'onClick'");
    target.down = Utils.castView(view, R.id.down, "field 'down'", ImageView.class);
    downView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onClick'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", TextView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", ImageView.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.limitImg = Utils.findRequiredViewAsType(source, R.id.limitImg, "field 'limitImg'", ImageView.class);
    target.limitTitle = Utils.findRequiredViewAsType(source, R.id.limitTitle, "field 'limitTitle'", TextView.class);
    target.limitInfo = Utils.findRequiredViewAsType(source, R.id.limitInfo, "field 'limitInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rework, "field 'rework' and method 'onClick'");
    target.rework = Utils.castView(view, R.id.rework, "field 'rework'", TextView.class);
    reworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LimitSettingActivity target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references.
    target.quite = null;
    target.deviceNameTx = null;
    target.up = null;
    target.pause = null;
    target.down = null;
    target.setting = null;
    target.ll = null;
    target.okBtn = null;
    target.limitImg = null;
    target.limitTitle = null;
    target.limitInfo = null;
    target.rework = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // classes.
    quiteView.setOnClickListener(null);
    quiteView = null;
    upView.setOnClickListener(null);
    upView = null;
    pauseView.setOnClickListener(null);
    pauseView = null;
    downView.setOnClickListener(null);
    downView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    reworkView.setOnClickListener(null);
    reworkView = null;
  }
}
