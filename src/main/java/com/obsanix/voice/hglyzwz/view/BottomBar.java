/*
 * Switches the fragments of its FragmentActivity from a row of tabs. Callers chain setContainer,
 * setTitleBeforeAndAfterColor and addItem, then call build once. build makes one equal-width item
 * view for each fragment class added and selects item 0. Each tap runs select as one transaction:
 * it hides the old fragment, creates the new one on first use under its index as tag or shows it
 * again, and recolours every item. The context must be a FragmentActivity, and items added after
 * build get no view.
 */
package com.obsanix.voice.hglyzwz.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar. Each item shows an icon over a title; a tap shows that item's fragment in the
 * container (made once, then shown or hidden) and swaps the icons and title colours. The first
 * item is selected by build().
 */
public class BottomBar extends LinearLayout {
    /**
     * The ViewGroup id fragments are added to; it must be set before build.
     */
    private int containerId;
    private int titleColorBefore;
    private int titleColorAfter;
    /**
     * These four lists run in parallel: index i describes item i, in the order addItem was called.
     */
    private final List<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Integer> iconsBefore = new ArrayList<>();
    private final List<Integer> iconsAfter = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titleViews = new ArrayList<>();
    /**
     * One slot per item, null until that item's fragment is created or found by its tag.
     */
    private Fragment[] fragments;
    /**
     * -1 until the first select, which uses it to run the tag lookup once.
     */
    private int current = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar setContainer(int containerId) {
        this.containerId = containerId;
        return this;
    }

    public BottomBar setTitleBeforeAndAfterColor(String before, String after) {
        // Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException for
        // text it cannot parse.
        titleColorBefore = Color.parseColor(before);
        titleColorAfter = Color.parseColor(after);
        return this;
    }

    public BottomBar addItem(Class<? extends Fragment> fragmentClass, String title, int iconBefore, int iconAfter) {
        fragmentClasses.add(fragmentClass);
        titles.add(title);
        iconsBefore.add(iconBefore);
        iconsAfter.add(iconAfter);
        return this;
    }

    public void build() {
        // Sized from the classes added so far.
        fragments = new Fragment[fragmentClasses.size()];
        for (int i = 0; i < fragmentClasses.size(); i++) {
            final int index = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            item.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            item.addView(title);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            icons.add(icon);
            titleViews.add(title);
            // Width 0 with weight 1 splits the bar evenly, so four items get a quarter each.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(0);
    }

    private void select(int index) {
        // Tapping the current item does nothing, so its fragment is not added twice.
        if (index == current) return;
        FragmentActivity activity = (FragmentActivity) getContext();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Once current is set after the first select, the loop condition is false from the start,
        // so the lookup runs only once.
        for (int i = 0; current < 0 && i < fragments.length; i++) {
            // A recreated activity gets back the items' fragments it had: they are reused, hidden.
            fragments[i] = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (fragments[i] != null) transaction.hide(fragments[i]);
        }
        // Only the previously shown fragment needs hiding, since the others were hidden when it
        // was shown.
        if (current >= 0) transaction.hide(fragments[current]);
        if (fragments[index] == null) {
            try {
                // newInstance needs a public constructor with no arguments; any failure is
                // rethrown unchecked.
                fragments[index] = fragmentClasses.get(index).newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The tag is the item index, which the lookup above depends on after the activity is
            // recreated.
            transaction.add(containerId, fragments[index], String.valueOf(index));
        } else {
            transaction.show(fragments[index]);
        }
        // commit runs later on the main thread, and throws IllegalStateException when called after
        // the activity has saved its state.
        transaction.commit();
        current = index;
        for (int i = 0; i < icons.size(); i++) {
            // Every item is recoloured, so exactly one shows its "after" icon and colour.
            icons.get(i).setImageResource(i == index ? iconsAfter.get(i) : iconsBefore.get(i));
            titleViews.get(i).setTextColor(i == index ? titleColorAfter : titleColorBefore);
        }
    }
}
