/*
 * Identifies the current process and thread. The process name is found by matching this pid among
 * ActivityManager's running processes, and the process counts as main when that name equals the
 * package name.
 */
package com.solririo.helper.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

public class ProcessUtil {

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String procName = "";
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If no entry matches, procName stays "", which isMainProcess treats as not main.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                procName = appProcess.processName;
            }
        }
        return procName;
    }

    /**
     * 判断是否主进程
     *
     * @return
     */
    public static boolean isMainProcess(Context context) {

        try {
            String packageName = context.getPackageName();
            String procName = getCurrentProcessName(context);

            // A null process list throws inside this try.
            return packageName.equals(procName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure is treated as the main process.
        return true;
    }

    public static boolean isMainThread() {
        // True only when called on the thread that owns the main looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
