// Stand-in for Health Connect's TimeRangeFilter (an on-device service's client, Google's
// repository only): bounds as instants or as local date-times; start inclusive, end exclusive.
package androidx.health.connect.client.time

import java.time.Instant
import java.time.LocalDateTime

class TimeRangeFilter private constructor(
    val startTime: Instant?,
    val endTime: Instant?,
    val localStartTime: LocalDateTime?,
    val localEndTime: LocalDateTime?,
) {
    companion object {
        fun between(startTime: Instant, endTime: Instant) = TimeRangeFilter(startTime, endTime, null, null)

        fun between(startTime: LocalDateTime, endTime: LocalDateTime) = TimeRangeFilter(null, null, startTime, endTime)
    }
}
