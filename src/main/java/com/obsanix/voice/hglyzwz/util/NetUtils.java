package com.obsanix.voice.hglyzwz.util;

import android.os.Bundle;

import java.util.Map;

import okhttp3.Response;

public class NetUtils {
    public static NetUtils getInstance() { return null; }

    public Response postDataSynToNet(Map<String, String> params, String url) { return null; }

    public static Bundle getSoftVersion(String url) { return null; }
}
