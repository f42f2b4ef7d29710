/*
 * Robolectric test for the second bottom-bar tab: the two recording-mode labels, the float switch
 * and the start-recording button, with overlay permission denied from the start. A chosen mode is
 * saved, readable through App.getLzMode, and colors its label few_transparency while the other
 * label turns white. Turning the switch on without permission opens the overlay settings, and
 * starting a recording then shows a reminder dialog instead of the capture consent.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.*;
import com.obsanix.voice.hglyzwz.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenTabTest {
    private MainActivity activity;

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void modesRestyleAndPersistFloatSwitchAsksForOverlayPermission() {
        // Set before the activity is built, so the screen sees the permission as missing from its
        // first check.
        ShadowSettings.setCanDrawOverlays(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // Drops intents launched during startup, so the later null checks count only the test's
        // clicks.
        shadowOf(activity).clearNextStartedActivities();
        int chosen = activity.getResources().getColor(R.color.few_transparency);
        int white = activity.getResources().getColor(R.color.white);
        // tv_hplz is the chosen mode when the tab first opens; its value is 1.
        assertEquals(chosen, color(R.id.tv_hplz));
        click(R.id.tv_splz);
        assertEquals(2, App.getLzMode(activity));
        assertEquals(white, color(R.id.tv_hplz));
        assertEquals(chosen, color(R.id.tv_splz));
        click(R.id.tv_hplz);
        assertEquals(1, App.getLzMode(activity));
        assertEquals(white, color(R.id.tv_splz));

        // The switch starts on: the first click turns it off and starts nothing, and the second
        // turns it on and sends the user to overlay settings.
        click(R.id.switch_mode);
        assertFalse(App.getIsopenXF(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(R.id.switch_mode);
        assertTrue(App.getIsopenXF(activity));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        // 开始录屏 with the switch on and no permission: a reminder instead of the capture consent.
        click(R.id.ll_luping);
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限提醒", shadowOf(dialog).getTitle().toString());
        // The reminder's positive button opens the settings page for this package, as "package:"
        // plus the package name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("package:" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
