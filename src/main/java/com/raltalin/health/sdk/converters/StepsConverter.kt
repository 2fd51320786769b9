/*
 * Converts step records and per-period step aggregates into maps with the same value, startTime
 * and endTime keys, so callers read both in one shape. It also builds a StepsRecord from write
 * data, where a Long count is required and times, offsets and metadata come from WriteData.
 */
package com.raltalin.health.sdk.converters

import androidx.health.connect.client.aggregate.AggregationResultGroupedByPeriod
import androidx.health.connect.client.records.StepsRecord
import com.raltalin.health.sdk.DataConverter
import com.raltalin.health.sdk.Utils
import com.raltalin.health.sdk.requests.WriteData
import java.time.ZonedDateTime

internal class StepsConverter : DataConverter<StepsRecord>() {

    /**
     * The value is the record's raw count, and each time passes through
     * Utils.dateTimeWithOffsetOrDefault before being reduced to epoch milliseconds.
     */
    override fun recordToMap(record: StepsRecord): Map<String, Any?> =
        mapOf(
            "value" to record.count,
            "startTime" to Utils.dateTimeWithOffsetOrDefault(
                record.startTime,
                record.startZoneOffset
            ).toInstant().toEpochMilli(),
            "endTime" to Utils.dateTimeWithOffsetOrDefault(
                record.endTime,
                record.endZoneOffset
            ).toInstant().toEpochMilli()
        )

    /**
     * Each period bucket becomes one map, and its bounds come from the bucket's local times via
     * Utils.localDateToZonedDateTime.
     */
    override fun aggregatesToMap(
        aggregates: List<AggregationResultGroupedByPeriod>,
        startZonedDateTime: ZonedDateTime,
        endZonedDateTime: ZonedDateTime,
    ): List<Map<String, Any?>> {
        // A bucket with no COUNT_TOTAL reports 0 rather than null, so empty periods still appear
        // in the list.
        return aggregates.map { aggregate ->
            val steps = aggregate.result[StepsRecord.COUNT_TOTAL] ?: 0L
            mapOf(
                "value" to steps,
                "startTime" to Utils.localDateToZonedDateTime(aggregate.startTime).toInstant().toEpochMilli(),
                "endTime" to Utils.localDateToZonedDateTime(aggregate.endTime).toInstant().toEpochMilli(),
            )
        }
    }

    override fun fromMap(value: WriteData): StepsRecord {
        // An Int count fails this cast and raises the same exception as a missing key.
        val stepsCount = value.data["value"] as? Long
            ?: throw IllegalArgumentException("key 'value' is required for StepsRecord")
        return StepsRecord(
            startTime = value.startTime.toInstant(),
            startZoneOffset = value.startTime.offset,
            endTime = value.endTime.toInstant(),
            endZoneOffset = value.endTime.offset,
            count = stepsCount,
            metadata = value.recordMetadata()
        )
    }
}
