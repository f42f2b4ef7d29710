/*
 * Binds the title, time and size TextViews and the type ImageView of a file row into a
 * FileAdapter.ViewHolder, checking each one for presence and type. On unbind it nulls all four
 * fields.
 */
package com.obsanix.voice.hglyzwz.adpater;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voice.hglyzwz.R;

public class FileAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FileAdapter.ViewHolder target;

  @UiThread
  public FileAdapter$ViewHolder_ViewBinding(FileAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
    target.iv_type = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'iv_type'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileAdapter.ViewHolder target = this.target;
    // The target reference is cleared before the fields, so a repeated unbind fails at this guard.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_time = null;
    target.tv_size = null;
    target.iv_type = null;
  }
}
