/*
 * Builds and shows a single-choice list dialog at the bottom of the screen, with an optional title
 * and a cancel row. Every shorter overload fills in an empty title or a null cancel listener, or
 * both, and hands off to the full show(). The full show() inflates one row per item, marks the row
 * at selectedIndex with a check and returns the dialog already shown. Tapping a row moves the
 * check, reports its index to the listener and dismisses; the cancel row dismisses and then calls
 * the optional cancel listener.
 */
package com.obsanix.voice.hglyzwz.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.R;

import java.util.List;

public class CommonSelectDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Works like show without a title or cancel listener, but takes a List and does not return the
     * dialog. An empty list shows only the cancel row.
     */
    public static void showList(final Context context, final int selectedIndex,
                                final OnItemSelectedListener listener, List<String> items) {
        show(context, selectedIndex, "", listener, items.toArray(new String[0]));
    }

    public static Dialog show(final Context context, final int selectedIndex,
                              final OnItemSelectedListener listener, String... items) {
        return show(context, selectedIndex, "", listener, null, items);
    }

    public static Dialog show(final Context context, final int selectedIndex, String title,
                              final OnItemSelectedListener listener, String... items) {
        return show(context, selectedIndex, title, listener, null, items);
    }

    public static Dialog show(final Context context, final int selectedIndex,
                              final OnItemSelectedListener listener, final OnCancelListener cancelListener, String... items) {
        return show(context, selectedIndex, "", listener, cancelListener, items);
    }

    public static Dialog show(final Context context, final int selectedIndex, String title,
                              final OnItemSelectedListener listener, final OnCancelListener cancelListener, final String... items) {
        // Touching outside or pressing back also closes the dialog, but only the cancel row calls
        // cancelListener.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_bond).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_common_select, null);

        View viewLine = layout.findViewById(R.id.view_line);
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        // An empty or null title hides both the title and its divider.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        final LinearLayout linItems = layout.findViewById(R.id.lin_items);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            String itemName = items[i];
            View view = inflater.inflate(R.layout.item_common_select, null);
            TextView tvItemName = view.findViewById(R.id.tv_item_name);
            ImageView imgSelected = view.findViewById(R.id.img_selected);
            View viewBottom = view.findViewById(R.id.view_line);
            // The last row hides its bottom line with INVISIBLE, which keeps the line's space in
            // the layout.
            if (i == items.length - 1) {
                viewBottom.setVisibility(View.INVISIBLE);
            } else {
                viewBottom.setVisibility(View.VISIBLE);
            }

            tvItemName.setText(itemName);

            // A selectedIndex outside 0..items.length-1, such as -1, leaves every row unchecked.
            if (i == selectedIndex) {
                imgSelected.setVisibility(View.VISIBLE);
            } else {
                imgSelected.setVisibility(View.INVISIBLE);
            }
            // 添加点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds row i as child i of the container, the order in which the loop adds
                    // them, and shows the check only on the tapped row before the dialog closes.
                    for (int i = 0; i < items.length; i++) {
                        View itemView = linItems.getChildAt(i);
                        ImageView img = itemView.findViewById(R.id.img_selected);
                        if (i == position) {
                            img.setVisibility(View.VISIBLE);
                        } else {
                            img.setVisibility(View.INVISIBLE);
                        }
                    }
                    // listener is invoked without a null check, so each caller must pass one.
                    listener.onItemSelected(position);
                    dialog.dismiss();
                }
            });

            linItems.addView(view);
        }

        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        // setContentView comes after show() because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier. The width and gravity are then
        // applied to the live window.
        dialog.show();
        dialog.setContentView(layout);

        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        dialogWindow.setGravity(Gravity.BOTTOM);
        return dialog;

    }


}
