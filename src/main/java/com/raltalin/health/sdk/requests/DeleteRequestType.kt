package com.raltalin.health.sdk.requests

/**
 * How deleteData selects records, by the index the Dart side sends: 0 by date range, 1 by client
 * record ids.
 */
enum class DeleteRequestType {
    BY_DATE,
    BY_ID;

    companion object {
        fun get(index: Int): DeleteRequestType =
            entries.getOrNull(index) ?: throw IllegalArgumentException("Unknown DeleteRequestType index $index")
    }
}
