/*
 * Hooks two views of the scene editing screen, base_tx_setting and del_scene, to the one
 * EditNewSceneActivity.onClick, and unbind reverses both.
 */
package com.smart.bletimer.scene.edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in EditNewSceneActivity's @OnClick to its onClick, which receives the
 * clicked view.
 */
public final class EditNewSceneActivity_ViewBinding implements Unbinder {
  private EditNewSceneActivity target;

  private View viewBaseTxSetting;

  private View viewDelScene;

  public EditNewSceneActivity_ViewBinding(EditNewSceneActivity target) {
    // The one-argument form binds against the activity's decor view, which needs the layout in
    // place first.
    this(target, target.getWindow().getDecorView());
  }

  public EditNewSceneActivity_ViewBinding(final EditNewSceneActivity target, View source) {
    this.target = target;

    viewBaseTxSetting = Utils.findRequiredView(source, R.id.base_tx_setting, "method 'onClick'");
    viewBaseTxSetting.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both listeners call the same onClick, so the activity has to tell them apart by the clicked
    // view, such as its id.
    viewDelScene = Utils.findRequiredView(source, R.id.del_scene, "method 'onClick'");
    viewDelScene.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // From here on target is null, and any further unbind call throws.
    target = null;

    // Detaching each listener lets the view drop its hold on the activity.
    viewBaseTxSetting.setOnClickListener(null);
    viewBaseTxSetting = null;
    viewDelScene.setOnClickListener(null);
    viewDelScene = null;
  }
}
