/*
 * Gives the device a fixed identifier. sync reads it from a private preferences file or, on first
 * run, generates and stores it, then publishes it in static volatile fields. Before sync has run,
 * getOpenUDID returns null and isInitialized returns false.
 */
package com.cs090.agent.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;

/**
 * 设备唯一标识（OpenUDID）：第一次 sync 时生成并保存在自己的 SharedPreferences 里，以后一直不变。
 * 优先用 ANDROID_ID，它不可用时用随机的 64 位十六进制数。不访问网络。
 */
public class OpenUDID_manager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    /** 部分机型所有设备都返回的同一个 ANDROID_ID，不能用来区分设备 */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    private static volatile String openUDID;
    private static volatile boolean initialized = false;

    /**
     * 读取保存的 id，没有则生成并保存
     */
    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = generate(context);
            prefs.edit().putString(PREF_KEY, id).apply();
        }
        // openUDID is written before initialized. A thread that sees initialized as true through
        // the volatile read therefore also sees the id.
        openUDID = id;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * sync 之前返回 null
     */
    public static String getOpenUDID() {
        return openUDID;
    }

    private static String generate(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is used only when it is present, at least 15 characters long and not the
        // shared value. Otherwise a random 64-bit value is formatted as 16 zero-padded hex digits.
        if (androidId != null && androidId.length() >= 15 && !BAD_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        return String.format("%016x", new SecureRandom().nextLong());
    }
}
