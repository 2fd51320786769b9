// Stand-in for Health Connect's record types (an on-device service's client, Google's
// repository only): what the converters build and read.
package androidx.health.connect.client.records

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Length
import androidx.health.connect.client.units.Mass
import androidx.health.connect.client.units.Percentage
import androidx.health.connect.client.units.Volume
import java.time.Instant
import java.time.ZoneOffset

interface Record {
    val metadata: Metadata
}

/** A record at one instant. */
interface InstantaneousRecord : Record {
    val time: Instant
    val zoneOffset: ZoneOffset?
}

/** A record over a span of time. */
interface IntervalRecord : Record {
    val startTime: Instant
    val startZoneOffset: ZoneOffset?
    val endTime: Instant
    val endZoneOffset: ZoneOffset?
}

/**
 * Nothing is checked in this stub's records, unlike Health Connect's, whose constructors throw on
 * a value out of range or on an interval whose end is not after its start.
 */
class BodyFatRecord(
    override val time: Instant,
    override val zoneOffset: ZoneOffset?,
    val percentage: Percentage,
    override val metadata: Metadata,
) : InstantaneousRecord

class HeightRecord(
    override val time: Instant,
    override val zoneOffset: ZoneOffset?,
    val height: Length,
    override val metadata: Metadata,
) : InstantaneousRecord

class WeightRecord(
    val weight: Mass,
    override val time: Instant,
    override val zoneOffset: ZoneOffset?,
    override val metadata: Metadata,
) : InstantaneousRecord {
    companion object {
        /**
         * This stub works out the maximum itself by folding the given records in memory, where
         * Health Connect computes aggregates in its own service.
         */
        val WEIGHT_MAX: AggregateMetric<Mass> =
            AggregateMetric(WeightRecord::class) { records -> records.maxOfOrNull { (it as WeightRecord).weight } }
    }
}

class HydrationRecord(
    override val startTime: Instant,
    override val startZoneOffset: ZoneOffset?,
    override val endTime: Instant,
    override val endZoneOffset: ZoneOffset?,
    val volume: Volume,
    override val metadata: Metadata,
) : IntervalRecord

class StepsRecord(
    override val startTime: Instant,
    override val startZoneOffset: ZoneOffset?,
    override val endTime: Instant,
    override val endZoneOffset: ZoneOffset?,
    val count: Long,
    override val metadata: Metadata,
) : IntervalRecord {
    companion object {
        val COUNT_TOTAL: AggregateMetric<Long> =
            AggregateMetric(StepsRecord::class) { records -> records.sumOf { (it as StepsRecord).count } }
    }
}

class SleepSessionRecord(
    override val startTime: Instant,
    override val startZoneOffset: ZoneOffset?,
    override val endTime: Instant,
    override val endZoneOffset: ZoneOffset?,
    val title: String? = null,
    val notes: String? = null,
    val stages: List<Stage> = emptyList(),
    override val metadata: Metadata = Metadata.manualEntry(),
) : IntervalRecord {
    class Stage(val startTime: Instant, val endTime: Instant, val stage: Int)
}

class ExerciseSegment(val startTime: Instant, val endTime: Instant, val segmentType: Int, val repetitions: Int = 0)

class ExerciseRoute

class ExerciseSessionRecord(
    override val startTime: Instant,
    override val startZoneOffset: ZoneOffset?,
    override val endTime: Instant,
    override val endZoneOffset: ZoneOffset?,
    val exerciseType: Int,
    val title: String? = null,
    val notes: String? = null,
    val segments: List<ExerciseSegment> = emptyList(),
    val exerciseRoute: ExerciseRoute? = null,
    override val metadata: Metadata = Metadata.manualEntry(),
) : IntervalRecord
