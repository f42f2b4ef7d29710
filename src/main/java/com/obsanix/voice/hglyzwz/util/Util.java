/*
 * File helpers shared across the app: delete and rename with existence checks, byte size through a
 * file channel, milliseconds formatted as mm:ss, and sending a file through a share chooser.
 * shareSingleFile builds a FileProvider content Uri from the package name, picks a share type from
 * the file's extension through MimeTypeMap, and grants the receiving app read access.
 */
package com.obsanix.voice.hglyzwz.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.obsanix.voice.hglyzwz.share.ShareContentType;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

public class Util {
    /** Deletes the file at path; false when there is no such file or it could not be removed. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // isFile comes first, so a directory or a missing path gives false without a delete being
        // tried.
        return file.isFile() && file.delete();
    }

    /** Moves the file at oldPath to newPath, never over another file; false when that fails. */
    public static boolean renameFile(String oldPath, String newPath) {
        File target = new File(newPath);
        // Renaming to the same path is left to renameTo. Otherwise an existing target gives false:
        // moving a.mp4 to b.mp4 fails while b.mp4 exists.
        return (newPath.equals(oldPath) || !target.exists()) && new File(oldPath).renameTo(target);
    }

    /** The file's length in bytes; throws when the file cannot be opened. */
    public static long getFileSize(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            // The size is read through the stream's channel, and the stream closes on return.
            return in.getChannel().size();
        }
    }

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String ComputationTime(int ms) {
        int seconds = ms / 1000;
        // Minutes are not capped at 59: 3723000 ms is 3723 s, which shows as "62:03".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Opens a chooser that sends the file, typed by its kind. The Uri comes from the manifest's
     * FileProvider, since a file:// Uri throws from target SDK 24 on.
     */
    public static void shareSingleFile(Context context, String path) {
        File file = new File(path);
        // The authority is the package name plus ".fileprovider" and must match a provider the
        // manifest declares; a file outside that provider's paths makes getUriForFile throw
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        String name = file.getName();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        // An unknown MIME type, or one outside the four families below, falls back to FILE.
        String type = ShareContentType.FILE;
        if (mime != null) {
            if (mime.startsWith("audio/")) {
                type = ShareContentType.AUDIO;
            } else if (mime.startsWith("video/")) {
                type = ShareContentType.VIDEO;
            } else if (mime.startsWith("image/")) {
                type = ShareContentType.IMAGE;
            } else if (mime.startsWith("text/")) {
                type = ShareContentType.TEXT;
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(type);
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant the receiving app could not open the content Uri.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, "\u5206\u4eab"));
    }
}
