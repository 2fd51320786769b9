package com.raltalin.health.sdk

import android.util.Log
import androidx.health.connect.client.aggregate.AggregationResultGroupedByPeriod
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.metadata.Metadata
import com.raltalin.health.sdk.requests.WriteData
import java.time.ZonedDateTime

/**
 * Subclasses map one Health Connect record type to and from plain maps for the SDK's callers.
 */
abstract class DataConverter<T : Record> {
    /** Convert a list of Health Connect records to a list of maps */
    fun recordsToMap(records: List<T>): List<Map<*, *>> {
        // Each map holds the base metadata keys, overwritten by any matching keys from
        // recordToMap.
        val result = mutableListOf<Map<*, *>>()
        for (record in records) {
            val base = createBaseMap(record.metadata).toMutableMap()
            try {
                // A null result from recordToMap skips just that record, so it is left out of the
                // returned list.
                base.putAll(recordToMap(record) ?: continue)
            } catch (e: NotImplementedError) {
                Log.e("DataConverter", "recordToMap not implemented for ${record::class.java.simpleName}")
                // Stops at the first unimplemented record and returns only the maps built before
                // it, not an empty list.
                break
            }
            result.add(base.toMap())
        }
        return result.toList()
    }

    /**
     * Convert aggregation results to a list of maps.
     * This should be overridden by subclasses that support aggregate data.
     * Returns a list of maps to support multiple sets of aggregations
     */
    open fun aggregatesToMap(
        aggregates: List<AggregationResultGroupedByPeriod>,
        startZonedDateTime: ZonedDateTime,
        endZonedDateTime: ZonedDateTime
    ): List<Map<String, Any?>> {
        // By default, return a list holding a single empty map
        return listOf(mapOf())
    }

    /** Convert a Health Connect record to a map */
    protected abstract fun recordToMap(record: T): Map<String, Any?>?

    /** Convert a WriteData object to a Health Connect record */
    abstract fun fromMap(value: WriteData): T?

    private fun createBaseMap(metadata: Metadata): Map<String, Any?> {
        // packageId and packageName both carry the data origin's package name, so either key can
        // be read.
        return hashMapOf(
            "uuid" to metadata.id,
            "packageId" to metadata.dataOrigin.packageName,
            "packageName" to metadata.dataOrigin.packageName
        )
    }
}
