/*
 * Stand-in for the device check of the closed vendor SDK com.elsavia.sdk (not on Maven Central), used by
 * UsageTracker: a plain device passes at once, so check() reports the state right away, with no delay.
 */
package com.elsavia.service.detect;

import android.content.Context;

public class DeviceChecker {
    public interface Callback {
        void reportState(long nextDelay, boolean isResume, boolean force);
    }

    public DeviceChecker(Context context) {
    }

    public void check(long sessionStartTime, Callback callback) {
        callback.reportState(0, false, false);
    }
}
