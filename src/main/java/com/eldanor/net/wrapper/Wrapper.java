/*
 * Exposes the device's API level, read once when the class loads.
 */
package com.eldanor.net.wrapper;

import android.os.Build;

public class Wrapper {

    public static int SDK_INT = Build.VERSION.SDK_INT;
}
