/*
 * Small file helpers: Timedate formats a time in seconds as a string, and the rename and delete
 * calls hand their work to Util, which holds their rules.
 */
package com.obsanix.voice.hglyzwz.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
    /**
     * time is in seconds since 1970, as VideoData stores it.
     */
    public static String Timedate(SimpleDateFormat format, String time) {
        // Seconds become the milliseconds Date takes, so "60" gives 60000 ms. A non-numeric string
        // throws NumberFormatException.
        return format.format(new Date(Long.parseLong(time) * 1000));
    }

    public static boolean renameFile(String oldPath, String newPath) {
        return Util.renameFile(oldPath, newPath);
    }

    public static boolean deleteFile(String path) {
        return Util.deleteFile(path);
    }
}
