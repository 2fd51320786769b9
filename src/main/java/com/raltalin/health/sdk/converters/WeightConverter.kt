/*
 * Defines the weight converter on the shared instantaneous-record helper, reading weight in
 * kilograms together with the record's time.
 */
package com.raltalin.health.sdk.converters

import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.units.Mass
import com.raltalin.health.sdk.Utils

internal val weightConverter = InstantaneousRecordConverterHelper(
    getTime = { Utils.dateTimeWithOffsetOrDefault(it.time, it.zoneOffset) },
    getData = { it.weight.inKilograms },
) { value, zonedDateTime, metadata ->
    WeightRecord(
        weight = Mass.kilograms(value.toDouble()),
        time = zonedDateTime.toInstant(),
        zoneOffset = zonedDateTime.offset,
        metadata = metadata,
    )
}
