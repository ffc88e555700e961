/*
 * Stand-in for the usage reporter of the closed vendor SDK com.elsavia.sdk (not on Maven Central), used by
 * UsageTracker: logs each report.
 */
package com.elsavia.service.detect;

import com.elsavia.tool.Logger2;

public class UsageReporter {
    public void report(long foregroundTime, long sessionStartTime, String log) {
        Logger2.log("UsageReporter", "usage " + foregroundTime + " ms of session " + sessionStartTime + ": " + log);
    }

    public void sendState(long nextDelay, boolean isResume, boolean force) {
        Logger2.log("UsageReporter", "state next=" + nextDelay + " resume=" + isResume + " force=" + force);
    }
}
