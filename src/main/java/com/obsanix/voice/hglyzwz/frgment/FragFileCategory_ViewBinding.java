/*
 * Puts the three views FragFileCategory reads, looked up by their layout ids, into its fields and
 * clears them again in unbind. findRequiredViewAsType fails with the quoted field name if an id is
 * missing or the view has another type.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voice.hglyzwz.R;

public class FragFileCategory_ViewBinding implements Unbinder {
    private FragFileCategory target;

    public FragFileCategory_ViewBinding(FragFileCategory target, View source) {
        this.target = target;

        target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", RecyclerView.class);
        target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipeRefreshView, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
        target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FragFileCategory target = this.target;
        // unbind may run only once: the target is cleared first, so a second call throws instead
        // of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xreyclerview = null;
        target.swipeRefreshView = null;
        target.ll_nodata = null;
    }
}
