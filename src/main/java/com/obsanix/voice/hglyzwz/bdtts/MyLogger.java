package com.obsanix.voice.hglyzwz.bdtts;

import android.os.Handler;

public class MyLogger {
    public static void setHandler(Handler handler) { }
}
