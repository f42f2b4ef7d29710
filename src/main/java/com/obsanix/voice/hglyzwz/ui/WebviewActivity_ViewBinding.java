/*
 * Binds a WebviewActivity's title text, web view and progress bar fields to views found under a
 * root view, and forwards debounced clicks on the return button to the activity's onClick. The
 * lookups are required, so a missing id or wrong view type fails during construction. unbind
 * reverses this by clearing the fields and the click listener, and a second call throws.
 */
package com.obsanix.voice.hglyzwz.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voice.hglyzwz.R;

public class WebviewActivity_ViewBinding implements Unbinder {
  private WebviewActivity target;

  private View ivReturnView;

  public WebviewActivity_ViewBinding(WebviewActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public WebviewActivity_ViewBinding(final WebviewActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'pb'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    // Kept so that unbind can detach the click listener from the same view.
    ivReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WebviewActivity target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.webview = null;
    target.pb = null;

    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
  }
}
