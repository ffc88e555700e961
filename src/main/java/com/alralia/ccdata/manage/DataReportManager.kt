/*
 * Stores analytics events in a local Room table and uploads them in batches to the configured
 * report URL. report stamps each event with device, time, user and config fields and saves it on
 * CCDataSDK.executor. A flush starts when the stored count reaches batchSize, and also from a
 * timer loop on CCDataSDK.handle. initialize must run before any report call, since it creates
 * ccDataDao and starts the timer. A flush removes its rows before sending and puts them back when
 * the upload fails or no URL is set.
 */
package com.alralia.ccdata.manage

import android.content.Context
import androidx.room.Room
import com.google.gson.JsonParser
import com.alralia.ccdata.CCDataSDK
import com.alralia.ccdata.config.CCSdkConfig
import com.alralia.ccdata.data.AppDatabase
import com.alralia.ccdata.data.CCData
import com.alralia.ccdata.data.CCDataDao
import com.alralia.ccdata.http.HttpGo
import okhttp3.RequestBody.Companion.toRequestBody

class DataReportManager {
    private var isFlushing: Boolean = false
    lateinit var ccDataDao: CCDataDao
    fun initialize(context: Context){
        ccDataDao = Room.databaseBuilder(context, AppDatabase::class.java, "database-ccdata").build().ccDataDao()
        startNextLoop()
    }
    fun report(eventName:String){
        report(eventName,null)
    }
    /**
     * The map is stored as a JSON string and parsed back into an object only when a flush runs.
     */
    fun report(eventName:String, param:Map<String,Any?>){
        val source = CCDataSDK.gson.toJson(param).toString()
        report(eventName,source)
    }
    private fun report(eventName:String, dataInfo:String?) {
        // The insert, the count and any flush it triggers run on the executor, not on the caller's
        // thread.
        CCDataSDK.executor.submit {
            val ccData = CCData()
            ccData.dataInfo = dataInfo
            ccData.did = CCSdkConfig.did
            ccData.ds = CCSdkConfig.getSyncTimeMillion()
            ccData.event = eventName
            // When there is no uid, ouid is left unset.
            CCSdkConfig.uid?.apply {
                ccData.ouid = this
            }
            ccData.channel = CCSdkConfig.config.channel
            ccData.server = CCSdkConfig.config.serverId
            ccData.role_id = CCSdkConfig.config.roleId

            ccDataDao.insertAll(ccData)
            val count = ccDataDao.getCount()
            CCDataSDK.info(ccData.event+" insert success , current size is $count")
            // With batchSize 50, the insert that brings the table to 50 rows queues a flush.
            if(count >= CCSdkConfig.sdkConfig.batchSize){
                flush()
            }

        }
    }

    fun flush(){
        CCDataSDK.executor.submit {
            CCDataSDK.info("start flush")
            // A flush reads at most batchSize rows, so a larger backlog needs several flushes to
            // clear.
            val all = ccDataDao.getAll(CCSdkConfig.sdkConfig.batchSize)
            for (item in all) {
                if(item.dataInfo != null){
                    item.data = JsonParser().parse(item.dataInfo).asJsonObject
                }
                // Each row is deleted before the upload; the failure branches below insert the
                // whole batch back.
                ccDataDao.delete(item)
            }

            if(all.isNotEmpty()){
                // When reportUrl is null, the elvis branch reinserts the batch without sending it.
                CCSdkConfig.reportUrl?.apply {
                    val source = CCDataSDK.gson.toJson(all).toString()
                    CCDataSDK.info("pre postDataASync:"+source)
                    val body = source.toRequestBody(HttpGo.jsonType)
                    // Put the batch back if the upload failed
                   if(! HttpGo.postDataASync(this+"/data/batch",body)) {
                       ccDataDao.insertAll(*all.toTypedArray())
                   }

                } ?: ccDataDao.insertAll(*all.toTypedArray())
            }

        }
    }
    /**
     * Flushes and schedules the next run, so the loop continues as long as the handler keeps
     * processing posts.
     */
    private val flushData =  Runnable{
        flush()
        startNextLoop()
    }

    fun startNextLoop(){
        // In debug mode the loop flushes every 3 s whatever the config says; otherwise a
        // batchIntervalSec of 30 gives 30000 ms.
        val batchIntervalSec :Long = if (CCDataSDK.isDebug) 3 else CCSdkConfig.sdkConfig.batchIntervalSec
        CCDataSDK.handle.postDelayed(flushData, batchIntervalSec * 1000)
    }

}
