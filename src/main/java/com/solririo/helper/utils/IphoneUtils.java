/*
 * Returns the MAC address by handing on to MetaUtils.getLocalMacAddress.
 */
package com.solririo.helper.utils;

import android.content.Context;

public class IphoneUtils {

    public static String getMac(Context context) {
        return MetaUtils.getLocalMacAddress(context);
    }
}
