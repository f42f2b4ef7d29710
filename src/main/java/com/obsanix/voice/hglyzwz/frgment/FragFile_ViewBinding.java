/*
 * Looks up the tab strip (id tabs) and the pager (id pager) in the inflated layout and stores them
 * in FragFile's fields. unbind drops the target and nulls both fields, and a second unbind throws
 * because the target is already null.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voice.hglyzwz.R;

public class FragFile_ViewBinding implements Unbinder {
    private FragFile target;

    public FragFile_ViewBinding(FragFile target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        FragFile target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewpager = null;
    }
}
