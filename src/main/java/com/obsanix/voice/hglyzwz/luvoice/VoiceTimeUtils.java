package com.obsanix.voice.hglyzwz.luvoice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VoiceTimeUtils {
    /**
     * The current time down to the second as a file name, e.g. "20210311180000"; two calls in
     * different seconds never give the same name.
     */
    public static String getTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
