// Stand-in for Health Connect's aggregation types (an on-device service's client, Google's
// repository only): a metric computes its value from the records of its type.
package androidx.health.connect.client.aggregate

import androidx.health.connect.client.records.Record
import java.time.LocalDateTime
import kotlin.reflect.KClass

class AggregateMetric<T : Any> internal constructor(
    internal val recordType: KClass<out Record>,
    internal val compute: (List<Record>) -> T?,
)

class AggregationResult internal constructor(private val values: Map<AggregateMetric<*>, Any>) {
    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(metric: AggregateMetric<T>): T? = values[metric] as T?
}

class AggregationResultGroupedByPeriod(
    val result: AggregationResult,
    val startTime: LocalDateTime,
    val endTime: LocalDateTime,
)
