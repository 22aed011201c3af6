/*
 * Reads the app's own version name from the package manager and stores the device id in the shared
 * "CS090Agent" preferences file through PreferencesUtils.
 */
package com.cs090.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cs090.agent.BaseApplication;

/**
 * 设备及版本信息
 */
public class DeviceUtil {

    /** 当前应用的 versionName，取不到时返回 "" */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 保存设备id（"CS090Agent" / "devicId"，BaseApplication 与 NetHeaders 从这里读取） */
    public static void wirteDeviceIdToSP(String deviceId) {
        // Written with apply, so later reads in the same process see the value at once while the
        // disk write happens in the background.
        PreferencesUtils.setStringPreference(BaseApplication.getInstance(), "CS090Agent", "devicId", deviceId);
    }
}
