package com.raltalin.health.sdk.converters

import androidx.health.connect.client.records.SleepSessionRecord
import com.raltalin.health.sdk.DataConverter
import com.raltalin.health.sdk.requests.WriteData

/**
 * Converts sleep sessions to maps for reading only; writing sleep data through this converter is
 * not supported.
 */
internal class SleepConverter : DataConverter<SleepSessionRecord>() {

    /**
     * Times are epoch milliseconds; offsets are null when the record carries none, so callers must
     * handle a missing zone.
     */
    override fun recordToMap(record: SleepSessionRecord): Map<String, Any?> =
        mapOf(
            "title" to record.title,
            "notes" to record.notes,
            "startTime" to record.startTime.toEpochMilli(),
            "startTimeOffset" to record.startZoneOffset?.toString(),
            "endTime" to record.endTime.toEpochMilli(),
            "endTimeOffset" to record.endZoneOffset?.toString(),
            "stages" to record.stages.map { it.toMap() },
        )

    /**
     * Always throws, so any write request routed here fails before reaching Health Connect.
     */
    override fun fromMap(value: WriteData): SleepSessionRecord {
        throw NotImplementedError("SleepSessionRecord.fromMap is not implemented yet")
    }
}
