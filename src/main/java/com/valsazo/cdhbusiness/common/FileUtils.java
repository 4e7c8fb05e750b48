/*
 * Three helpers: reading a whole asset as UTF-8 text, summing file sizes under a directory tree,
 * and turning a byte count into a short size string with a unit.
 */
package com.valsazo.cdhbusiness.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * @Decription: 文件工具
 */
public class FileUtils {

    /**
     * 读取 assets 下的文本文件，读不到时返回 null
     */
    public static String getFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            // Bytes are collected first and decoded once at the end. A multi-byte UTF-8 character
            // split across two 4096-byte reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 目录下所有文件的字节数（含子目录），目录为 null 或不存在时为 0
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return 0;
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                } else if (file.isDirectory()) {
                    size += getDirSize(file);
                }
            }
        }
        return size;
    }

    /**
     * 字节数转成 B、KB、MB 或 GB
     */
    public static String formatFileSize(long fileS) {
        // Pattern #.00 always gives two decimals: 1536 bytes is 1536/1024 = 1.5, shown as 1.50KB.
        // Near a boundary, rounding can show the next unit's size, so 1048575 bytes gives
        // 1023.999..., shown as 1024.00KB.
        DecimalFormat df = new DecimalFormat("#.00");
        // Counts under 1024, including 0 and negatives, print as whole bytes without decimals.
        if (fileS < 1024) {
            return fileS + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "MB";
        }
        return df.format((double) fileS / 1073741824) + "GB";
    }
}
