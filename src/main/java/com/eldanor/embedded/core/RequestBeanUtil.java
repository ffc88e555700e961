/*
 * Works out device identity values once, when the first instance is built. The device id is the
 * IMEI or, failing that, the MAC address with its colons removed. It also takes an MD5 digest of
 * that id plus a fixed suffix, and the app's version code and name. imei and end are static, so
 * all callers share them.
 */
package com.eldanor.embedded.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import com.eldanor.net.core.MD5Utils;
import com.eldanor.net.core.SystemInfoUtils;

public class RequestBeanUtil {

    private static RequestBeanUtil ourInstance;
    private static String imei;
    private String versionAndVersionName="1_1.0";
    private static String end;

    public static String getImei() {
        return imei;
    }

    /**
     * Replaces only imei; end keeps the digest of the id in use when the instance was built.
     */
    public static void setImei(String imei) {
        RequestBeanUtil.imei = imei;
    }

    public static RequestBeanUtil getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new RequestBeanUtil(context);
        }
        return ourInstance;
    }

    private RequestBeanUtil(Context context) {
        imei = MetaUtils.getIMEI(context);
        // Without an IMEI the MAC address serves as device id
        if (imei == null || imei.equals("")) {
            // e.g. a MAC of "aa:bb:cc:dd:ee:ff" gives the id "aabbccddeeff".
            imei = SystemInfoUtils.getInstance(context).getMacAddress().replaceAll(":", "");
        }
       String md5String = imei + "YOUR_SIGN_SALT";
        // The digest uses the final id, so it reflects the MAC fallback when that was taken.
        end = MD5Utils.stringToMD5(md5String);
        Log.v("infoo", "imei   shi " + imei);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // e.g. versionCode 3 with versionName "2.1" gives "3_2.1"; if the package lookup
            // fails, the value stays "1_1.0".
            versionAndVersionName = packageInfo.versionCode+"_"+packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
