/*
 * Wraps any response payload as a one-entry map keyed by "data".
 */
package com.raltalin.health.sdk

data class ResponseModel(
    val data: Any
) {
    fun toJson(): Map<String, Any> {
        return mapOf("data" to data)
    }
}
