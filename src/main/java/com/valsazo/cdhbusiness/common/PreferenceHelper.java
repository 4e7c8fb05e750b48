/*
 * Reads and writes int and string values in the private "config" preferences file. A missing key
 * reads as 0 for int or "" for string.
 */
package com.valsazo.cdhbusiness.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Decription: SharedPreferences 读写（参数顺序：值在前，键在后）
 */
public class PreferenceHelper {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getint(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setint(Context context, int value, String key) {
        // commit writes synchronously before returning, so a following read sees the value, at the
        // cost of disk work on the calling thread.
        sp(context).edit().putInt(key, value).commit();
    }

    public static void setString(Context context, String value, String key) {
        sp(context).edit().putString(key, value).commit();
    }
}
