/*
 * Stand-in for LitePal's LitePalApplication (LitePal is not served by the registries). It keeps
 * the application context that DataSupport opens its database with.
 */
package org.litepal;

import android.content.Context;

/**
 * Unlike LitePal's class, this one does not extend Application.
 */
public class LitePalApplication {
    private static Context context;

    public static void initialize(Context context) {
        LitePalApplication.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
