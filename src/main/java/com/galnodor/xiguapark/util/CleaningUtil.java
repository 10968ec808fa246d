/*
 * Measures and clears the app's internal cache, and also its external cache while external storage
 * is mounted. The walk is recursive. Clearing deletes everything inside the cache folders but
 * keeps the folders themselves.
 */
package com.galnodor.xiguapark.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清理
 */
public class CleaningUtil {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) return 0;
        File[] files = file.listFiles();
        // listFiles returns null for a plain file, which is then counted by its length. A null
        // folder counts as 0.
        if (files == null) return file.length();
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Children are deleted first, because File.delete does not remove a directory that
            // still has entries.
            deleteContents(f);
            f.delete();
        }
    }

    /**
     * 格式化大小，如 0.0B、12.5KB、1.2MB、1.0GB
     */
    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches GB. For example, 1536
        // gives 1.5KB, and 0 gives 0.0B.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device's language.
        return String.format(Locale.US, "%.1f", size) + units[i];
    }
}
