/*
 * Looks up the add-scene view in the fragment's root view passed as source and routes its clicks
 * to SceneFragment.onClick; unbind detaches that listener and drops both references.
 */
package com.smart.bletimer.scene;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in SceneFragment's @OnClick to its onClick, which receives the clicked
 * view.
 */
public final class SceneFragment_ViewBinding implements Unbinder {
  private SceneFragment target;

  private View viewAddScene;

  public SceneFragment_ViewBinding(final SceneFragment target, View source) {
    this.target = target;

    // Fails at bind time with an error naming onClick when source lacks the view.
    viewAddScene = Utils.findRequiredView(source, R.id.addScene, "method 'onClick'");
    viewAddScene.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewAddScene.setOnClickListener(null);
    viewAddScene = null;
  }
}
