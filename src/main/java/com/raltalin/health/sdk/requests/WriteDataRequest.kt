package com.raltalin.health.sdk.requests

import com.raltalin.health.sdk.HealthDataType
import java.time.ZonedDateTime
import java.util.ArrayList

/**
 * Each WriteData keeps its own times; startDate and endDate frame the batch, and overwrite selects
 * replacing existing data.
 */
data class WriteDataRequest(
    override val healthDataType: HealthDataType,
    val data: ArrayList<WriteData>,
    val startDate: ZonedDateTime,
    val endDate: ZonedDateTime,
    val overwrite: Boolean
): DataRequest()
