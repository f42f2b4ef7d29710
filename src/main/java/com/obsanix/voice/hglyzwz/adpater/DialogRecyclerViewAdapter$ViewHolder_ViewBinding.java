/*
 * Binds the tv_name TextView of an inflated row into a DialogRecyclerViewAdapter.ViewHolder and
 * fails if the view is missing or has the wrong type. On unbind it clears that field again.
 */
package com.obsanix.voice.hglyzwz.adpater;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voice.hglyzwz.R;

public class DialogRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DialogRecyclerViewAdapter.ViewHolder target;

  @UiThread
  public DialogRecyclerViewAdapter$ViewHolder_ViewBinding(DialogRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogRecyclerViewAdapter.ViewHolder target = this.target;
    // The target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
  }
}
