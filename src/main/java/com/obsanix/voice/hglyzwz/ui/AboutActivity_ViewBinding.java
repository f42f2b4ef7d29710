/*
 * Connects AboutActivity's layout to its fields and click handler. The constructor looks up the
 * version and title TextViews and routes clicks on the return icon and terms text to onClick.
 * unbind reverses all of this. The one-argument form searches the activity's whole decor view.
 * Views that carry listeners are kept in fields so unbind can detach them.
 */
package com.obsanix.voice.hglyzwz.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voice.hglyzwz.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View ivReturnView;

  private View tvFwxyView;

  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // text names the field in that error.
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    ivReturnView = view;
    // The debouncing listener drops a click that follows another too quickly, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fwxy, "method 'onClick'");
    tvFwxyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_version = null;
    target.tv_title = null;

    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    tvFwxyView.setOnClickListener(null);
    tvFwxyView = null;
  }
}
