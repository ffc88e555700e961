/* Stand-in for Kuaishou Turbo's channel reader (closed): the channel written into the APK (see stub.ApkChannel). */
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return stub.ApkChannel.read(context);
    }
}
