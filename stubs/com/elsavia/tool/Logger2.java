/*
 * Stand-in for the logger of the closed vendor SDK com.elsavia.sdk (not on Maven Central), used by
 * UsageTracker: writes to the Android log.
 */
package com.elsavia.tool;

import android.util.Log;

public final class Logger2 {
    private static final String TAG = "Logger2";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
