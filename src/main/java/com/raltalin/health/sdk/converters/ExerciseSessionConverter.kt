/*
 * Converts exercise sessions between Health Connect records and loosely typed maps. recordToMap
 * flattens a record into keys, with epoch-millisecond times and segments as nested maps. fromMap
 * reads the same keys from WriteData.data, while times, offsets and metadata come from WriteData
 * itself, and mapToSegments rebuilds segments. Missing or wrongly typed values fall back to
 * defaults instead of failing.
 */
package com.raltalin.health.sdk.converters

import androidx.health.connect.client.records.ExerciseSegment
import androidx.health.connect.client.records.ExerciseSessionRecord
import com.raltalin.health.sdk.DataConverter
import com.raltalin.health.sdk.requests.WriteData
import java.time.Instant

class ExerciseSessionConverter: DataConverter<ExerciseSessionRecord>() {
  override fun recordToMap(record: ExerciseSessionRecord): Map<String, Any?> =
    mapOf(
      "name" to record.title,
      "notes" to record.notes,
      "exerciseType" to record.exerciseType,
      "startTime" to record.startTime.toEpochMilli(),
      "endTime" to record.endTime.toEpochMilli(),
      "segments" to record.segments.map {
        mapOf(
          "startTime" to it.startTime.toEpochMilli(),
          "endTime" to it.endTime.toEpochMilli(),
          "segmentType" to it.segmentType,
          "repetitions" to it.repetitions,
        )
      },
    )

  /**
   * Defaults are title "WORKOUT", exerciseType 0 and empty notes; a notes list keeps only strings
   * joined by newlines, so ["a", 3, "b"] becomes "a\nb". The route is always null.
   */
  override fun fromMap(value: WriteData): ExerciseSessionRecord {
    return ExerciseSessionRecord(
      title = value.data["name"] as? String ?: "WORKOUT",
      notes = when (val notesItem = value.data["notes"]) {
          is String -> notesItem
          is List<*> -> notesItem.filterIsInstance<String>().joinToString("\n")
          else -> ""
      },
      segments = mapToSegments(value.data),
      exerciseRoute = null,
      exerciseType = value.data["exerciseType"] as? Int ?: 0,
      startTime = value.startTime.toInstant(),
      startZoneOffset = value.startTime.offset,
      endTime = value.endTime.toInstant(),
      endZoneOffset = value.endTime.offset,
      metadata = value.recordMetadata()
    )
  }
}

private fun mapToSegments(data: Map<*, *>): List<ExerciseSegment> {
    // A missing or non-list value gives no segments, and list entries that are not maps are
    // dropped.
    val rawSegments = (data["segments"] as? List<*>)?.mapNotNull { it as? Map<*, *> } ?: emptyList()
    val segments = rawSegments.mapNotNull {
        // Only a Long passes this cast; an Int such as 1000 becomes null, so that segment is
        // skipped.
        val startTime = it["startTime"] as? Long
        val startInstant = startTime?.let { Instant.ofEpochMilli(it) }
        val endTime = it["endTime"] as? Long
        val endInstant = endTime?.let { Instant.ofEpochMilli(it) }
        // segmentType and repetitions become 0 when absent or not an Int.
        val segmentType = it["segmentType"] as? Int ?: 0
        val repetitions = it["repetitions"] as? Int ?: 0

        // Segments without both start and end times are skipped
        if (startInstant == null || endInstant == null) {
            null
        } else {
            ExerciseSegment(
                startTime = startInstant,
                endTime = endInstant,
                segmentType = segmentType,
                repetitions = repetitions,
            )
        }
    }

    return segments
}
