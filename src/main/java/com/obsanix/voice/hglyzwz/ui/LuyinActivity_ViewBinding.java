/*
 * Binds LuyinActivity's package-private view fields to the views in its layout and routes clicks
 * on save, again and return to its onClick method. Each lookup fails through ButterKnife's Utils
 * if an id is missing or has the wrong type. The clickable views are kept in fields so that unbind
 * can detach their listeners and release every reference.
 */
package com.obsanix.voice.hglyzwz.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.luvoice.VoiceLineView;

public class LuyinActivity_ViewBinding implements Unbinder {
  private LuyinActivity target;

  private View btnSaveView;
  private View btnAgainView;
  private View ivReturnView;

  @UiThread
  public LuyinActivity_ViewBinding(LuyinActivity target) {
    // Without an explicit source view, all ids are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LuyinActivity_ViewBinding(final LuyinActivity target, View source) {
    this.target = target;

    View view;
    target.mVolumeIv = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'mVolumeIv'", ImageView.class);
    target.mIvPauseContinue = Utils.findRequiredViewAsType(source, R.id.iv_continue_or_pause, "field 'mIvPauseContinue'", ImageView.class);
    target.tv_complete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tv_complete'", TextView.class);
    // The same found view is cast into the field and also given the click listener, so each id is
    // looked up only once.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onClick'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
    btnSaveView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in a quick burst, so one tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_again, "field 'btn_again' and method 'onClick'");
    target.btn_again = Utils.castView(view, R.id.btn_again, "field 'btn_again'", Button.class);
    btnAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.voicLine = Utils.findRequiredViewAsType(source, R.id.voicLine, "field 'voicLine'", VoiceLineView.class);
    target.mRecordHintTv = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'mRecordHintTv'", TextView.class);
    target.tv_statu = Utils.findRequiredViewAsType(source, R.id.tv_statu, "field 'tv_statu'", TextView.class);
    target.tv_statu1 = Utils.findRequiredViewAsType(source, R.id.tv_statu1, "field 'tv_statu1'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // iv_return has no field in the activity; only its click is bound, which is why the message
    // names just the method.
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    ivReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LuyinActivity target = this.target;
    // A second unbind call throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVolumeIv = null;
    target.mIvPauseContinue = null;
    target.tv_complete = null;
    target.btn_save = null;
    target.btn_again = null;
    target.voicLine = null;
    target.mRecordHintTv = null;
    target.tv_statu = null;
    target.tv_statu1 = null;
    target.tv_title = null;

    // Listeners are removed before the view references are dropped, so the views no longer point
    // back at the activity.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnAgainView.setOnClickListener(null);
    btnAgainView = null;
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
  }
}
