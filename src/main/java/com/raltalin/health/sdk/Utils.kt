/*
 * Helpers for Health Connect: time conversions to ZonedDateTime that fall back to the system
 * default zone, record reads that turn failures into null, a reader that follows page tokens to
 * gather all records of one type, and parsing of HealthDataType names. pagedRecordRead relies on
 * _readRecordsOrNull, so a failed read ends paging early instead of throwing.
 */
package com.raltalin.health.sdk

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ReadRecordsResponse
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlin.reflect.KClass

class Utils {
  companion object {
    /**
     * The stored offset is used when present, otherwise the system zone; either way the instant is
     * the same and only the local wall-clock fields differ.
     */
    fun dateTimeWithOffsetOrDefault(time: Instant, offset: ZoneOffset?): ZonedDateTime {
      if (offset != null) return ZonedDateTime.ofInstant(time, offset)
      return ZonedDateTime.ofInstant(time, ZoneId.systemDefault())
    }

    /**
     * A SecurityException from missing read permission, or any other exception, is printed to
     * standard output and turned into null, so callers treat a failed read like no data.
     */
    suspend fun <T: Record> _readRecordsOrNull(client: HealthConnectClient, request: ReadRecordsRequest<T>): ReadRecordsResponse<T>? {
      return try {
        client.readRecords(request)
      } catch (e: SecurityException) {
          println("Health Connect permission denied for reading ${request.recordType.simpleName}")
          null
      } catch (e: Exception) {
          println("Error reading Health Connect data for ${request.recordType.simpleName}")
          e.printStackTrace()
          null
      }
    }

    /**
     * The first request omits pageSize; only later pages pass it. For example, pages of 500, 500
     * and 120 records with tokens t1, t2 and then none give 1120 records. A failed later page
     * returns the records already gathered, and a failed first page returns an empty list.
     */
    suspend fun <T: Record> pagedRecordRead(
      client: HealthConnectClient,
      timeRange: TimeRangeFilter,
      classType: KClass<T>,
      pageSize: Int = 500
    ): List<T> {
      var res = mutableListOf<T>()
      val response = _readRecordsOrNull(client, ReadRecordsRequest(classType, timeRange)) ?: return res
      var pageToken: String? = response.pageToken
      res.addAll(response.records)

      // Both a null and an empty token end the loop.
      while (!pageToken.isNullOrEmpty()) {
          val r = _readRecordsOrNull(client, ReadRecordsRequest(classType, timeRange, pageSize = pageSize, pageToken = pageToken)) ?: return res
          pageToken = r.pageToken
          res.addAll(r.records)
      }

      return res;
    }

    fun msEpochToZonedDateTime(msEpoch: Long, zoneId: ZoneId = ZoneId.systemDefault()): ZonedDateTime {
      return ZonedDateTime.ofInstant(Instant.ofEpochMilli(msEpoch), zoneId);
    }

    fun localDateToZonedDateTime(date: LocalDateTime, zoneId: ZoneId = ZoneId.systemDefault()): ZonedDateTime {
      return ZonedDateTime.of(date, zoneId)
    }

    /**
     * Throws IllegalArgumentException when HealthDataType.fromString gives null.
     */
    fun stringToHealthDataType(type: String): HealthDataType {
      return stringToHealthDataTypeSafe(type) ?: throw IllegalArgumentException("Invalid HealthDataType: $type")
    }

    private fun stringToHealthDataTypeSafe(type: String): HealthDataType? {
      return HealthDataType.fromString(type)
    }
  }
}
