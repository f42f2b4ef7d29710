package com.obsanix.voice.hglyzwz.bdtts;

import android.content.Context;

public class InFileStream {
    public static void setContext(Context context) { }
}
