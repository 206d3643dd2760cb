/*
 * Connects the twelve required rows and buttons of SettingActivity, plus one optional view, to the
 * activity's single onClick, which branches on the clicked view. Each listener is a debouncing
 * wrapper, so a rapid second tap is dropped rather than starting a second action. Construction
 * must follow setContentView, because the lookup searches the window's decor view. unbind may be
 * called only once; it removes every listener and clears the view fields.
 */
package com.smart.bletimer.control.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in SettingActivity's @OnClick to its onClick, which receives the clicked
 * view.
 */
public final class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View viewListDevicetype1;

  private View viewListDeviceName;

  private View viewQuite;

  private View viewMyCollect;

  private View viewResetTx;

  private View viewListStudy;

  private View viewListDelRemote;

  private View viewListSUn;

  private View viewListSpeed;

  private View viewListLimit;

  private View viewListReverse;

  private View viewListMore;

  /**
   * Holds the optional view; it stays null when the lookup finds nothing, and unbind checks for
   * that before clearing it.
   */
  private View view2131231235;

  /**
   * Used when the activity itself is the target; the decor view is the root of the search, so
   * every id below must be in the activity's window.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView throws IllegalStateException naming the missing view and "method
   * 'onClick'" when the layout lacks it, so a layout that drops one of these ids fails at binding
   * time, not on click.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    viewListDevicetype1 = Utils.findRequiredView(source, R.id.list_devicetype1, "method 'onClick'");
    viewListDevicetype1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener calls the constructor's final target parameter, not the field, so clearing
        // the field in unbind does not cut this link; only removing the listener does.
        target.onClick(p0);
      }
    });
    viewListDeviceName = Utils.findRequiredView(source, R.id.listDeviceName, "method 'onClick'");
    viewListDeviceName.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewQuite = Utils.findRequiredView(source, R.id.quite, "method 'onClick'");
    viewQuite.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewMyCollect = Utils.findRequiredView(source, R.id.myCollect, "method 'onClick'");
    viewMyCollect.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewResetTx = Utils.findRequiredView(source, R.id.resetTx, "method 'onClick'");
    viewResetTx.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewListStudy = Utils.findRequiredView(source, R.id.listStudy, "method 'onClick'");
    viewListStudy.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewListDelRemote = Utils.findRequiredView(source, R.id.listDelRemote, "method 'onClick'");
    viewListDelRemote.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewListSUn = Utils.findRequiredView(source, R.id.listSUn, "method 'onClick'");
    viewListSUn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewListSpeed = Utils.findRequiredView(source, R.id.listSpeed, "method 'onClick'");
    viewListSpeed.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewListLimit = Utils.findRequiredView(source, R.id.listLimit, "method 'onClick'");
    viewListLimit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewListReverse = Utils.findRequiredView(source, R.id.listReverse, "method 'onClick'");
    viewListReverse.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewListMore = Utils.findRequiredView(source, R.id.listMore, "method 'onClick'");
    viewListMore.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No resource has this literal id, so the view is looked up optionally and binding does not
    // throw when it is absent.
    view2131231235 = source.findViewById(2131231235);
    if (view2131231235 != null) {
      view2131231235.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // target is nulled first, so calling unbind twice throws here instead of failing on the
    // already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener is what releases the activity, since each listener holds the target;
    // the view fields are then nulled so this object keeps no views.
    viewListDevicetype1.setOnClickListener(null);
    viewListDevicetype1 = null;
    viewListDeviceName.setOnClickListener(null);
    viewListDeviceName = null;
    viewQuite.setOnClickListener(null);
    viewQuite = null;
    viewMyCollect.setOnClickListener(null);
    viewMyCollect = null;
    viewResetTx.setOnClickListener(null);
    viewResetTx = null;
    viewListStudy.setOnClickListener(null);
    viewListStudy = null;
    viewListDelRemote.setOnClickListener(null);
    viewListDelRemote = null;
    viewListSUn.setOnClickListener(null);
    viewListSUn = null;
    viewListSpeed.setOnClickListener(null);
    viewListSpeed = null;
    viewListLimit.setOnClickListener(null);
    viewListLimit = null;
    viewListReverse.setOnClickListener(null);
    viewListReverse = null;
    viewListMore.setOnClickListener(null);
    viewListMore = null;
    // Guarded because the optional view may never have been found; without the check unbind would
    // throw a NullPointerException on layouts that lack it.
    if (view2131231235 != null) {
      view2131231235.setOnClickListener(null);
      view2131231235 = null;
    }
  }
}
