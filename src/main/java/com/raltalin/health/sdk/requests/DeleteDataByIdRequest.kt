/*
 * A delete request that names records by their client record IDs.
 */
package com.raltalin.health.sdk.requests

import com.raltalin.health.sdk.HealthDataType

data class DeleteDataByIdRequest(
    override val healthDataType: HealthDataType,
    val clientRecordIds: List<String>
) : DeleteDataRequest() {
    /**
     * Fixed per subclass.
     */
    override val requestType: DeleteRequestType = DeleteRequestType.BY_ID
}
