package com.obsanix.voice.hglyzwz.util;

import android.content.Context;

import java.io.File;

public class Util {
    /** Deletes the file at path; false when there is no such file or it could not be removed. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Moves the file at oldPath to newPath; false when that fails. */
    public static boolean renameFile(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }

    /** The file's length in bytes; throws when the file cannot be opened. */
    public static long getFileSize(File file) throws Exception {
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            return in.getChannel().size();
        }
    }

    public static String ComputationTime(int ms) { return ""; }

    public static void shareSingleFile(Context context, String path) { }
}
