/*
 * Binds the row views of the video list holder. The constructor looks up each required view by its
 * resource id in the row's source view and assigns it to the matching holder field, checked
 * against that field's type. unbind() empties those fields and can run only once per binding.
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

public class RecyclerVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; it is set to null on unbind so a second unbind can be detected.
   */
  private RecyclerVideoAdapter.ViewHolder target;

  @UiThread
  public RecyclerVideoAdapter$ViewHolder_ViewBinding(RecyclerVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing or the view has
    // the wrong type, so a layout mismatch shows up here rather than as a null field later.
    target.iv_video = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'iv_video'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv_crop = Utils.findRequiredViewAsType(source, R.id.iv_crop, "field 'iv_crop'", ImageView.class);
    target.tv_long = Utils.findRequiredViewAsType(source, R.id.tv_long, "field 'tv_long'", TextView.class);
    target.tv_update = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tv_update'", ImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecyclerVideoAdapter.ViewHolder target = this.target;
    // Because the target is cleared before the fields, a second call always reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_video = null;
    target.tv_name = null;
    target.tv_time = null;
    target.iv_crop = null;
    target.tv_long = null;
    target.tv_update = null;
    target.iv_delete = null;
    target.iv_share = null;
  }
}
