/*
 * Reads a body-fat record as its percentage value at a ZonedDateTime in its stored offset, and
 * rebuilds one by splitting a ZonedDateTime back into instant and offset.
 */
package com.raltalin.health.sdk.converters

import androidx.health.connect.client.records.BodyFatRecord
import androidx.health.connect.client.units.Percentage
import com.raltalin.health.sdk.Utils

val bodyFatConverter = InstantaneousRecordConverterHelper<BodyFatRecord>(
  getTime = {r -> Utils.dateTimeWithOffsetOrDefault(r.time, r.zoneOffset) },
  getData = { r -> r.percentage.value },
  buildRecord = { value, time, metadata ->
    BodyFatRecord(
      time = time.toInstant(),
      zoneOffset = time.offset,
      percentage = Percentage(value.toDouble()),
      metadata = metadata)
  }
)
