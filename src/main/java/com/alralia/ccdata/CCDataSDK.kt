/*
 * Entry point for event reporting across app processes. initialize must run first: it detects the
 * main process, stores the config and, in the main process, sets up reporting and fetches server
 * config, marking the SDK ready in the callback. Main-process events go to DataReportManager.
 * Other processes forward them over the bound AIDL interface, or queue them in unConsumeData until
 * onServiceConnected drains the queue through consumeData.
 */
package com.alralia.ccdata

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.alralia.ccdata.config.CCDataConfig
import com.alralia.ccdata.config.CCSdkConfig
import com.alralia.ccdata.manage.AutoLogManager
import com.alralia.ccdata.manage.DataReportManager
import com.alralia.ccdata.manage.SimpleUncaughtExceptionHandler
import com.alralia.ccdata.service.CCAidlService
import com.alralia.ccdata.util.SysUtil
import java.util.concurrent.Executors
import java.util.logging.Logger

@SuppressLint("StaticFieldLeak")
object CCDataSDK {
    private var iRemoteService: CCDataAidlInterface? = null
    val sdk_version = "1.0.0"
    var isDebug = false
    private var isEnableMutiprocess = false
    var isInitalize = false
    /**
     * Fields named dataInfo, in any class, are skipped both when writing and when parsing with
     * this instance.
     */
    val gson: Gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes?): Boolean {
            return f?.name == "dataInfo"
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }

    }).create()
    val handle = Handler(Looper.getMainLooper())
    val executor = Executors.newSingleThreadExecutor()
    private val logger = Logger.getLogger(CCDataSDK::class.java.name)

    private val dataRePortManage = DataReportManager()
    /**
     * Stays true until initialize runs, so earlier calls act as if in the main process.
     */
    private var isMainProgress = true
    /**
     * Keyed by event name, so reporting the same name twice before connecting keeps only the later
     * params.
     */
    private val unConsumeData = mutableMapOf<String, Map<String, Any?>?>()
    /**
     * Sends each queued event and clears the queue under the same lock report uses; a send that
     * throws RemoteException is only logged, and the clear removes that entry anyway.
     */
    private fun consumeData() {
        synchronized(unConsumeData) {
            unConsumeData.keys.forEach {
                try {
                    iRemoteService?.sendData(it, unConsumeData[it])
                } catch (e: RemoteException) {
                    info(e.toString())
                }
            }
            unConsumeData.clear()
        }
    }

    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            info("service connect")
            // Set before draining so that consumeData has a target.
            iRemoteService = CCDataAidlInterface.Stub.asInterface(service)
            consumeData()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            info("service disconnect")
            iRemoteService = null

        }
    }

    enum class AutoLogEvent {
        APP_START,
        APP_CRASH,
        APP_USAGE_TIME,
        ALL,
        NONE
    }


    internal fun enableAutoLog(autoLogList: List<AutoLogEvent>) {
        //开启了启动上报，那么执行这个事件，并且只在主进程才执行
        if (autoLogList.contains(AutoLogEvent.APP_START) && isMainProgress) {
            AutoLogManager.sendAppStart()
        }
        //开启了使用时长，那么开始汇报，不能考虑子进程
        if (autoLogList.contains(AutoLogEvent.APP_USAGE_TIME) && isMainProgress) {
            AutoLogManager.startSendUseTime()
        }

        //捕获信息事件，只在主线程捕获
        if (autoLogList.contains(AutoLogEvent.APP_CRASH) && SysUtil.isMainThread()) {
            Thread.setDefaultUncaughtExceptionHandler(SimpleUncaughtExceptionHandler())
        }
    }


    /**
     * The device name is ignored; only the flag that enables info logging is set.
     */
    private fun enableDebug(deviceName: String) {
        isDebug = true
    }

    //开启进程事件
    fun enableMutiprocess(context: Context) {
        // Call after initialize: before it, a secondary process still counts as main and would
        // start the service instead of binding. The flag also lets report queue events while
        // unbound.
        isEnableMutiprocess = true
        try {
            if (!isMainProgress) {
                context.bindService(Intent(context, CCAidlService::class.java), mConnection, Context.BIND_AUTO_CREATE)
            } else {
                context.startService(Intent(context, CCAidlService::class.java))
            }
        } catch (e: Exception) {
            info(e.toString())
        }
    }

    fun flush() {
        if (isMainProgress) {
            dataRePortManage.flush()
        }
    }


    /**
     * isDebug is only set by initialize in the main process, so other processes log nothing unless
     * it is set directly.
     */
    fun info(log: String) {
        if (isDebug) {
            logger.info(log)
        }
    }

    fun initialize(context: Context, ccDataConfig: CCDataConfig) {
        // Runs in every process, so setRoleId and setServerId work after this call and throw
        // before it, because config is lateinit.
        isMainProgress = SysUtil.isMainProcess(context)
        CCSdkConfig.config = ccDataConfig
        CCSdkConfig.reportUrl = ccDataConfig.serverUrl
        if (isMainProgress) {
            AutoLogManager.initialize(context, ccDataConfig.enabledDeviceInfo)
            if (ccDataConfig.devicesName.isNullOrEmpty()) {

            } else {
                enableDebug(ccDataConfig.devicesName)
            }
            dataRePortManage.initialize(context)
            // This callback runs whether or not the fetch succeeds.
            CCSdkConfig.initConfig(context) {
                isInitalize = true
                enableAutoLog(ccDataConfig.autoLogList)
            }
        }
        info("current process is " + SysUtil.getCurrentProcessName(context))

    }

    fun report(eventName: String) {
        report(eventName, null)
    }

    fun report(eventName: String, params: Map<String, Any?>?) {
        // In the main process, events reported before isInitalize is set are dropped, not queued.
        if (isMainProgress && !isInitalize) {
            return
        }
        // The overload is chosen by whether params is null.
        if (isMainProgress) {
            params?.also {
                dataRePortManage.report(eventName, params)
            } ?: kotlin.run {
                dataRePortManage.report(eventName)
            }
        } else {
            // Uses the same lock as consumeData, so a direct send and a drain never overlap; when
            // unbound with multiprocess off, the event is dropped.
            synchronized(unConsumeData) {
                iRemoteService?.also {
                    try {
                        it.sendData(eventName, params)
                    } catch (e: RemoteException) {
                        info(e.toString())
                    }
                    info("send data")
                } ?: kotlin.run {
                    if (isEnableMutiprocess) {
                        unConsumeData.put(eventName, params)
                    }
                }
            }


        }
    }


    fun setDid(did: String) {
        CCSdkConfig.did = did
    }

    fun setUserId(uid: String) {
        CCSdkConfig.uid = uid
    }

    fun setRoleId(roleId: String) {
        CCSdkConfig.config.roleId = roleId
    }

    fun setServerId(serverId: Int) {
        CCSdkConfig.config.serverId = serverId
    }


}
