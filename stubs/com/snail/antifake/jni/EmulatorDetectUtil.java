/*
 * Stand-in for the AntiFakerAndroidChecker emulator detector (JitPack only, native code): tells an emulator by
 * the build properties that the common emulators set (goldfish/ranchu/vbox hardware, generic or sdk builds).
 */
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {
    public static boolean isEmulator(Context context) {
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase();
        return hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || String.valueOf(Build.FINGERPRINT).startsWith("generic")
                || String.valueOf(Build.PRODUCT).startsWith("sdk_gphone")
                || String.valueOf(Build.MODEL).contains("Android SDK built for");
    }
}
