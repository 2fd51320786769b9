/*
 * Describes a read of one health data type between two zoned dates, paged at 1000 records unless
 * given.
 */
package com.raltalin.health.sdk.requests

import com.raltalin.health.sdk.HealthDataType
import java.time.ZonedDateTime

data class GetDataRequest(
    val requestType: GetRequestType,
    override val healthDataType: HealthDataType,
    val startDate: ZonedDateTime,
    val endDate: ZonedDateTime,
    val pageSize: Int = 1000
): DataRequest()
