/*
 * ButterKnife binding for DeviceSettingActivity that sends clicks on the device-name, reset and
 * delete views to the activity's onClick. The binding lives until unbind, which detaches all three
 * and must not be called twice.
 */
package com.smart.bletimer.person.device;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in DeviceSettingActivity's @OnClick to its onClick, which receives the
 * clicked view.
 */
public final class DeviceSettingActivity_ViewBinding implements Unbinder {
  private DeviceSettingActivity target;

  private View viewListDeviceName;

  private View viewResetTx;

  private View viewDelTx;

  /**
   * Searches from the decor view, so setContentView must run before this binding is created.
   */
  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceSettingActivity_ViewBinding(final DeviceSettingActivity target, View source) {
    this.target = target;

    // Throws if listDeviceName is absent from the layout, naming onClick in the message.
    viewListDeviceName = Utils.findRequiredView(source, R.id.listDeviceName, "method 'onClick'");
    viewListDeviceName.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewResetTx = Utils.findRequiredView(source, R.id.resetTx, "method 'onClick'");
    // Debouncing keeps a quick double tap on reset from reaching onClick twice.
    viewResetTx.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewDelTx = Utils.findRequiredView(source, R.id.delTx, "method 'onClick'");
    viewDelTx.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are cleared before the fields are nulled; the order matters because the field is
    // still needed to reach the view.
    viewListDeviceName.setOnClickListener(null);
    viewListDeviceName = null;
    viewResetTx.setOnClickListener(null);
    viewResetTx = null;
    viewDelTx.setOnClickListener(null);
    viewDelTx = null;
  }
}
