/*
 * Batching settings; by their suffixes, the intervals are in seconds and currentTimeMs is in
 * milliseconds.
 */
package com.alralia.ccdata.http.modle

data class SdkConfigData(
    val batchIntervalSec: Long,
    val batchSize: Int,
    val currentTimeMs: Long,
    val usageTimeIntervalSec: Long
)
