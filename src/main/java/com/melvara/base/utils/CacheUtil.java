/*
 * Measures and empties the app's internal cache folder, plus the external one while external
 * storage is mounted. Both walks recurse through subfolders, and the byte total is turned into
 * rounded text with a unit.
 */
package com.melvara.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's internal and external cache folders.
 */
public class CacheUtil {

    private CacheUtil() {
    }

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        // A null or missing folder counts as zero, so an absent external cache adds nothing.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles gives null when a folder cannot be listed, and that folder then counts as
        // empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    // empties the folder but keeps it
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied before delete is called, since a folder is only deleted once
            // empty; the top folder itself is never deleted.
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * e.g. 0K, 512.00KB, 1.25MB, 2.00GB
     */
    private static String getFormatSize(long size) {
        double kb = size / 1024.0;
        // Anything under 1024 bytes reads as 0K. For example, 1310720 bytes is 1280 KB, then 1.25
        // MB, giving 1.25MB.
        if (kb < 1) return "0K";
        if (kb < 1024) return scale2(kb) + "KB";
        double mb = kb / 1024;
        if (mb < 1024) return scale2(mb) + "MB";
        double gb = mb / 1024;
        if (gb < 1024) return scale2(gb) + "GB";
        return scale2(gb / 1024) + "TB";
    }

    private static String scale2(double value) {
        // Double.toString gives the shortest decimal form, so half-up rounding works on the
        // printed digits, e.g. 0.125 gives 0.13.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
