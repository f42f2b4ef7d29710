/*
 * Wires a ScreenFrag instance to its inflated layout for ButterKnife. The constructor fills seven
 * view fields, and three of those views (tv_hplz, tv_splz and ll_luping) also get debouncing click
 * listeners that forward to target.onClick. unbind nulls the fields, detaches the three listeners
 * and throws if called a second time.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voice.hglyzwz.R;

public class ScreenFrag_ViewBinding implements Unbinder {
  private ScreenFrag target;

  /**
   * Kept only so unbind can remove the listeners from the same view objects it attached them to.
   */
  private View tvHplzView;

  private View tvSplzView;

  private View llLupingView;

  public ScreenFrag_ViewBinding(final ScreenFrag target, View source) {
    this.target = target;

    View view;
    target.switch_mode = Utils.findRequiredViewAsType(source, R.id.switch_mode, "field 'switch_mode'", Switch.class);
    target.mRecordBtu = Utils.findRequiredViewAsType(source, R.id.record_tv, "field 'mRecordBtu'", TextView.class);
    target.iv_luzhi = Utils.findRequiredViewAsType(source, R.id.iv_luzhi, "field 'iv_luzhi'", ImageView.class);
    // A view that is both a field and a click target is looked up once. castView then checks that
    // it is a TextView, failing with the field description otherwise, and the same object gets the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_hplz, "field 'tv_hplz' and method 'onClick'");
    target.tv_hplz = Utils.castView(view, R.id.tv_hplz, "field 'tv_hplz'", TextView.class);
    tvHplzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_splz, "field 'tv_splz' and method 'onClick'");
    target.tv_splz = Utils.castView(view, R.id.tv_splz, "field 'tv_splz'", TextView.class);
    tvSplzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_luping, "field 'll_luping' and method 'onClick'");
    target.ll_luping = Utils.castView(view, R.id.ll_luping, "field 'll_luping'", LinearLayout.class);
    llLupingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_lptime = Utils.findRequiredViewAsType(source, R.id.tv_lptime, "field 'tv_lptime'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local before nulling the field lets a second call detect the cleared
    // state and throw.
    ScreenFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switch_mode = null;
    target.mRecordBtu = null;
    target.iv_luzhi = null;
    target.tv_hplz = null;
    target.tv_splz = null;
    target.ll_luping = null;
    target.tv_lptime = null;

    tvHplzView.setOnClickListener(null);
    tvHplzView = null;
    tvSplzView.setOnClickListener(null);
    tvSplzView = null;
    llLupingView.setOnClickListener(null);
    llLupingView = null;
  }
}
