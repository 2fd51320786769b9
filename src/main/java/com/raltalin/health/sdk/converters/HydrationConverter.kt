/*
 * Maps hydration intervals between Health Connect records and plain maps: recordToMap flattens
 * start and end to epoch milliseconds and volume to milliliters, and fromMap rebuilds a record
 * from a WriteData's times, its numeric 'value' read as milliliters, and its metadata.
 */
package com.raltalin.health.sdk.converters

import androidx.health.connect.client.records.HydrationRecord
import androidx.health.connect.client.units.Volume
import com.raltalin.health.sdk.DataConverter
import com.raltalin.health.sdk.Utils
import com.raltalin.health.sdk.requests.WriteData

class HydrationConverter : DataConverter<HydrationRecord>() {
    override fun recordToMap(record: HydrationRecord): Map<String, Any> {
        val startTime = Utils.dateTimeWithOffsetOrDefault(
            record.startTime,
            record.startZoneOffset
        )
        val endTime = Utils.dateTimeWithOffsetOrDefault(
            record.endTime,
            record.endZoneOffset
        )
        // Zone offsets are dropped here and only the instant survives, so 08:00+02:00 and 06:00Z
        // give the same millis.
        return hashMapOf(
            "startTime" to startTime.toInstant().toEpochMilli(),
            "endTime" to endTime.toInstant().toEpochMilli(),
            "value" to record.volume.inMilliliters,
        )
    }

    override fun fromMap(value: WriteData): HydrationRecord {
        // Any Number is accepted; a missing or non-numeric value throws.
        val valueNumber = (value.data["value"] as? Number) ?: throw IllegalArgumentException(
            "key 'value' is required for HydrationRecord"
        )
        // Each end keeps its own offset, so a start and end in different zones come back without
        // shifting the instants.
        return HydrationRecord(
            startTime = value.startTime.toInstant(),
            startZoneOffset = value.startTime.offset,
            endTime = value.endTime.toInstant(),
            endZoneOffset = value.endTime.offset,
            volume = Volume.milliliters(valueNumber.toDouble()),
            metadata = value.recordMetadata()
        )
    }
}
