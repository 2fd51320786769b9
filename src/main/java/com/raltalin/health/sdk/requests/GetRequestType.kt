package com.raltalin.health.sdk.requests

/**
 * How getData reads, by the index the Dart side sends: 0 samples, 1 daily aggregates.
 */
enum class GetRequestType {
    SAMPLE,
    AGGREGATE;

    companion object {
        fun get(index: Int): GetRequestType =
            entries.getOrNull(index) ?: throw IllegalArgumentException("Unknown GetRequestType index $index")
    }
}
