/*
 * Looks up this app's package info by its own package name and returns its versionName.
 */
package com.valsazo.cdhbusiness.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * @Decription: 应用信息
 */
public class CommonUtils {

    /**
     * 版本名称，读不到时返回 ""
     */
    public static String getVersionName(Context context) {
        String verName = "";
        try {
            // Flag 0 asks for no extra package details. A versionName that is itself null is
            // returned as is.
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verName;
    }
}
