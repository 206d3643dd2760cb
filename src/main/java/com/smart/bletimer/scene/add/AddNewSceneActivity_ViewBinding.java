/*
 * Binds the confirm view of the add-scene screen to AddNewSceneActivity.onClick and undoes it in
 * unbind.
 */
package com.smart.bletimer.scene.add;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in AddNewSceneActivity's @OnClick to its onClick, which receives the
 * clicked view.
 */
public final class AddNewSceneActivity_ViewBinding implements Unbinder {
  private AddNewSceneActivity target;

  private View viewSceneAddOk;

  public AddNewSceneActivity_ViewBinding(AddNewSceneActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  public AddNewSceneActivity_ViewBinding(final AddNewSceneActivity target, View source) {
    this.target = target;

    viewSceneAddOk = Utils.findRequiredView(source, R.id.scene_add_ok, "method 'onClick'");
    // The debouncing listener ignores a second click that arrives before the main thread has
    // re-enabled clicks.
    viewSceneAddOk.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw above.
    target = null;

    viewSceneAddOk.setOnClickListener(null);
    viewSceneAddOk = null;
  }
}
