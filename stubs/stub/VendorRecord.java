/*
 * Stand-in support for the ad-attribution SDK stand-ins (ByteDance AppLog, Kuaishou Turbo, GDT, Baidu, Gism):
 * each call they get is logged and kept here, newest last, in the form "Sdk.method arg, arg".
 */
package stub;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VendorRecord {
    public static final List<String> sent = new CopyOnWriteArrayList<>();

    public static void record(String call, Object... args) {
        StringBuilder line = new StringBuilder(call);
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? " " : ", ").append(args[i]);
        }
        sent.add(line.toString());
        Log.i("VendorStandIn", line.toString());
    }
}
