/*
 * Writes messages to the Android log under one shared tag. log joins its arguments and always
 * writes at error level. d, i and e format with String.format; when an argument is missing they
 * log the exception and then the raw format string.
 */
package com.eldanor.net.core;

import android.util.Log;

import java.util.MissingFormatArgumentException;

/**
 * 日志输出控制
 */
public class Logger {

    public static final boolean DEBUG = true;
    private static final String TAG = "PAPA";

    public static void log(String... messages) {

        String finalMsg = "";
        for (int i = 0; i < messages.length; i++) {
            // Each message gets a leading space, so log("a", "b") writes " a b".
            finalMsg += " " + messages[i];
        }
        Log.e(TAG, finalMsg);
    }

    public static void d(String format, Object... args) {
        try {
            Log.d(TAG, String.format(format, args));
        } catch (MissingFormatArgumentException e) {
            Log.e(TAG, "papa.Log", e);
            Log.d(TAG, format);
        }
    }

    public static void i(String format, Object... args) {
        try {
            Log.i(TAG, String.format(format, args));
        } catch (MissingFormatArgumentException e) {
            Log.e(TAG, "papa.Log", e);
            Log.i(TAG, format);
        }
    }

    public static void e(String format, Object... args) {
        try {
            Log.e(TAG, String.format(format, args));
        } catch (MissingFormatArgumentException e) {
            Log.e(TAG, "papa.Log", e);
            Log.e(TAG, format);
        }
    }
}
