/*
 * Thin wrappers over a private SharedPreferences file named by the caller. Getters return defValue
 * when the key is missing. Every setter and delete uses apply, which updates memory at once and
 * writes to disk asynchronously.
 */
package com.cs090.agent.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写（文件名由调用方给出，本应用统一为 "CS090Agent"）
 */
public class PreferencesUtils {

    private static SharedPreferences getPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(Context context, String fileName, String key, String defValue) {
        return getPreferences(context, fileName).getString(key, defValue);
    }

    public static void setStringPreference(Context context, String fileName, String key, String value) {
        getPreferences(context, fileName).edit().putString(key, value).apply();
    }

    /**
     * getBoolean throws ClassCastException if the key holds a value of another type, so each key
     * must keep a single type.
     */
    public static boolean getBooleanPreference(Context context, String fileName, String key, boolean defValue) {
        return getPreferences(context, fileName).getBoolean(key, defValue);
    }

    public static void setBooleanPreference(Context context, String fileName, String key, boolean value) {
        getPreferences(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static void deleteStringPreference(Context context, String fileName, String key) {
        getPreferences(context, fileName).edit().remove(key).apply();
    }
}
