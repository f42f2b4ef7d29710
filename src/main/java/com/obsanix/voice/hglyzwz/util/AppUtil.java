/*
 * Static shortcuts that get the application context from App and read a string or color resource
 * through it.
 */
package com.obsanix.voice.hglyzwz.util;

import android.content.Context;

import com.obsanix.voice.hglyzwz.App;

public class AppUtil {

    public static Context getApplicationContext(){
        return App.getAppContext();
    }

    public static String getString(int id) {
        return getApplicationContext().getString(id);
    }

    public static int getColor(int id) {
        return getApplicationContext().getResources().getColor(id);
    }

}
