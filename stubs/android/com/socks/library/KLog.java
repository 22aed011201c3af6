// Stand-in for KLog (com.socks.library): writes through android.util.Log; no JSON/XML formatting, no stack-trace header.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static boolean sShowLog = true;

    private KLog() {
    }

    /** false turns every log call into a no-op */
    public static void init(boolean isShowLog) {
        sShowLog = isShowLog;
    }

    public static void i(String tag, Object... objects) {
        if (sShowLog) {
            Log.i(tag, message(objects));
        }
    }

    public static void d(String tag, Object... objects) {
        if (sShowLog) {
            Log.d(tag, message(objects));
        }
    }

    public static void e(String tag, Object... objects) {
        if (sShowLog) {
            Log.e(tag, message(objects));
        }
    }

    /**
     * Joins all arguments on one line, separated by single spaces; KLog itself prints several
     * arguments one per line, each numbered.
     */
    private static String message(Object[] objects) {
        if (objects == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.valueOf(objects[i]));
        }
        return sb.toString();
    }
}
