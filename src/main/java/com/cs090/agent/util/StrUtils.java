package com.cs090.agent.util;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StrUtils {

    /** 所有参数都不为 null 且不为空串时返回 true */
    public static boolean areNotEmpty(String... values) {
        // With no arguments, the loop does not run and the method returns true.
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    /** 本地文件路径转成 ImageLoader 可用的 uri */
    public static String getLocalUrl(String path) {
        return "file://" + path;
    }
}
