package com.obsanix.voice.hglyzwz.util;

import android.content.Context;

public class PermissionUtil {
    public static boolean isFloatWindowOpAllowed(Context context) { return false; }

    public static void openSetting(Context context) { }
}
