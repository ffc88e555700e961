package com.alralia.ccdata.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.solririo.helper.utils.ProcessUtil

/**
 * Process checks hand on to ProcessUtil; the device fields go into the auto events.
 */
object SysUtil {
    fun isMainProcess(context: Context): Boolean = ProcessUtil.isMainProcess(context)

    fun isMainThread(): Boolean = ProcessUtil.isMainThread()

    fun getCurrentProcessName(context: Context): String = ProcessUtil.getCurrentProcessName(context)

    fun getSimOperator(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperatorName ?: ""

    fun getNetworkState(context: Context): String =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.typeName ?: "none"

    fun getDisplay(context: Context): String =
        context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }
}
