/*
 * Fills tv_title and routes clicks on the three image buttons to FragHome.onClick through
 * DebouncingOnClickListener, which ignores clicks that come in quick succession, so one tap does
 * not start two activities. The button views are kept in fields only so that unbind can detach
 * their listeners later.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voice.hglyzwz.R;

public class FragHome_ViewBinding implements Unbinder {
    private FragHome target;

    /**
     * Each button is kept so unbind can remove its listener; the listeners capture target and
     * would otherwise keep the fragment reachable from the views.
     */
    private View luyinzxView;

    private View luyinView;

    private View localView;

    public FragHome_ViewBinding(final FragHome target, View source) {
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_luyinzx, "method 'onClick'");
        luyinzxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_luyin, "method 'onClick'");
        luyinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_local, "method 'onClick'");
        localView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FragHome target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;

        // The listeners must be detached because they call target.onClick; a second unbind throws
        // above, before reaching these views.
        luyinzxView.setOnClickListener(null);
        luyinzxView = null;
        luyinView.setOnClickListener(null);
        luyinView = null;
        localView.setOnClickListener(null);
        localView = null;
    }
}
