package com.cs090.agent.activity.webview;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具：提供主线程 Handler（QQ 分享需在主线程调用）
 */
public class ThreadManager {

    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
