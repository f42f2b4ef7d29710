/*
 * Wires a FragMore instance to its inflated layout for ButterKnife. The constructor looks up ll_pj
 * and tv_title into the target's fields. It also gives six more required views click listeners,
 * and each of them forwards to target.onClick; unbind reverses all of this. The binding holds the
 * target and those six views between the two calls, and unbind may run only once, because a second
 * call throws.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voice.hglyzwz.R;

public class FragMore_ViewBinding implements Unbinder {
  private FragMore target;

  /**
   * References to the six clickable views are kept only so unbind can detach their listeners; the
   * target's fields do not hold them.
   */
  private View rlShareView;

  private View rlPingjiaView;

  private View rlQchcView;

  private View rlChecknewView;

  private View rlAboutView;

  private View rlYjfkView;

  /**
   * Each lookup fails when the ID is missing from source, and the quoted description names the
   * field or method in that error. All six listeners call the same target.onClick, which gets the
   * clicked view and must tell the views apart by its ID.
   */
  public FragMore_ViewBinding(final FragMore target, View source) {
    this.target = target;

    View view;
    target.ll_pj = Utils.findRequiredViewAsType(source, R.id.ll_pj, "field 'll_pj'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_share, "method 'onClick'");
    rlShareView = view;
    // The debouncing listener ignores clicks that arrive while a previous one is still being
    // dispatched, so rapid repeat taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pingjia, "method 'onClick'");
    rlPingjiaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qchc, "method 'onClick'");
    rlQchcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_checknew, "method 'onClick'");
    rlChecknewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'onClick'");
    rlAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_yjfk, "method 'onClick'");
    rlYjfkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying then clearing this.target makes a second unbind hit the null check and throw instead
    // of clearing twice.
    FragMore target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_pj = null;
    target.tv_title = null;

    rlShareView.setOnClickListener(null);
    rlShareView = null;
    rlPingjiaView.setOnClickListener(null);
    rlPingjiaView = null;
    rlQchcView.setOnClickListener(null);
    rlQchcView = null;
    rlChecknewView.setOnClickListener(null);
    rlChecknewView = null;
    rlAboutView.setOnClickListener(null);
    rlAboutView = null;
    rlYjfkView.setOnClickListener(null);
    rlYjfkView = null;
  }
}
