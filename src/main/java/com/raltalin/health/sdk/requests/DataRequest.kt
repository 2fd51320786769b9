package com.raltalin.health.sdk.requests

import com.raltalin.health.sdk.HealthDataType

/**
 * Base class for health data requests
 */
sealed class DataRequest {
    /**
     * Every request names the data type it acts on.
     */
    abstract val healthDataType: HealthDataType
}
