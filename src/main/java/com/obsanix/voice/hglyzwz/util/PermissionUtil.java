/*
 * Checks and requests the permission to draw over other apps. Below Android 6.0 (API 23) it is
 * granted at install, so the check passes. From 6.0 on, Settings.canDrawOverlays decides, and
 * openSetting opens this app's page in the settings screen.
 */
package com.obsanix.voice.hglyzwz.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay (悬浮窗) permission: whether this app may draw over other apps, and its settings page.
 */
public class PermissionUtil {
    public static boolean isFloatWindowOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return Settings.canDrawOverlays(context);
    }

    public static void openSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // No new-task flag is added, so context should be an Activity.
        context.startActivity(intent);
    }
}
