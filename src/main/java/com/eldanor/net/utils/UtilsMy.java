/*
 * Static helpers that share no state, each standing alone: certificate fingerprinting, speed
 * labels, recursive file removal, a login-time label and a mobile-number check.
 */
package com.eldanor.net.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.eldanor.net.core.DateUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.Locale;

public class UtilsMy {

    /** 应用签名证书的 SHA1，形如 AB:CD:... */
    public static String getAppSignatureSHA1(Context context, String packageName) {
        try {
            // Only signatures[0] is hashed; a missing package or any other exception lands in the
            // catch, which returns an empty string.
            byte[] cert = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            byte[] digest = MessageDigest.getInstance("SHA1").digest(cert);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte becomes two uppercase hex digits joined by colons, so a 20-byte SHA-1
                // gives 59 characters such as "AB:CD:…".
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 每秒字节数转成 "1.25MB/s" 这样的文字 */
    public static String FormatFileSizeForSpeed(long bytesPerSecond) {
        // Units step at 1024: 1023 gives "1023B/s", 1536 gives "1.50KB/s", 1048576 gives
        // "1.00MB/s"; Locale.US keeps the decimal point a dot.
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + "B/s";
        } else if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB/s", bytesPerSecond / 1024f);
        }
        return String.format(Locale.US, "%.2fMB/s", bytesPerSecond / 1024f / 1024f);
    }

    /** 删除文件或整个目录 */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so only directories recurse; children go first
        // because a directory must be empty before it can be removed, and delete results are not
        // checked.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }

    /** 上次登录时间（秒）距今 */
    public static String getLoginTimeStr(long seconds) {
        // Converts seconds to the milliseconds DateUtils expects.
        return DateUtils.FormatForDownloadTime(seconds * 1000);
    }

    public static boolean isMobile(String mobile) {
        // matches covers the whole string: a 1 then exactly ten digits, eleven in all; null gives
        // false.
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
