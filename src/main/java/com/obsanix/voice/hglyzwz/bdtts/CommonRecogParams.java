package com.obsanix.voice.hglyzwz.bdtts;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class CommonRecogParams {
    public Map<String, Object> fetch(SharedPreferences sp) { return new HashMap<>(); }

    public void initSamplePath(Context context) { }
}
