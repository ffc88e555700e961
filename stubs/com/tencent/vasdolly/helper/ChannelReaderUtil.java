/* Stand-in for Tencent VasDolly's channel reader (not on Maven Central): the channel written into the APK (see stub.ApkChannel). */
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return stub.ApkChannel.read(context);
    }
}
