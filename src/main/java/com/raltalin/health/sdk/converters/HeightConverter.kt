/*
 * Converts height records to and from plain maps through the shared point-in-time helper, reading
 * and writing height in meters and keeping the record's zone offset.
 */
package com.raltalin.health.sdk.converters

import androidx.health.connect.client.records.HeightRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Length
import com.raltalin.health.sdk.Utils

val heightConverter = InstantaneousRecordConverterHelper<HeightRecord>(
    getTime = { Utils.dateTimeWithOffsetOrDefault(it.time, it.zoneOffset) },
    getData = { it.height.inMeters },
    buildRecord = { value, time, metadata ->
        HeightRecord(
            time = time.toInstant(),
            zoneOffset = time.offset,
            height = Length.meters(value.toDouble()),
            metadata = metadata,
        )
    },
)
