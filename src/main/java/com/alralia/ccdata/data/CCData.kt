/*
 * Room entity for one stored event row, with default values on every column field.
 */
package com.alralia.ccdata.data

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.JsonObject

@Entity
data class CCData(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var channel: String = "",
    var client_ip: String = "127.0.0.1",
    var did: String = "",
    var ds: String = "",
    var event: String = "",
    var ouid: String = "",
    var platform: String = "android",
    var role_id: String = "0",
    var server: Int = 0,
    var dataInfo: String? = "",
    @Ignore
    var data: JsonObject? = null
)
