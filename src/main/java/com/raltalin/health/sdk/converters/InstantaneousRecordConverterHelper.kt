/*
 * Shares one map conversion among point-in-time record types: callers supply lambdas to read a
 * record's time and value and to build a record, and the class wraps them as DataConverter
 * methods.
 */
package com.raltalin.health.sdk.converters

import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.metadata.Metadata
import com.raltalin.health.sdk.DataConverter
import com.raltalin.health.sdk.requests.WriteData
import java.time.DateTimeException
import java.time.ZonedDateTime

class InstantaneousRecordConverterHelper<T: Record>(
    val getTime: (T) -> ZonedDateTime,
    val getData: (T) -> Any,
    val buildRecord: (value: Number, time: ZonedDateTime, metadata: Metadata) -> T,
) : DataConverter<T>() {
    override fun recordToMap(record: T): Map<String, Any>? {
        // If reading the time throws a null or date-time error, the record yields null instead of
        // a map.
        val time = try {
            getTime(record)
        } catch (e: NullPointerException) {
            return null
        } catch (e: DateTimeException) {
            return null
        }
        // Both keys hold the same millis, since the record has a single instant.
        return mapOf(
            "startTime" to time.toInstant().toEpochMilli(),
            "endTime" to time.toInstant().toEpochMilli(),
            "value" to getData(record),
        )
    }

    override fun fromMap(value: WriteData): T {
        val valueNumber = (value.data["value"] as? Number) ?: throw IllegalArgumentException(
            "key 'value' is required for InstantaneousRecord"
        )
        // Only startTime is used here.
        return buildRecord(
            valueNumber,
            value.startTime,
            value.recordMetadata()
        )
    }
}
