/*
 * Attaches device and app fields to automatic app-start and crash events, and runs a repeating
 * heartbeat that reports usage time. initialize fills commonParams once. sendAppStart and
 * sendAppCrash merge those fields last, so they override same-named keys from the configured
 * auto-report params. The heartbeat sends only the configured params. Calling startSendUseTime
 * once starts a loop on CCDataSDK.handle that reschedules itself.
 */
package com.alralia.ccdata.manage

import android.content.Context
import android.os.Build
import com.alralia.ccdata.CCDataSDK
import com.alralia.ccdata.config.CCSdkConfig
import com.alralia.ccdata.util.SysUtil
import java.util.Locale

object AutoLogManager {
    private const val APP_CRASH = "app_crash"
    private const val APP_START = "start_app"
    private const val APP_USE_TIME = "role_heartbeat"
    /**
     * This map is empty until initialize runs, so start or crash events sent earlier carry only
     * their own fields and the configured ones.
     */
    private val commonParams: MutableMap<String, Any?> = mutableMapOf()


    /**
     * Each run reports and then posts the runnable again, so every run schedules the next.
     */
    private val userTimeRunnable = {
        sendAppUseTime()
        startSendUseTime()
    }

    fun sendAppUseTime(){
        val map = mutableMapOf<String, Any?>()
        CCSdkConfig.config.getAutoReportParams(CCDataSDK.AutoLogEvent.APP_USAGE_TIME)?.apply {
            map.putAll(this)
        }

        CCDataSDK.report(APP_USE_TIME,map)
    }

    fun initialize(context: Context,enabledDeviceInfo:Boolean){
        commonParams["os"] = "android"
        commonParams["sdk_version"] = CCDataSDK.sdk_version

        // When device info is disabled these fields are skipped, but os, sdk_version and
        // app_version are still set.
        if(enabledDeviceInfo) {
            commonParams["os_version"] = Build.VERSION.RELEASE
            commonParams["device_model"] = Build.MODEL
            commonParams["device_brand"] = Build.MANUFACTURER
            commonParams["region"] = context.resources.configuration.locale.displayCountry
            commonParams["language"] = Locale.getDefault().language
            commonParams["device_carrier"] = SysUtil.getSimOperator(context)
            commonParams["device_access"] = SysUtil.getNetworkState(context)
            commonParams["device_resolution"] = SysUtil.getDisplay(context)
        }



        commonParams["app_version"] = context.packageManager.getPackageInfo(context.packageName,0).versionName;


    }

    fun sendAppCrash(err:String){
        CCDataSDK.info("carsh $err")
        val map = mutableMapOf<String, Any?>("crash_reason" to err)
        CCSdkConfig.config.getAutoReportParams(CCDataSDK.AutoLogEvent.APP_CRASH)?.apply {
            map.putAll(this)
        }
        map.putAll(commonParams)

        CCDataSDK.report(APP_CRASH,map)


    }

    fun sendAppStart() {
        CCDataSDK.info("app start ")
        val map = mutableMapOf<String, Any?>("game_id" to CCSdkConfig.config.appId)

        CCSdkConfig.config.getAutoReportParams(CCDataSDK.AutoLogEvent.APP_START)?.apply {
            map.putAll(this)
        }
        map.putAll(commonParams)
        CCDataSDK.report(APP_START,map)
    }

    fun startSendUseTime(){
        // The interval is in seconds, so 60 becomes 60000 ms. Each call adds another pending post,
        // so calling it twice runs two parallel loops.
        CCDataSDK.handle.postDelayed({ userTimeRunnable() }, CCSdkConfig.sdkConfig.usageTimeIntervalSec * 1000)
    }


}
