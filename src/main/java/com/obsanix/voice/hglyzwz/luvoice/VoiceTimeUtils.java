package com.obsanix.voice.hglyzwz.luvoice;

public class VoiceTimeUtils {
    public static String getTime() { return ""; }
}
