/*
 * Stand-in for chlulib's FileUtils (the maker's own library, not served): folder sizes and
 * deletion.
 */
package com.bramefen.chlulib.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {
    public static long getDirSize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirSize(file) : file.length();
            }
        }
        return size;
    }

    /** The size as text: 0KB, 12KB, 1.5MB, 2GB. */
    public static String getFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }
}
