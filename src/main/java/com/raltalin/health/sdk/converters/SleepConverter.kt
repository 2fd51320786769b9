/*
 * Converts sleep sessions between SleepSessionRecord and plain maps. recordToMap writes times as
 * epoch milliseconds, offsets as strings and stages through the Stage.toMap extension. fromMap
 * reads title, notes and stages from WriteData.data, but takes session times, offsets and metadata
 * from WriteData itself. Because toMap emits exactly the stage keys fromMap reads, a stage map
 * produced here can be passed back in.
 */
package com.raltalin.health.sdk.converters

import androidx.health.connect.client.records.SleepSessionRecord
import com.raltalin.health.sdk.DataConverter
import com.raltalin.health.sdk.requests.WriteData
import java.time.Instant

/**
 * Converts sleep sessions to maps and back; the stages use the keys of Stage.toMap.
 */
internal class SleepConverter : DataConverter<SleepSessionRecord>() {

    /**
     * A null zone offset is kept as a null entry rather than dropped, and an instant one second
     * after the epoch gives startTime 1000.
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
     * Stages without both start and end times are skipped; a missing stage type falls back to 0.
     */
    override fun fromMap(value: WriteData): SleepSessionRecord =
        SleepSessionRecord(
            title = value.data["title"] as? String,
            notes = value.data["notes"] as? String,
            stages = (value.data["stages"] as? List<*>).orEmpty().mapNotNull { stage ->
                val map = stage as? Map<*, *> ?: return@mapNotNull null
                // A time stored as an Int instead of a Long fails the cast, so the whole stage is
                // silently dropped rather than converted.
                val startTime = map["startTime"] as? Long ?: return@mapNotNull null
                val endTime = map["endTime"] as? Long ?: return@mapNotNull null
                // Stage start and end are not compared with each other or with the session bounds
                // here.
                SleepSessionRecord.Stage(
                    startTime = Instant.ofEpochMilli(startTime),
                    endTime = Instant.ofEpochMilli(endTime),
                    stage = map["stage"] as? Int ?: 0,
                )
            },
            startTime = value.startTime.toInstant(),
            startZoneOffset = value.startTime.offset,
            endTime = value.endTime.toInstant(),
            endZoneOffset = value.endTime.offset,
            metadata = value.recordMetadata()
        )
}

/**
 * The stage type goes out as its raw Int code, and the times as epoch milliseconds.
 */
fun SleepSessionRecord.Stage.toMap(): Map<String, Any> =
    mapOf(
        "stage" to stage,
        "startTime" to startTime.toEpochMilli(),
        "endTime" to endTime.toEpochMilli(),
    )
