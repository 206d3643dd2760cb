/*
 * ButterKnife binding for PersonFragment that routes clicks on eight menu rows to the fragment's
 * single onClick. That method must tell the rows apart by the clicked view's id. The constructor
 * attaches every listener, and unbind removes them all and can be called only once.
 */
package com.smart.bletimer.person;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.bletimer.R;

/**
 * Wires the views named in PersonFragment's @OnClick to its onClick, which receives the clicked
 * view.
 */
public final class PersonFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is the guard against a second unbind.
   */
  private PersonFragment target;

  private View viewRlShareSender;

  private View viewRlShareReceiver;

  private View viewRlDevice;

  private View viewRlRemote;

  private View viewRlHelp;

  private View viewRlGoout;

  private View viewRlAddDevice;

  private View viewRlTimer;

  /**
   * A fragment has no window, so there is no one-argument constructor; the caller passes the
   * fragment's inflated root as source.
   */
  public PersonFragment_ViewBinding(final PersonFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id, so every one of the eight ids must exist in the fragment
    // layout.
    viewRlShareSender = Utils.findRequiredView(source, R.id.rl_share_sender, "method 'onClick'");
    // Each row gets its own debouncing listener, but all of them forward to the same onClick.
    viewRlShareSender.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged, so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    viewRlShareReceiver = Utils.findRequiredView(source, R.id.rl_share_receiver, "method 'onClick'");
    viewRlShareReceiver.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlDevice = Utils.findRequiredView(source, R.id.rl_device, "method 'onClick'");
    viewRlDevice.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlRemote = Utils.findRequiredView(source, R.id.rl_remote, "method 'onClick'");
    viewRlRemote.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlHelp = Utils.findRequiredView(source, R.id.rl_help, "method 'onClick'");
    viewRlHelp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlGoout = Utils.findRequiredView(source, R.id.rl_goout, "method 'onClick'");
    viewRlGoout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlAddDevice = Utils.findRequiredView(source, R.id.rl_add_device, "method 'onClick'");
    viewRlAddDevice.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlTimer = Utils.findRequiredView(source, R.id.rl_timer, "method 'onClick'");
    viewRlTimer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice throws rather than clearing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener breaks the listener-to-fragment reference, so views that outlive the
    // fragment do not keep it alive.
    viewRlShareSender.setOnClickListener(null);
    viewRlShareSender = null;
    viewRlShareReceiver.setOnClickListener(null);
    viewRlShareReceiver = null;
    viewRlDevice.setOnClickListener(null);
    viewRlDevice = null;
    viewRlRemote.setOnClickListener(null);
    viewRlRemote = null;
    viewRlHelp.setOnClickListener(null);
    viewRlHelp = null;
    viewRlGoout.setOnClickListener(null);
    viewRlGoout = null;
    viewRlAddDevice.setOnClickListener(null);
    viewRlAddDevice = null;
    viewRlTimer.setOnClickListener(null);
    viewRlTimer = null;
  }
}
