/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. Both public methods walk the directory trees recursively, through
 * getSize and deleteContents.
 */
package org.sydarel.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;

/**
 * 缓存 辅助类：应用内部缓存目录和外部缓存目录。
 */
public class CacheUtil {

    /**
     * 缓存总大小，如 "1.23 MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir may still return null here, which getSize counts as 0 bytes.
            size += getSize(context.getExternalCacheDir());
        }
        // Turns the byte total into a short readable size string for the context's locale.
        return Formatter.formatFileSize(context, size);
    }

    /**
     * 清空缓存目录中的内容（目录本身保留）
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A plain file counts by its length; a directory counts by the sum of its children,
            // found recursively.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error, and that directory then counts as empty.
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // A null directory or an unreadable listing means nothing is deleted; failed deletes are
        // ignored.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Emptying a directory first is needed because File.delete fails on a non-empty
            // directory.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
