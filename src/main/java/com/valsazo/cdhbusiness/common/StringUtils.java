/*
 * Single null-safe emptiness check. A string of spaces counts as not empty.
 */
package com.valsazo.cdhbusiness.common;

/**
 * @Decription: 字符串工具
 */
public class StringUtils {

    /**
     * null 或 "" 都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
