package com.eldanor.net.pa.Utile;

import android.util.Log;

public class LogUtil_ {

    private static final String TAG = "sdk_generic_use";

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** 统计相关日志 */
    public static void logStatis(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
