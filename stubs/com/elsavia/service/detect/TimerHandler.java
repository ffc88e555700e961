/*
 * Stand-in for the usage timer of the closed vendor SDK com.elsavia.sdk (not on Maven Central), used by
 * UsageTracker: while running, calls onTimerTick every delayMillis.
 */
package com.elsavia.service.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class TimerHandler extends Handler {
    public boolean running;
    public long delayMillis = 60_000;
    private final Callback callback;

    public interface Callback {
        void onTimerTick();
    }

    public TimerHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) return;
        callback.onTimerTick();
        if (running) sendEmptyMessageDelayed(msg.what, delayMillis);
    }

    public void stop() {
        running = false;
        removeCallbacksAndMessages(null);
    }
}
