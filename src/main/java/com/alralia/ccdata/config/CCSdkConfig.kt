/*
 * Holds process-wide SDK state: config, report URL, ids and a server clock anchor. initConfig
 * fetches /sdk/config, keeps the returned settings and pairs the server time with elapsedRealtime,
 * which getSyncTimeMillion then uses.
 */
package com.alralia.ccdata.config

import android.content.Context
import android.os.SystemClock
import com.alralia.ccdata.CCDataSDK
import com.alralia.ccdata.http.HttpGo
import com.alralia.ccdata.http.modle.SdkConfig
import com.alralia.ccdata.http.modle.SdkConfigData
import java.text.SimpleDateFormat
import java.util.Date

object CCSdkConfig {
    lateinit var config: CCDataConfig
    var reportUrl: String? = null

    var did = ""
    var uid: String? = ""
    var serverTimeMs: Long = 0
    var localTimeMs: Long = 0
    var sdkConfig = SdkConfigData(60, 50, 0, 60)

    fun getSyncTimeMillion(): String {
        //将毫秒转化成 yyyy-MM-dd'T'HH:mm:ss 格式的时间
        val date: Date = if (serverTimeMs != 0L) {
            // Server time plus time since the fetch: a server time of 1,000,000 ms taken at
            // elapsed 5,000, read now at elapsed 8,000, gives 1,003,000.
            Date(serverTimeMs + SystemClock.elapsedRealtime() - localTimeMs)
        } else {
            Date(System.currentTimeMillis())
        }
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date)

    }

    fun initConfig(context: Context, callback: () -> Unit) {
        HttpGo.getASync("${reportUrl}/sdk/config") {
            if (it != null) {
                try {
                    val config = CCDataSDK.gson.fromJson(it, SdkConfig::class.java)
                    sdkConfig = config.data
                    serverTimeMs = config.data.currentTimeMs
                    localTimeMs = SystemClock.elapsedRealtime()
                    CCDataSDK.info("sdk init success ,config is $it")

                } catch (e: Exception) {
                    localTimeMs = SystemClock.elapsedRealtime()

                }
            }
            // Runs even on a null response or parse failure; serverTimeMs then keeps its value,
            // which is zero on the first fetch, so times use the device clock.
            callback()
        }
    }
}
