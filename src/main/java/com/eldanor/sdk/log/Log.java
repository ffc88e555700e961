package com.eldanor.sdk.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The SDK's log: errors always go to logcat, debug lines only while a debuggable app runs.
 */
public class Log {
    private static boolean debug = false;

    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void destory() {
        debug = false;
    }
}
