package com.obsanix.voice.hglyzwz.luvoice;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {

    // Caches child views by id in a SparseArray stored as the parent view's tag.
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int resId) {
        // The tag must be null or a SparseArray<View>; any other tag throws ClassCastException.
        // Ids that aren't found are stored as null and looked up again on the next call.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        T view = (T) holder.get(resId);
        if (view == null) {
            view = convertView.findViewById(resId);
            holder.put(resId, view);
        }
        return view;
    }

}
