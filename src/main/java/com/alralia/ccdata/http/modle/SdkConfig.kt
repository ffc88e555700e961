/*
 * Response envelope with a status code, a config payload and an untyped message.
 */
package com.alralia.ccdata.http.modle

data class SdkConfig(
    val code: Int,
    val data: SdkConfigData,
    val message: Any?
)
