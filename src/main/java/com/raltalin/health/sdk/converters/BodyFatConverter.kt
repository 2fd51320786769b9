package com.raltalin.health.sdk.converters

import androidx.health.connect.client.records.BodyFatRecord
import androidx.health.connect.client.units.Percentage
import com.raltalin.health.sdk.Utils

val bodyFatConverter = InstantaneousRecordConverterHelper<BodyFatRecord>(
  _getDateTime = {r -> Utils.dateTimeWithOffsetOrDefault(r.time, r.zoneOffset) },
  _f = { r -> r.percentage.value },
  _withNewData = { value, time, metadata ->
    BodyFatRecord(
      time = time.toInstant(),
      zoneOffset = time.offset,
      percentage = Percentage(value.toDouble()),
      metadata = metadata)
  }
)
