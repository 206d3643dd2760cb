/*
 * Attaches debouncing click listeners to seven views of SettingRiLightContentActivity, including
 * next, each forwarding to target.onClick. Unlike the LimitSettingActivity binding, it fills no
 * activity fields; it keeps the views only so that unbind can remove the listeners. unbind may run
 * once.
 */
package com.smart.bletimer.control.setting.limit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

public final class SettingRiLightContentActivity_ViewBinding implements Unbinder {
  private SettingRiLightContentActivity target;

  private View upView;
  private View pauseView;
  private View downView;
  private View settingView;
  private View quiteView;
  private View nextView;
  private View reworkView;

  public SettingRiLightContentActivity_ViewBinding(SettingRiLightContentActivity target) {
    // Looks views up in the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingRiLightContentActivity_ViewBinding(final SettingRiLightContentActivity target,
      View source) {
    this.target = target;

    View view;
    // "method 'onClick'" is the text used in the exception when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.up, "method 'onClick'");
    upView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause, "method 'onClick'");
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.down, "method 'onClick'");
    downView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.quite, "method 'onClick'");
    quiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // next is bound only here, not in the LimitSettingActivity binding.
    view = Utils.findRequiredView(source, R.id.next, "method 'onClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rework, "method 'onClick'");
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
    SettingRiLightContentActivity target = this.target;
    // Throws on a repeated unbind, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listeners breaks the view-to-activity reference held by each anonymous
    // listener.
    upView.setOnClickListener(null);
    upView = null;
    pauseView.setOnClickListener(null);
    pauseView = null;
    downView.setOnClickListener(null);
    downView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    quiteView.setOnClickListener(null);
    quiteView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    reworkView.setOnClickListener(null);
    reworkView = null;
  }
}
