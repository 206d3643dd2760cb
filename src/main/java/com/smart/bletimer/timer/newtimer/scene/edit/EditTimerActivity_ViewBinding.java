/*
 * Connects ten views of the scene timer editor, its add and cancel buttons, the help title and the
 * seven weekday labels, to EditTimerActivity.onViewClicked, which gets the view that was clicked.
 * The constructor does every lookup and listener in one pass, and unbind reverses it in the same
 * order. Unlike the device timer binding, there is a help_title view and no position button.
 */
package com.smart.bletimer.timer.newtimer.scene.edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in EditTimerActivity's @OnClick to its onViewClicked, which receives the
 * clicked view.
 */
public final class EditTimerActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; that null is how a repeated unbind is detected.
   */
  private EditTimerActivity target;

  /**
   * Each view field lives only between binding and unbind, so unbind can reach the view to clear
   * its listener.
   */
  private View viewAddBtn;

  private View viewCancelBtn;

  private View viewHelpTitle;

  private View viewDayMonText;

  private View viewDayTueText;

  private View viewDayWedText;

  private View viewDayThuText;

  private View viewDayFriText;

  private View viewDaySatText;

  private View viewDaySunText;

  public EditTimerActivity_ViewBinding(EditTimerActivity target) {
    // The decor view holds the whole window, so the lookups below search every view set on the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  public EditTimerActivity_ViewBinding(final EditTimerActivity target, View source) {
    this.target = target;

    // When the add_btn id is missing from source, the lookup throws right away, naming
    // onViewClicked in its message.
    viewAddBtn = Utils.findRequiredView(source, R.id.add_btn, "method 'onViewClicked'");
    viewAddBtn.setOnClickListener(new DebouncingOnClickListener() {
      // The debouncing wrapper skips a click that arrives while clicks are still waiting to be
      // re-enabled on the main thread.
      @Override
      public void doClick(View p0) {
        // All ten listeners end in this same call, so the activity decides what to do from p0.
        target.onViewClicked(p0);
      }
    });
    viewCancelBtn = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onViewClicked'");
    viewCancelBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The help title is clickable too and goes through the same handler.
    viewHelpTitle = Utils.findRequiredView(source, R.id.help_title, "method 'onViewClicked'");
    viewHelpTitle.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Monday to Sunday follow, each with its own lookup and listener.
    viewDayMonText = Utils.findRequiredView(source, R.id.day_mon_text, "method 'onViewClicked'");
    viewDayMonText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    viewDayTueText = Utils.findRequiredView(source, R.id.day_tue_text, "method 'onViewClicked'");
    viewDayTueText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    viewDayWedText = Utils.findRequiredView(source, R.id.day_wed_text, "method 'onViewClicked'");
    viewDayWedText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    viewDayThuText = Utils.findRequiredView(source, R.id.day_thu_text, "method 'onViewClicked'");
    viewDayThuText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    viewDayFriText = Utils.findRequiredView(source, R.id.day_fri_text, "method 'onViewClicked'");
    viewDayFriText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    viewDaySatText = Utils.findRequiredView(source, R.id.day_sat_text, "method 'onViewClicked'");
    viewDaySatText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    viewDaySunText = Utils.findRequiredView(source, R.id.day_sun_text, "method 'onViewClicked'");
    viewDaySunText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener breaks the view's link to the activity that the listener holds.
    viewAddBtn.setOnClickListener(null);
    viewAddBtn = null;
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewHelpTitle.setOnClickListener(null);
    viewHelpTitle = null;
    viewDayMonText.setOnClickListener(null);
    viewDayMonText = null;
    viewDayTueText.setOnClickListener(null);
    viewDayTueText = null;
    viewDayWedText.setOnClickListener(null);
    viewDayWedText = null;
    viewDayThuText.setOnClickListener(null);
    viewDayThuText = null;
    viewDayFriText.setOnClickListener(null);
    viewDayFriText = null;
    viewDaySatText.setOnClickListener(null);
    viewDaySatText = null;
    viewDaySunText.setOnClickListener(null);
    viewDaySunText = null;
  }
}
