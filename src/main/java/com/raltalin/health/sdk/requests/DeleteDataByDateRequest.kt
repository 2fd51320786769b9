/*
 * A delete request that selects records of one type by a date range.
 */
package com.raltalin.health.sdk.requests

import com.raltalin.health.sdk.HealthDataType
import java.time.ZonedDateTime

data class DeleteDataByDateRequest(
    override val healthDataType: HealthDataType,
    val startDate: ZonedDateTime,
    val endDate: ZonedDateTime
) : DeleteDataRequest() {
    /**
     * Fixed per subclass.
     */
    override val requestType: DeleteRequestType = DeleteRequestType.BY_DATE
}
