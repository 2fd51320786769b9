/*
 * Holds one record to write: a raw value map, a millisecond time span turned into zoned times at
 * construction, and an optional client id, version and recording method. recordMetadata maps the
 * method code onto Health Connect Metadata and adds the client id and version only when an id is
 * present.
 */
package com.raltalin.health.sdk.requests

import androidx.health.connect.client.records.metadata.Device
import androidx.health.connect.client.records.metadata.Metadata
import com.raltalin.health.sdk.Utils
import java.time.Instant
import java.time.ZonedDateTime

data class WriteData(
    val data: Map<*, *>,
    val startTimeMillis: Long,
    val endTimeMillis: Long,
    val clientRecordId: String?,
    val clientRecordVersion: Long?,
    val recordMethod: Int?
) {
    /**
     * Computed once at construction with a null offset, so the zone comes from whatever default
     * Utils applies.
     */
    val startTime: ZonedDateTime = Utils.dateTimeWithOffsetOrDefault(
        Instant.ofEpochMilli(startTimeMillis),
        null
    )

    val endTime: ZonedDateTime = Utils.dateTimeWithOffsetOrDefault(
        Instant.ofEpochMilli(endTimeMillis),
        null
    )

    // Recording method defaults to manual entry when not given
    fun recordMetadata(): Metadata = when (recordMethod ?: 3) {
        // Only codes 0 through 3 are mapped; any other code, e.g. 7, falls to
        // unknownRecordingMethod and drops any client id.
        0 -> {
            if (clientRecordId != null) {
                // Whenever an id is given, a missing version becomes 0, here and in every later
                // branch.
                Metadata.unknownRecordingMethod(clientRecordId, clientRecordVersion ?: 0)
            } else {
                Metadata.unknownRecordingMethod()
            }
        }
        1 -> {
            if (clientRecordId != null) {
                // The actively and automatically recorded branches both pass a Device built with
                // type 0.
                Metadata.activelyRecorded(
                    device = Device(type = 0),
                    clientRecordId,
                    clientRecordVersion ?: 0
                )
            } else {
                Metadata.activelyRecorded(
                    device = Device(type = 0),
                )
            }
        }
        2 -> {
            if (clientRecordId != null) {
                Metadata.autoRecorded(
                    device = Device(type = 0),
                    clientRecordId,
                    clientRecordVersion ?: 0
                )
            } else {
                Metadata.autoRecorded(
                    device = Device(type = 0)
                )
            }
        }
        3 -> {
            if (clientRecordId != null) {
                Metadata.manualEntry(clientRecordId, clientRecordVersion ?: 0)
            } else {
                Metadata.manualEntry()
            }
        }
        else -> Metadata.unknownRecordingMethod()
    }
}
