/* Stand-in for ByteDance's Hume channel SDK (closed): the channel written into the APK (see stub.ApkChannel). */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return stub.ApkChannel.read(context);
    }
}
