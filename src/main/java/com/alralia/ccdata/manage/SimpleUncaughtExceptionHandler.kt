package com.alralia.ccdata.manage

import android.util.Log
import com.alralia.ccdata.CCDataSDK
import java.util.concurrent.TimeUnit

/**
 * Reports app_crash, waits for the SDK executor to store it, then hands the crash on to the
 * handler that was installed before.
 */
class SimpleUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {
    private val previous = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(t: Thread, e: Throwable) {
        AutoLogManager.sendAppCrash(Log.getStackTraceString(e))
        try {
            CCDataSDK.executor.submit {}.get(3, TimeUnit.SECONDS)
        } catch (ignored: Exception) {
        }
        previous?.uncaughtException(t, e)
    }
}
