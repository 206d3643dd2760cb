/*
 * Wires the rl_name, rl_img and delRoomBtn views of GroupSettingActivity to its single onClick
 * handler through Butter Knife, and undoes that wiring on unbind. The constructor finds each view
 * by id, keeps a reference to it, and installs a debouncing listener that forwards the click.
 * unbind clears the target and all three listeners and may run only once.
 */
package com.smart.bletimer.group.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * @desc: 分组设置
 */
public final class GroupSettingActivity_ViewBinding implements Unbinder {
  private GroupSettingActivity target;

  private View rlNameView;

  private View rlImgView;

  private View delRoomBtnView;

  public GroupSettingActivity_ViewBinding(GroupSettingActivity target) {
    // Uses the window's decor view as the search root, so all three ids must exist somewhere in
    // the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public GroupSettingActivity_ViewBinding(final GroupSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the onClick method in the message; the
    // debouncing listener drops repeat clicks in quick succession.
    view = Utils.findRequiredView(source, R.id.rl_name, "method 'onClick'");
    rlNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_img, "method 'onClick'");
    rlImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delRoomBtn, "method 'onClick'");
    delRoomBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled first, so any second call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops the anonymous classes that still reference the activity.
    rlNameView.setOnClickListener(null);
    rlNameView = null;
    rlImgView.setOnClickListener(null);
    rlImgView = null;
    delRoomBtnView.setOnClickListener(null);
    delRoomBtnView = null;
  }
}
