/*
 * Returns the context's external cache directory directly, with no version check or fallback.
 */
package com.valsazo.cdhbusiness.common;

import android.content.Context;

import java.io.File;

/**
 * @Decription: 按系统版本调用的方法
 */
public class MethodsCompat {

    /**
     * 外部缓存目录，没有外部存储时为 null
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
