/*
 * Measures and empties the app's internal cache directory, and the external one when storage is
 * mounted. Both jobs walk the tree recursively, and sizes are turned into text with two decimal
 * places and a unit.
 */
package com.sx.themasseskpclient.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存目录的大小与清理
 */
public class FileCacheUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // External storage counts only when mounted; getExternalCacheDir may still return null,
        // which getFolderSize treats as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    //删除目录下的内容，目录本身保留
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Subdirectories are emptied first because File.delete does not remove a directory that
        // still holds files; failed deletes are ignored.
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDir(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        // A plain file gives its length; a directory gives the sum of its children, and an
        // unreadable listing counts as 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // Example: 1536 gives 1.5, printed as 1.5KB; 1048576 gives 1024 KB, which moves on to 1
        // and prints as 1MB.
        double value = size / 1024.0;
        int i = 0;
        // Stops at TB, so larger sizes show as many TB instead of running past the unit list.
        while (value >= 1024 && i < units.length - 1) {
            value = value / 1024;
            i++;
        }
        // Rounds half up to two places, then strips trailing zeros, so 1.00 prints as 1 and 2.50
        // as 2.5.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[i];
    }
}
