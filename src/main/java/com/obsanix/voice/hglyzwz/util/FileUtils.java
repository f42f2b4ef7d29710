package com.obsanix.voice.hglyzwz.util;

import java.text.SimpleDateFormat;

public class FileUtils {
    public static String Timedate(SimpleDateFormat format, String time) { return ""; }

    public static boolean renameFile(String oldPath, String newPath) { return false; }

    public static boolean deleteFile(String path) { return false; }
}
