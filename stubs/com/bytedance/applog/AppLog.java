/*
 * Stand-in for ByteDance RangersAppLog (closed, not on Maven Central): no upload; events are recorded in
 * stub.VendorRecord. Events sent before init are kept back and recorded when init runs, as the SDK queues them.
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stub.VendorRecord;

public class AppLog {
    private static InitConfig config;
    private static final List<Object[]> pending = new ArrayList<>();

    public static void setEncryptAndCompress(boolean enable) {
        VendorRecord.record("AppLog.setEncryptAndCompress", enable);
    }

    public static synchronized void init(Context context, InitConfig initConfig) {
        config = initConfig;
        VendorRecord.record("AppLog.init", initConfig);
        for (Object[] event : pending) {
            onEventV3((String) event[0], (JSONObject) event[1]);
        }
        pending.clear();
    }

    public static void init(Context context, InitConfig initConfig, android.app.Activity activity) {
        init(context, initConfig);
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        if (config == null) {
            pending.add(new Object[]{event, params});
        } else {
            VendorRecord.record("AppLog.onEventV3", event, params);
        }
    }
}
