/*
 * Collects the settings passed to CCDataSDK.initialize: which auto events enableAutoLog turns on,
 * optional per-event params, and a device name whose presence turns on debug logging.
 */
package com.alralia.ccdata.config

import com.alralia.ccdata.CCDataSDK

class CCDataConfig(var appId: Int, var serverUrl: String) {
    val autoLogList =
        mutableListOf<CCDataSDK.AutoLogEvent>()
    private val autoParamsMap =
        mutableMapOf<CCDataSDK.AutoLogEvent, Map<String, Any?>?>()
    var channel = ""
    var roleId = ""
    var serverId = 0
    var enabledDeviceInfo = true
    var devicesName = ""
        private set
    fun enabledDeviceInfo(enable: Boolean) {
        enabledDeviceInfo = enable
    }

    fun enableDebug(deviceName: String) {
        devicesName = deviceName
    }


    fun getAutoReportParams(autoLogEvent: CCDataSDK.AutoLogEvent): Map<String, Any?>? {
        return autoParamsMap[autoLogEvent]
    }

    /**
     * Each call adds to the list rather than replacing it, and duplicates are kept. ALL adds the
     * three concrete events plus itself, so (ALL) gives [APP_CRASH, APP_START, APP_USAGE_TIME,
     * ALL]. NONE anywhere in the call empties the whole list, including entries from earlier
     * calls.
     */
    fun setAutoReportEvents(vararg autoLogEvent: CCDataSDK.AutoLogEvent) {
        if (autoLogEvent.contains(CCDataSDK.AutoLogEvent.ALL)) {
            autoLogList.add(CCDataSDK.AutoLogEvent.APP_CRASH)
            autoLogList.add(CCDataSDK.AutoLogEvent.APP_START)
            autoLogList.add(CCDataSDK.AutoLogEvent.APP_USAGE_TIME)
        }
        autoLogEvent.forEach {
            autoLogList.add(it)
        }
        if (autoLogEvent.contains(CCDataSDK.AutoLogEvent.NONE)) {
            autoLogList.clear()
        }

    }

    fun setAutoReportParams(autoLogEvent: CCDataSDK.AutoLogEvent, map: Map<String, Any?>?) {
        autoParamsMap[autoLogEvent] = map
    }
}
