/*
 * A request for data changes of one type, with a nullable change token.
 */
package com.raltalin.health.sdk.requests

import com.raltalin.health.sdk.HealthDataType

data class GetDataChangeRequest(
    val requestType: GetRequestType,
    override val healthDataType: HealthDataType,
    val changeToken: String?
) : DataRequest()
