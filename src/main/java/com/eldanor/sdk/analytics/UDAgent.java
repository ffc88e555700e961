/*
 * Collects a device report on the calling thread and sends it from a background pool. init reads
 * the app, channel and sub-channel ids from TSSDK and the device id, model and OS release from the
 * system. It posts them through SDKTools.doPost and only logs the outcome.
 */
package com.eldanor.sdk.analytics;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.eldanor.sdk.SDKTools;
import com.eldanor.sdk.TSSDK;
import com.eldanor.sdk.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the device that starts the game to the WF server's analytics URL.
 */
public class UDAgent {
    private static final String TAG = "UDAgent";
    private static UDAgent instance;

    public static UDAgent getInstance() {
        // Created on first use and kept for the rest of the process.
        if (instance == null) {
            instance = new UDAgent();
        }
        return instance;
    }

    public void init(Activity context) {
        // Filled before the task is queued, so TSSDK must already hold its ids when init runs; the
        // task only reads the map afterwards.
        final Map<String, String> params = new HashMap<>();
        params.put("appID", String.valueOf(TSSDK.getInstance().getAppID()));
        params.put("channelID", String.valueOf(TSSDK.getInstance().getCurrChannel()));
        params.put("subChannelID", String.valueOf(TSSDK.getInstance().getSubChannel()));
        // ANDROID_ID from Settings.Secure serves as the device id.
        params.put("deviceID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("deviceModel", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        // Runs off the caller's thread because doPost blocks on the network; each init call sends
        // one more report.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The analytics URL is read when the task runs, not when init is called.
                    Log.d(TAG, "device reported: " + SDKTools.doPost(TSSDK.getInstance().getAnalyticsURL(), params));
                } catch (Exception e) {
                    // A failure is only logged, with no retry, and the game carries on.
                    Log.e(TAG, "device report failed: " + e);
                }
            }
        });
    }
}
