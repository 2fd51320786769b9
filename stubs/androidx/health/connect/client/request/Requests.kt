// Stand-in for Health Connect's requests (an on-device service's client, Google's repository only).
package androidx.health.connect.client.request

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Period
import kotlin.reflect.KClass

/**
 * This stub takes no origin filter or sort order, which Health Connect's read request also
 * accepts.
 */
class ReadRecordsRequest<T : Record>(
    val recordType: KClass<T>,
    val timeRangeFilter: TimeRangeFilter,
    val pageSize: Int = 1000,
    val pageToken: String? = null,
)

class AggregateGroupByPeriodRequest(
    val metrics: Set<AggregateMetric<*>>,
    val timeRangeFilter: TimeRangeFilter,
    val timeRangeSlicer: Period,
)

class ChangesTokenRequest(
    val recordTypes: Set<KClass<out Record>>,
    val dataOriginFilters: Set<DataOrigin> = emptySet(),
)
