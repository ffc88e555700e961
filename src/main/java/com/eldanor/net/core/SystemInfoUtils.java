package com.eldanor.net.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.eldanor.net.utils.AbScreenUtils;

import java.util.List;

public class SystemInfoUtils {

    private final Context context;

    private SystemInfoUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SystemInfoUtils getInstance(Context context) {
        return new SystemInfoUtils(context);
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 手机厂商 */
    public String getVendor() {
        return Build.MANUFACTURER;
    }

    /** 系统版本号 */
    public String getMobileSystenmVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getMacAddress() {
        return MetaUtils.getLocalMacAddress(context);
    }

    public static String getMobileMODEL() {
        return Build.MODEL;
    }

    public static int getScreenWidth(Context context) {
        return AbScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return AbScreenUtils.getScreenHeight(context);
    }

    /** 本应用不在前台时为 true */
    public static boolean isBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
