/*
 * Stand-in for the GDT ad SDK's manager (the SDK is not served by the registries). There is no
 * ad server here: initialising only records the app id.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager instance = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return instance;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return true;
    }
}
