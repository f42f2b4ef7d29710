package com.obsanix.voice.hglyzwz.util;

import android.content.Context;

import java.io.File;

public class Util {
    public static boolean deleteFile(String path) { return false; }

    public static boolean renameFile(String oldPath, String newPath) { return false; }

    public static long getFileSize(File file) throws Exception { return 0; }

    public static String ComputationTime(int ms) { return ""; }

    public static void shareSingleFile(Context context, String path) { }
}
