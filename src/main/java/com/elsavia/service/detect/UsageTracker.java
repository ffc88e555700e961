/*
 * Measures how long activities stay resumed and hands the totals to usageReporter. As the
 * registered lifecycle callback, it opens an ActivityRecord keyed by the activity's hashCode on
 * each resume. It closes that record on pause or on each timer tick, adding the elapsed
 * milliseconds to foregroundTime and a "class:elapsed:start|" entry to usageLog. Each tick flushes
 * the totals and restarts the open record from the current time. The first created activity starts
 * a session through DeviceChecker once READ_PHONE_STATE is held, and destroying the last activity
 * stops the timer, flushes and resets all state.
 */
package com.elsavia.service.detect;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.elsavia.tool.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于统计用户在前台的使用时长
 */

public final class UsageTracker implements Application.ActivityLifecycleCallbacks,
        DeviceChecker.Callback, TimerHandler.Callback {
    /**
     * Assigned from outside; while it is null, flushes and state reports are dropped but the
     * counters are still cleared.
     */
    public UsageReporter usageReporter;
    public TimerHandler timerHandler;

    private Context context;
    /**
     * Number of live activities: raised on create, or on the first resume of an activity never
     * seen created, and lowered on destroy. Reaching zero ends tracking.
     */
    public int createdCount = 0;
    /**
     * foregroundTime is milliseconds summed since the last flush; sessionStartTime 0 means no
     * session yet; launchTime is set once, in the constructor.
     */
    private long foregroundTime, sessionStartTime = 0, launchTime = 0;
    private StringBuffer usageLog;

    private DeviceChecker deviceChecker;

    /**
     * At most one open record per activity hashCode, removed on pause and replaced on every tick.
     */
    private SparseArray<ActivityRecord> activityRecords = new SparseArray<>();
    /**
     * hashCode of the most recently resumed activity, which the timer tick closes and reopens.
     */
    public volatile int resumedActivityId = 0;

    /**
     * String hashCodes of activities already counted in createdCount, so an activity first seen at
     * resume is counted once and not again on a later create.
     */
    private List<String> activityHashes = new ArrayList<>();
    /**
     * Set only after the permission check passes; it blocks repeated DeviceChecker checks until
     * reset clears it.
     */
    private volatile boolean reporting = false;

    /**
     * The timer handler runs on the main looper, the same thread that delivers the lifecycle
     * callbacks.
     */
    public UsageTracker(Application app) {
        launchTime = System.currentTimeMillis();

        context = app.getApplicationContext();
        deviceChecker = new DeviceChecker(context);
        timerHandler = new TimerHandler(Looper.getMainLooper(), this);
        app.registerActivityLifecycleCallbacks(this);

        reset();
    }

    /**
     * Clearing sessionStartTime lets the next first activity pick a fresh session start.
     */
    private void reset() {
        createdCount = 0;
        activityRecords.clear();
        activityHashes.clear();
        resetUsage();
        reporting = false;
        sessionStartTime = 0;
    }

    private void resetUsage() {
        foregroundTime = 0;
        usageLog = new StringBuffer();
    }

    /**
     * Sends only when some time has accumulated, but the log is discarded either way.
     */
    private void flushUsage() {
        if (usageReporter != null && foregroundTime > 0)
            usageReporter.report(foregroundTime, sessionStartTime, usageLog.toString());
        resetUsage();
    }

    /**
     * Returns false, counting nothing, when id has no record or the clock has not moved past
     * lastTime. Example: lastTime 1000, now 4000 adds 3000 ms and appends "com.x.Main:3000:1000|".
     * With is_resume the record is replaced by one with resumeCount+1, the same startTime and
     * lastTime 4000, so the next tick counts only the time after 4000.
     */
    public final boolean finishRecord(int id, boolean is_resume) {
        long ts = System.currentTimeMillis();

        ActivityRecord r = activityRecords.get(id);
        if (r == null || r.lastTime >= ts)
            return false;

        activityRecords.remove(id);
        if (is_resume) {
            activityRecords.append(id,
                    new ActivityRecord(r.className, r.resumeCount + 1, r.startTime, ts));
        }

        // ts now holds the elapsed milliseconds, not a timestamp.
        ts -= r.lastTime;
        foregroundTime += ts;

        usageLog.append(r.className).append(":").append(ts).append(":").append(r.startTime)
                .append("|");

        return true;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String hash = String.valueOf(activity.hashCode());
        if (!activityHashes.contains(hash))
            activityHashes.add(hash);
        // false means a real create, so a session started here uses the current time as its start.
        trackCreated(false);
    }

    /**
     * Only the step from zero live activities starts reporting. is_resume true means the activity
     * was first seen at resume, so the session start falls back to launchTime.
     */
    private void trackCreated(boolean is_resume) {
        if (createdCount == 0) {
            startReporting(true, !is_resume);
        }
        ++createdCount;
        Logger2.log("onActivityCreated: " + createdCount);
    }

    /**
     * 通过activityHashes记录判断app首次启动，此时Activity没有 onCreate
     */
    @Override
    public final void onActivityResumed(Activity activity) {
        long ts = System.currentTimeMillis();

        // Set before the record is added so the next tick closes this activity's record.
        resumedActivityId = activity.hashCode();

        String hash = String.valueOf(activity.hashCode());
        if (!activityHashes.contains(hash)) {
            activityHashes.add(hash);
            trackCreated(true);
        }

        // startTime and lastTime both begin at the resume time.
        activityRecords
                .append(resumedActivityId, new ActivityRecord(activity.getClass().getName(), 0, ts, ts));
        // Only one pending tick is scheduled at a time; the first fires after delayMillis.
        if (!timerHandler.running) {
            Logger2.log("TimerHandler", "start");
            timerHandler.running = true;
            timerHandler.sendEmptyMessageDelayed(1, timerHandler.delayMillis);
        }
        Logger2.log("onActivityResumed: " + activityRecords.size());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Closes the record without reopening it. If the record is missing or no time has passed,
        // nothing is counted.
        finishRecord(activity.hashCode(), false);
        Logger2.log("onActivityPaused: " + activityRecords.size());
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        String hash = String.valueOf(activity.hashCode());
        activityHashes.remove(hash);
        --createdCount;
        // The last activity gone ends the whole session: timer stopped, usage flushed, state
        // cleared.
        if (createdCount == 0)
            stopTracking();
        Logger2.log("onActivityDestroyed: " + createdCount);
    }

    @Override
    public final void reportState(long nextDelay, boolean is_resume, boolean force) {
        if (usageReporter != null)
            usageReporter.sendState(nextDelay, is_resume, force);
    }

    @Override
    public final void onTimerTick() {
        if (!finishRecord(resumedActivityId, true))
            timerHandler.stop();
        flushUsage();
    }

    /**
     * The order matters: flush before reset, or the pending time and log would be lost.
     */
    public final void stopTracking() {
        timerHandler.stop();
        flushUsage();
        reset();
    }

    /**
     * An existing sessionStartTime is kept, so a session whose permission check failed keeps its
     * start when retried later. need_permission false skips the check entirely.
     */
    private void startReporting(boolean need_permission, boolean new_launch) {
        if (reporting)
            return;

        if (sessionStartTime == 0)
            sessionStartTime = new_launch ? System.currentTimeMillis() : launchTime;
        if (!need_permission || hasPhoneStatePermission()) {
            reporting = true;
            deviceChecker.check(sessionStartTime, this);
        }
    }

    /**
     * 是否拥有 READ_PHONE_STATE 权限，API 23 以下视为已拥有
     */
    private boolean hasPhoneStatePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        return (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 不检查权限，以新启动的方式开始上报
     */
    public static final class ReportTask implements Runnable {
        final UsageTracker tracker;

        public ReportTask(UsageTracker tracker) {
            this.tracker = tracker;
        }

        @Override
        public final void run() {
            // new_launch matters only if no session start has been recorded yet.
            tracker.startReporting(false, true);
        }
    }

    /**
     * resumeCount counts tick restarts; startTime is the original resume time; lastTime is the
     * point up to which time has already been counted.
     */
    final class ActivityRecord {
        String className;
        int resumeCount;
        long startTime, lastTime;

        public ActivityRecord(String name, int count, long start, long last) {
            className = name;
            resumeCount = count;
            startTime = start;
            lastTime = last;
        }
    }
}
