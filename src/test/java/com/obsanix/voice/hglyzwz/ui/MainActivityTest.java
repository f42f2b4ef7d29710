package com.obsanix.voice.hglyzwz.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsFourTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup bar = activity.findViewById(R.id.bottom_bar);
        assertEquals(4, bar.getChildCount());
        assertTrue(activity.findViewById(R.id.iv_luyin).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.bannerContainer).getVisibility());
    }
}
