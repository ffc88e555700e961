/*
 * Reads SDK settings from the app's own manifest meta-data and derives device identifiers, with
 * small helpers for click throttling and for finding or launching other apps. Each settings getter
 * looks up this package's ApplicationInfo with GET_META_DATA, reads one key, and falls back to a
 * default such as 0, "" or "0" when the lookup or the read throws. The device-id methods chain
 * fallbacks: the IMEI from TelephonyManager (API 28 and below, with READ_PHONE_STATE), then the
 * Android ID, a MAC address, the OAID from SDKCenter, and last a digit string built from Build
 * field lengths. The Android ID and DataEyeID are kept in static fields, so the system is queried
 * once per process for the former and until a non-empty value is found for the latter.
 */
package com.eldanor.net.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.eldanor.net.pa.Utile.LogUtil_;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.utils.IphoneUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class MetaUtils {
    /**
     * Time of the last click that isFastClick accepted; rejected clicks leave it unchanged.
     */
    private static long lastClickTime;
    /**
     * Cache for getDataEyeID; once it holds a non-empty value, later calls skip the manifest
     * lookup.
     */
    private static String DataEyeID = "";
    /**
     * Raw Android ID as read from Settings, possibly null or empty; it is written only when
     * isHasRequireAndroidId first flips.
     */
    private static String purelyAndroidId = "";
    /**
     * Set before the first Settings read, so the read happens once per process even when it yields
     * nothing.
     */
    private static boolean isHasRequireAndroidId = false;

    /**
     * 是否是快速点击
     */
    public synchronized static boolean isFastClick() {
        // The method is synchronized on the class, so taps from two threads cannot both pass.
        // Example: taps at 0, 400 and 800 ms return false, true, false. 400 is within 500 ms of
        // the stamp at 0, and the rejected tap leaves the stamp at 0, so 800 is measured against
        // 0.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String getQdCode(Context context) {
        int j = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing key gives "0" through Bundle.getInt's default. A failed lookup or a null
            // meta-data bundle throws, is caught, and also leaves "0".
            j = info.metaData.getInt("PA_AD_ID");
            Log.d("getqdcode", j + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j + "";
    }

    /**
     * Returns 0 for a missing key, a failed package lookup or no meta-data at all, so callers
     * cannot tell these apart from a configured 0.
     */
    public static int getGameId(Context context) {
        int j = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            j = info.metaData.getInt("PA_GAME_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }

    /**
     * A value stored as a string reads as 0, because Bundle.getInt returns its default on a type
     * mismatch; the same holds for the other int flags below.
     */
    public static int getIsGuaJi(Context context) {
        int j = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            j = info.metaData.getInt("PA_USE_GUAJI");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }

    public static int getIsShowAgreement(Context context) {
        int j = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            j = info.metaData.getInt("PA_SHOW_AGREEMENT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }

    public static int getHostTag(Context context) {
        int j = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            j = info.metaData.getInt("PA_HOST_TAG");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }

    public static int getIsQueryAgreementTime(Context context) {
        int j = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            j = info.metaData.getInt("PA_IS_QUERY_AGREEMENT_TIME");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }

    public static int getIsRequestPermission(Context context) {
        int j = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            j = info.metaData.getInt("PA_REQUEST_PERMISSION");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }

    /**
     * getString returns null when the key is absent, so the "" default survives only when the
     * lookup itself throws; callers of this and the other URL getters may get either null or "".
     */
    public static String getSdkRootUrl(Context context) {
        String str = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            str = info.metaData.getString("PA_SDK_ROOT_URL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getSdkAgreementHost(Context context) {
        String str = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            str = info.metaData.getString("PA_SDK_AGREEMENT_HOST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getSdkFunctionUrl(Context context) {
        String str = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            str = info.metaData.getString("PA_SDK_FUNCTION_URL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    public static String getDataFunctionUrl(Context context) {
        String str = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            str = info.metaData.getString("PA_DATA_FUNCTION_URL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    public static String getSocketUrl(Context context) {
        String str = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            str = info.metaData.getString("PA_SOCKET_URL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    public static String getAntiAddictionUrl(Context context) {
        String str = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            str = info.metaData.getString("PA_ANTI_ADDICTION_URL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    public static String getPayUrl(Context context) {
        String str = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            str = info.metaData.getString("PA_PAY_URL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getAppKey(Context context) {
        String str = "";
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // An int-typed key becomes its decimal text, e.g. 12345 gives "12345". A string-typed
            // key reads as 0 here because Bundle.getInt returns its default on a type mismatch, so
            // str becomes "0" and is handled below.
            str += info.metaData.getInt("PA_APP_KEY");
        } catch (ClassCastException e) {
            // The key may be stored as a string instead of an int
            try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                str = info.metaData.getString("PA_APP_KEY");
            } catch (PackageManager.NameNotFoundException e1) {
            }
        } catch (Exception e) {
        }

        // "0" stands for either a string-typed key or a missing one, so the key is read again as a
        // string. A value stored as text "abc123" replaces "0", while a missing key sets str to
        // null.
        if ("0".equals(str)) {
            try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                str = info.metaData.getString("PA_APP_KEY");
            } catch (Exception e) {
            }
        }

        // If the string read left nothing, the int is read once more, which turns a missing key
        // back into "0". When the first lookup failed, info is null and the initial "" is
        // returned.
        if (StringUtils.isEmpty(str) && info != null && info.metaData != null) {
            str = "" + info.metaData.getInt("PA_APP_KEY");
        }
        return str;
    }

    public static String getAppPrivateKey(Context context) {
        String str = "";

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // get() with a cast reads the raw value. A non-string value throws ClassCastException,
            // which is caught, so the initial "" is returned.
            str = (String) applicationInfo.metaData.get("PA_APP_PRIVATE_KEY");
            if (StringUtils.isEmpty(str)) {
                str = applicationInfo.metaData.getString("PA_APP_PRIVATE_KEY");

            }

            if (StringUtils.isEmpty(str)) {
                str = "";
            }

        } catch (Exception e) {
        }
        return str;
    }


    public static String getDataEyeID(Context context) {
        if (DataEyeID != null && !DataEyeID.equals("")) {
            return DataEyeID;
        }

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing key gives "", which is not cached, so the next call reads it again.
            DataEyeID = applicationInfo.metaData.getString("DataEyeID", "") + "";
            return DataEyeID;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws NameNotFoundException.
        return "-1";
    }

    /**
     * Fallback order is the raw Android ID, then the MAC from IphoneUtils, then getAndroidId. By
     * the last step the cached Android ID is known to be empty, so getAndroidId returns
     * getIDFinal's digit string.
     */
    private static String getOtherDeviceId(Context context) {
        String string = getAndroidIdNotDefault(context);
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        string = IphoneUtils.getMac(context);
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        return getAndroidId(context);
    }

    public static String getIMEI(Context context) {
        // Above API 28 the telephony id is never queried and the fallback chain is used directly.
        if (Build.VERSION.SDK_INT > 28) {
            return getOtherDeviceId(context);
        }
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the fallback is returned at once, so the 50-character cap
            // below is not applied to it.
            boolean isCanGetImei = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (isCanGetImei) {
                imei = telephonyManager.getDeviceId();

            } else {
                return getOtherDeviceId(context);
            }
        } catch (Exception e) {
            imei = getOtherDeviceId(context);
        }
        // An empty or "0" IMEI also falls back; e.g. a device reporting "0" ends up with its
        // Android ID.
        if (StringUtils.isEmpty(imei) || "0".equals(imei)) {
            imei = getOtherDeviceId(context);
        }


        try {
            // Caps the result at 50 characters, keeping only the first 50 of a longer value.
            if (imei != null && imei.length() > 50) {
                imei = imei.substring(0, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }

    public static String getDeviceId(Context context) {
        String deviceId = "";
        // Unlike getIMEI, a failed query here only clears deviceId and goes on to the later
        // fallbacks. A missing permission still returns getOtherDeviceId directly.
        if (Build.VERSION.SDK_INT <= 28) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                boolean isCanGetImei = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                if (isCanGetImei) {
                    deviceId = tm.getDeviceId();

                } else {
                    return getOtherDeviceId(context);
                }
            } catch (Exception e) {
                deviceId = "";
                e.printStackTrace();
            }
        }

        // An empty IMEI, or any API level above 28, falls back to the raw Android ID without the
        // getIDFinal default.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = MetaUtils.getAndroidIdNotDefault(context);
        }
        LogUtil_.logError("oaid=" + SDKCenter.getOaId());
        // The OAID is used only when nothing else was found and it is not the literal text "null";
        // otherwise deviceId can come back empty.
        if (TextUtils.isEmpty(deviceId) && !"null".equals(SDKCenter.getOaId())) {
            deviceId = SDKCenter.getOaId();
        }
        return deviceId;
    }

    /**
     * Shares its single Settings read with getAndroidIdNotDefault. An empty result is replaced by
     * getIDFinal on every call, and that replacement is not cached.
     */
    public static String getAndroidId(Context context) {
        if (!isHasRequireAndroidId) {
            isHasRequireAndroidId = true;
            purelyAndroidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        }
        return TextUtils.isEmpty(purelyAndroidId) ? getIDFinal() : purelyAndroidId;
    }

    /**
     * Same cached read as getAndroidId, but the raw value is returned, null or empty included, so
     * callers can detect that no ID exists.
     */
    public static String getAndroidIdNotDefault(Context context) {
        if (!isHasRequireAndroidId) {
            isHasRequireAndroidId = true;
            purelyAndroidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        }
        return purelyAndroidId;
    }

    public static String getLocalMacAddress(Context context) {
        // Above API 28 this returns "" rather than the getIDFinal default used below.
        if (Build.VERSION.SDK_INT > 28) {
            return "";
        }

        String macSerial = "";

        try {
            // Walks every interface and keeps the last one with a non-empty hardware address, so
            // the result depends on interface order.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                String interfaceName = null;
                NetworkInterface ni = interfaces.nextElement();
                interfaceName = ni.getName();
                byte[] addressBytes = ni.getHardwareAddress();
                if (addressBytes == null || addressBytes.length == 0) {
                    continue;
                } else {
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : addressBytes) {
                        // Each byte becomes two uppercase hex digits and a colon. Bytes 0x0A, 0x1B
                        // give "0A:1B:", which becomes "0A:1B" once the trailing colon is dropped.
                        res1.append(String.format("%02X:", b));  //十六进制 两个字符
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    macSerial = res1.toString();
                    Log.d("---mac", "interfaceName=" + interfaceName + ", mac=" + macSerial);
                }

            }

            // Strips the separators, so "0A:1B" becomes "0A1B". If no interface has an address,
            // the value stays "" and falls to getIDFinal below.
            macSerial = macSerial.replaceAll(":", "");
        } catch (Exception e) {
            macSerial = getIDFinal();

        }

        if (StringUtils.isEmpty(macSerial)) {
            macSerial = getIDFinal();
        }
        return macSerial;
    }

    public static String getIDFinal() {
        // Builds "35" followed by one digit per Build field, its length modulo 10, giving 13
        // digits and 15 characters in all; e.g. a BRAND of "google" (6 letters) adds the digit 6.
        // If any field access throws, the assignment never completes and plain "35" is returned.
        String objId = "35";
        try {
            objId = "35"
                    + Build.BOARD.length() % 10
                    + Build.BRAND.length() % 10
                    + Build.CPU_ABI.length() % 10
                    + Build.DEVICE.length() % 10
                    + Build.DISPLAY.length() % 10
                    + Build.HOST.length() % 10
                    + Build.ID.length() % 10
                    + Build.MANUFACTURER.length() % 10
                    + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10
                    + Build.TAGS.length() % 10
                    + Build.TYPE.length() % 10
                    + Build.USER.length() % 10;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return objId;
    }

    public static String getBaiduCountID(Context context) {
        String id = "22479344";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // 0 means the key is missing or string-typed, so it is read as a string; a missing key
            // keeps the default. On failure the default above is returned.
            int baiduSdk = applicationInfo.metaData.getInt("PA_BAIDU_SDK");
            if (baiduSdk == 0) {
                id = applicationInfo.metaData.getString("PA_BAIDU_SDK", id);
            } else {
                id = baiduSdk + "";
            }


        } catch (Exception e) {

        }

        // Logs the resolved id at error level on every call, default included.
        Log.e("TAG", "PA_BAIDU_SDK:" + id);
        return id;
    }

    public static String[] getGuangAid(Context context) {
        // Starts as an empty array, so a missing key, an empty value or a failure returns zero
        // elements rather than null.
        String[] str = new String[0];
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String guangSdk = applicationInfo.metaData.getString("PA_GUANGTOU_SDK");
            if (guangSdk != null && !guangSdk.equals("")) {
                // Colon-separated values become array entries; e.g. "123:abc" gives {"123",
                // "abc"}.
                str = guangSdk.split(":");
            }
        } catch (Exception e) {

        }

        return str;
    }

    public static String getAppName(Context context) {
        String str = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null when the key is absent, and only NameNotFoundException is
            // caught here.
            str = applicationInfo.metaData.getString("PA_TODAY_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static boolean isAppInstalled(Context context, String packagename) {
        try {
            // Fetches all installed packages and scans them one by one, logging each name. It
            // returns true on the first exact match, and any exception gives false.
            List<PackageInfo> packagelist = context.getPackageManager().getInstalledPackages(0);

            if (packagelist != null) {

                for (int i = 0; i < packagelist.size(); i++) {

                    String pack = packagelist.get(i).packageName;
                    LogUtil_.logError("包名：" + pack);
                    if (pack.equals(packagename)) {

                        return true;
                    }

                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    public static void openApp(Context context, String packageName) {

        try {
            // Any exception from resolving or starting the launch intent is caught and printed, so
            // callers get no sign of failure.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
