/*
 * Reads configuration from the application's manifest meta-data and derives device identifiers and
 * package facts. Each meta-data getter fetches ApplicationInfo with GET_META_DATA and prints
 * failures instead of throwing, returning "" or 0. The device ID path goes getIMEI, then
 * getOtherDeviceId, which tries the cached android_id, then IphoneUtils.getMac, then getAndroidId,
 * whose last resort is getIDFinal built from Build field lengths. android_id is read at most once
 * per process into static fields that getAndroidId and getAndroidIdNotDefault share. The class
 * also holds a 500 ms click throttle and package install and launch helpers.
 */
package com.solririo.helper.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * 读取 AndroidManifest.xml 文件中的 meta-data 数据
 */

public class MetaUtils {

    private static String DataEyeID = "";

    /**
     * 获取 PA_TODAY_NAME
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        // Only NameNotFoundException is caught here, so other exceptions reach the caller. A
        // missing key makes getString return null rather than "".
        String strInfo = "";
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            strInfo = applicationInfo.metaData.getString("PA_TODAY_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return strInfo;
    }

    /**
     * 获取 PA_APP_KEY，可为整数或字符串
     * @param context
     * @return
     */
    public static String getAppKey(Context context) {
        String strInfo = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A numeric manifest value is stored as an Integer, so it is read as one first. The
            // getString read runs only if that cast throws ClassCastException. Any other failure
            // leaves "".
            int intAppKey = applicationInfo.metaData.containsKey("PA_APP_KEY")
                    ? (Integer) applicationInfo.metaData.get("PA_APP_KEY") : 0;
            // Example: a manifest value 12345 stored as Integer gives "12345"; an absent key gives
            // "0".
            strInfo = intAppKey + "";
        } catch (ClassCastException e) {
            // Reached when the value is not an Integer; getString yields null if it is not a
            // String either.
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                strInfo = applicationInfo.metaData.getString("PA_APP_KEY");
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strInfo;
    }

    /**
     * 获取 PA_APP_PRIVATE_KEY
     * @param context
     * @return PA_APP_PRIVATE_KEY，读取失败或为空时返回空字符串
     */
    public static String getAppPrivateKey(Context context) {
        // A non-String value makes the cast throw, so the first catch returns "".
        String strInfo = "";
        ApplicationInfo applicationInfo;
        String privateKey;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            privateKey = (String) applicationInfo.metaData.get("PA_APP_PRIVATE_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            return strInfo;
        }
        try {
            // The second read happens only when the cast gave null or empty; an empty result
            // becomes "".
            if (TextUtils.isEmpty(privateKey)) {
                privateKey = applicationInfo.metaData.getString("PA_APP_PRIVATE_KEY");
            }
            if (TextUtils.isEmpty(privateKey)) {
                return strInfo;
            }
            return privateKey;
        } catch (Exception e) {
            e.printStackTrace();
            return privateKey;
        }
    }

    /**
     * 获取 IMEI
     *
     * @param context
     * @return 有IMEI权限返回IMEI，无权限通过getOtherDeviceId()获取
     */
    public static String getIMEI(Context context) {
        String androidId = "";
        // Above API 28 telephony is skipped and the fallback chain is used directly.
        if (android.os.Build.VERSION.SDK_INT > 28) {
            return getOtherDeviceId(context);
        }
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Without READ_PHONE_STATE the device ID is not requested.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return getOtherDeviceId(context);
            }

            androidId = tm.getDeviceId();

        } catch (Exception e) {
            // Any failure in the telephony path falls back to the other identifiers.
            androidId = getOtherDeviceId(context);
        }
        // imei不可能为0的情况，以下应该是某模拟器或奇葩手机
        if (TextUtils.isEmpty(androidId) || "0".equals(androidId)) {
            androidId = getOtherDeviceId(context);
        }
        try {
            // Caps the result at 50 characters; it can be null only if the whole fallback chain
            // returned null.
            if (androidId != null && androidId.length() > 50) {
                androidId = androidId.substring(0, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    private static long lastClickTime;
    /**
     * Returns true when called within 500 ms of the last accepted call. Rejected calls do not move
     * lastClickTime: with calls at t, t+300 and t+600, the call at t+300 returns true and the one
     * at t+600 returns false.
     */
    public static synchronized  boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 返回另外一个唯一设备Id
     *
     * @param context
     * @return
     */
    private static String getOtherDeviceId(Context context) {
        // The order is cached android_id, then the MAC helper, then getAndroidId, which itself
        // ends at getIDFinal.
        String id = getAndroidIdNotDefault(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = IphoneUtils.getMac(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = getAndroidId(context);
        return id;
    }

    /**
     * 缓存的 android_id，只读取一次
     */
    private static boolean isHasRequireAndroidId = false;
    private static String purelyAndroidId = "";

    /**
     * The flag is set before the read, so an empty or failed read is not retried. Callers then get
     * getIDFinal instead.
     */
    public static String getAndroidId(Context context) {
        if (!isHasRequireAndroidId) {
            isHasRequireAndroidId = true;
            purelyAndroidId = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(purelyAndroidId)) {
            return getIDFinal();
        }
        return purelyAndroidId;
    }

    /**
     * 这种方式获取的是纯正的androidId，可能为NULL
     *
     * @param context
     * @return
     */
    public static String getAndroidIdNotDefault(Context context) {
        // Shares the cache with getAndroidId but has no fallback, so the result may be null or
        // empty.
        if (!isHasRequireAndroidId) {
            isHasRequireAndroidId = true;
            purelyAndroidId = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return purelyAndroidId;
    }

    /**
     * 根据 Build 各字段长度生成设备 ID，出错时返回 "35"
     *
     * @return
     */
    public static String getIDFinal() {
        // The result is "35" followed by 13 digits, each a Build field length mod 10, for example
        // BRAND "google" giving 6. An exception such as a null field leaves plain "35".
        String m_szLongID = "35";
        try {
            m_szLongID = "35"
                    + (Build.BOARD.length() % 10)
                    + (Build.BRAND.length() % 10)
                    + (Build.CPU_ABI.length() % 10)
                    + (Build.DEVICE.length() % 10)
                    + (Build.DISPLAY.length() % 10)
                    + (Build.HOST.length() % 10)
                    + (Build.ID.length() % 10)
                    + (Build.MANUFACTURER.length() % 10)
                    + (Build.MODEL.length() % 10)
                    + (Build.PRODUCT.length() % 10)
                    + (Build.TAGS.length() % 10)
                    + (Build.TYPE.length() % 10)
                    + (Build.USER.length() % 10);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return m_szLongID;
    }

    /**
     * 得到本地Mac地址，API 28 及以下有效。
     *
     * @return
     */
    public static String getLocalMacAddress(Context context) {
        // Above API 28 this returns "" without the getIDFinal fallback used below.
        String mac = "";
        if (android.os.Build.VERSION.SDK_INT > 28) {
            return mac;
        }

        try {
            for (Enumeration<NetworkInterface> nis = NetworkInterface
                    .getNetworkInterfaces(); nis.hasMoreElements();) {
                NetworkInterface ni = nis.nextElement();
                // 对所有使用的接口
                byte[] macBytes = ni.getHardwareAddress();
                // Each interface with a hardware address overwrites mac, so the last one
                // enumerated wins.
                if (macBytes != null && macBytes.length != 0) {
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon; trimming the
                        // final colon and then stripping all colons leaves 12 hex characters for a
                        // 6-byte address.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    mac = res1.toString();
                    Log.d("---mac", "interfaceName="+ni.getName()+", mac="+mac);

                }
            }
            mac = mac.replaceAll(":", "");
        } catch (Exception e) {
            mac = getIDFinal();
        }
        // No usable interface, or an empty result, also ends at getIDFinal.
        if (TextUtils.isEmpty(mac)) {
            mac = getIDFinal();
        }

        return mac;
    }


    /**
     * 获取 PA_DATA_FUNCTION_URL
     * @param context
     * @return
     */
    public static String getDataFunctionUrl(Context context) {
        // A missing key makes getString return null, so callers may get null rather than "".
        String strInfo = "";
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            strInfo = applicationInfo.metaData.getString("PA_DATA_FUNCTION_URL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strInfo;
    }

    /**
     * 获取 PA_SDK_ROOT_URL
     * @param context
     * @return
     */
    public static String getSdkRootUrl(Context context) {
        // Returns null when the key is absent and "" when the lookup fails.
        String strInfo = "";
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            strInfo = applicationInfo.metaData.getString("PA_SDK_ROOT_URL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strInfo;
    }

    /**
     * 获取 PA_SDK_AGREEMENT_HOST
     * @param context
     * @return
     */
    public static String getSdkAgreementHost(Context context) {
        // Returns null when the key is absent and "" when the lookup fails.
        String strInfo = "";
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            strInfo = applicationInfo.metaData.getString("PA_SDK_AGREEMENT_HOST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strInfo;
    }

    /**
     * 获取 PA_SDK_FUNCTION_URL
     * @param context
     */

    public static String getSdkFunctionUrl(Context context) {
        // Returns null when the key is absent and "" when the lookup fails.
        String strInfo = "";
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            strInfo = applicationInfo.metaData.getString("PA_SDK_FUNCTION_URL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strInfo;
    }

    /**
     * 获取 PA_GAME_ID
     * @param context
     * @return
     */
    public static int getGameId(Context context) {
        // getInt yields 0 when the key is absent or not an integer, so 0 covers both a failure and
        // a missing key.
        int intInfo = 0;
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            intInfo = applicationInfo.metaData.getInt("PA_GAME_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intInfo;
    }

    /**
     * 获取 PA_AD_ID
     * @param context
     * @return
     */
    public static String getQdCode(Context context) {
        // The value is read as an int and returned as decimal text; an absent key gives "0".
        int intInfo = 0;
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            intInfo = applicationInfo.metaData.getInt("PA_AD_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intInfo+"";
    }

    /**
     * 获取游戏当前版本号等等
     * @param context
     * @return
     */
    public static String getGameVersion(Context context) {
        // Example: versionCode 12 and versionName "1.2.0" give "12_1.2.0"; a null versionName
        // gives "12_null".
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pkgInfo.versionCode+"_"+pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 检查手机上是否安装了指定的软件
     * @param context
     * @param packageName：应用包名
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // A linear scan over the installed packages; any exception yields false.
        try {
            List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
            if(null!=pinfo){
                for(int i=0;i<pinfo.size();i++){
                    String pn = pinfo.get(i).packageName;
                    if(pn.equals(packageName)){
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any failure, such as a package with no launch intent, is printed and ignored.
     */
    public static void openApp(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
