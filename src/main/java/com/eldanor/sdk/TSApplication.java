/*
 * Forwards the app's lifecycle callbacks to the TSSDK singleton, but only in the app's main
 * process, so secondary processes don't initialise the SDK again. onCreate is the exception:
 * onAppCreateAll runs in every process, before onAppCreate, which runs only in the main process.
 */
package com.eldanor.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.eldanor.sdk.log.Log;

public class TSApplication extends Application {
    private static final String TAG = "TSSDK";

    /**
     * Finds this process's name by matching its pid against the running-process list. Returns an
     * empty string if no entry matches, which makes isMainProcess return false.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        for (ActivityManager.RunningAppProcessInfo procInfo : ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                processName = procInfo.processName;
            }
        }
        return processName;
    }

    /**
     * The main process is the one whose name equals the package name. Any exception during the
     * lookup, such as a null process list, counts as the main process, so the SDK hooks still run.
     */
    private boolean isMainProcess(Context context) {

        try {
            String packageName = context.getPackageName();
            String processName = getCurrentProcessName(context);

            if (packageName.equals(processName)) {
                return true;
            }

            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (isMainProcess(base)) {
            TSSDK.getInstance().onAppAttachBaseContext(this, base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isMainProcess(this)) {
            TSSDK.getInstance().onAppConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        TSSDK.getInstance().onAppCreateAll(this);

        if (isMainProcess(this)) {
            TSSDK.getInstance().onAppCreate(this);
        } else {
            Log.d(TAG, "application oncreate called in sub process. do not init again...");
        }
    }

    @Override
    public void onTerminate() {
        if (isMainProcess(this)) {
            TSSDK.getInstance().onTerminate();
        }
    }

}
