/*
 * Checks MainActivity's bottom bar. Each of its four tabs shows its own page, and a recreated
 * activity opens on the first page. The test also covers the confirmation dialog that the back key
 * raises before the app closes, and an ad banner that is requested but stays hidden. start()
 * builds the activity and idles the looper once, and tap() clicks a bar child by index and idles
 * again.
 */
package com.obsanix.voice.hglyzwz.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void tap(MainActivity activity, int tab) {
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bottomBarShowsEachTabsPage() {
        MainActivity activity = start();
        ViewGroup bar = activity.findViewById(R.id.bottom_bar);
        String[] titles = {"录音", "录屏", "文件", "我的"};
        for (int i = 0; i < 4; i++) {
            // The second child of each bar item is its title TextView, and the titles appear in
            // index order 0 to 3.
            assertEquals(titles[i], ((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText());
        }
        assertTrue(activity.findViewById(R.id.iv_local).isShown());
        assertTrue(activity.findViewById(R.id.iv_luyinzx).isShown());
        assertTrue(activity.findViewById(R.id.iv_luyin).isShown());

        tap(activity, 1);
        assertTrue(activity.findViewById(R.id.record_tv).isShown());
        // Switching to 录屏 hides the recording tab's iv_luyin, so only one tab's page is visible at
        // a time.
        assertFalse(activity.findViewById(R.id.iv_luyin).isShown());

        tap(activity, 2);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertTrue(tabs.isShown());
        // 文件 has three inner tabs, and index 2 is 录屏, the index other tests use to reach the
        // screen recordings.
        assertEquals(3, tabs.getTabCount());
        assertEquals("我的录音", tabs.getTabAt(0).getText());
        assertEquals("实时转写", tabs.getTabAt(1).getText());
        assertEquals("录屏", tabs.getTabAt(2).getText());

        tap(activity, 3);
        assertTrue(activity.findViewById(R.id.rl_qchc).isShown());
        assertTrue(activity.findViewById(R.id.rl_about).isShown());
        // The 我的 page hides the 文件 TabLayout again.
        assertFalse(activity.findViewById(R.id.tabs).isShown());

        tap(activity, 0);
        assertTrue(activity.findViewById(R.id.iv_luyin).isShown());
    }

    @Test
    public void aRecreatedScreenShowsOneTabsPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get(), 2);
        // After recreation from tab 2, the new activity shows the first tab's page with the inner
        // tabs hidden. Tapping 文件 again shows ll_nodata, because no recordings are stored.
        MainActivity activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.iv_luyin).isShown());
        assertFalse(activity.findViewById(R.id.tabs).isShown());
        tap(activity, 2);
        assertTrue(activity.findViewById(R.id.ll_nodata).isShown());
    }

    @Test
    public void backAsksBeforeClosing() {
        MainActivity activity = start();
        // The back key is consumed, since onKeyDown returns true, and a dialog asks before the app
        // closes. The negative button keeps the activity open and the positive button finishes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否退出应用？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerIsAskedForButStaysHiddenWithoutAnAd() {
        MainActivity activity = start();
        assertTrue(App.isShowAd);
        ViewGroup container = activity.findViewById(R.id.bannerContainer);
        // The banner container receives one child but stays GONE, because no ad is delivered.
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        // App.between is true for two equal timestamps and false when the first one is a second
        // earlier than the second.
        assertTrue(App.between("2021-03-11 18:00:00", "2021-03-11 18:00:00"));
        assertFalse(App.between("2021-03-11 17:59:59", "2021-03-11 18:00:00"));
    }
}
