/*
 * Stand-in for UC's Gism attribution SDK (closed, renamed package): no upload; events are recorded in
 * stub.VendorRecord with the app id. Events before init are dropped.
 */
package com.elsavia.sdk;

import com.elsavia.sdk.event.GismEvent;

import stub.VendorRecord;

public class GismSDK {
    private static GismConfig config;

    public static void init(GismConfig gismConfig) {
        config = gismConfig;
        VendorRecord.record("GismSDK.init", gismConfig);
    }

    private static void send(String what) {
        if (config != null) {
            VendorRecord.record("GismSDK." + what, config.appId);
        }
    }

    public static void onLaunchApp() { send("onLaunchApp"); }
    public static void onExitApp() { send("onExitApp"); }
    public static void onEvent(GismEvent event) { send("onEvent " + event); }
}
