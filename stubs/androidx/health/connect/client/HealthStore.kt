// Stand-in for the on-device Health Connect service: one in-memory store per application
// (process) that keeps records with their ids and origins, pages reads, aggregates by period,
// logs changes for change tokens and holds the granted permissions. A record type without its
// permission throws SecurityException, as the service does.
package androidx.health.connect.client

import android.content.Context
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.aggregate.AggregationResultGroupedByPeriod
import androidx.health.connect.client.changes.Change
import androidx.health.connect.client.changes.DeletionChange
import androidx.health.connect.client.changes.UpsertionChange
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.InstantaneousRecord
import androidx.health.connect.client.records.IntervalRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest
import androidx.health.connect.client.request.ChangesTokenRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ChangesResponse
import androidx.health.connect.client.response.InsertRecordsResponse
import androidx.health.connect.client.response.ReadRecordsResponse
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.UUID
import java.util.WeakHashMap
import kotlin.reflect.KClass

internal class HealthStore private constructor() {
    private val records = mutableListOf<Record>()
    private val granted = mutableSetOf<String>()
    private val changeLog = mutableListOf<LoggedChange>()
    private val tokens = HashMap<String, ChangesToken>()

    private class LoggedChange(val type: KClass<out Record>, val origin: String, val change: Change)

    private class ChangesToken(val types: Set<KClass<out Record>>, val origins: Set<String>, val position: Int)

    @Synchronized
    fun grant(permissions: Set<String>) {
        granted += permissions
    }

    private fun require(permission: String) {
        if (permission !in granted) throw SecurityException("Caller doesn't hold $permission")
    }

    private fun requireRead(type: KClass<out Record>) = require(HealthPermission.getReadPermission(type))

    private fun requireWrite(type: KClass<out Record>) = require(HealthPermission.getWritePermission(type))

    /** The client of one calling package; its records carry that package as their origin. */
    class Client(context: Context) : HealthConnectClient {
        private val store = of(context)
        private val packageName = context.packageName

        override val permissionController = object : PermissionController {
            override suspend fun getGrantedPermissions(): Set<String> = synchronized(store) { store.granted.toSet() }
        }

        override suspend fun insertRecords(records: List<Record?>): InsertRecordsResponse = synchronized(store) {
            val kept = records.filterNotNull()
            kept.forEach { store.requireWrite(it::class) }
            InsertRecordsResponse(kept.map { store.upsert(it, packageName) })
        }

        override suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T> =
            synchronized(store) {
                store.requireRead(request.recordType)
                val matching = store.records
                    .filter { request.recordType.isInstance(it) && matches(request.timeRangeFilter, it) }
                    .sortedBy { start(it) }
                // The page token here is the plain index of the next matching record, whereas
                // Health Connect hands out opaque page tokens.
                val offset = request.pageToken?.toInt() ?: 0
                val next = offset + request.pageSize
                @Suppress("UNCHECKED_CAST")
                ReadRecordsResponse(
                    matching.drop(offset).take(request.pageSize) as List<T>,
                    if (next < matching.size) next.toString() else null,
                )
            }

        override suspend fun deleteRecords(recordType: KClass<out Record>, timeRangeFilter: TimeRangeFilter) =
            synchronized(store) {
                store.requireWrite(recordType)
                store.delete(recordType, packageName) { matches(timeRangeFilter, it) }
            }

        override suspend fun deleteRecords(
            recordType: KClass<out Record>,
            recordIdsList: List<String>,
            clientRecordIdsList: List<String>,
        ) = synchronized(store) {
            store.requireWrite(recordType)
            store.delete(recordType, packageName) {
                it.metadata.id in recordIdsList || it.metadata.clientRecordId in clientRecordIdsList
            }
        }

        override suspend fun aggregateGroupByPeriod(
            request: AggregateGroupByPeriodRequest,
        ): List<AggregationResultGroupedByPeriod> = synchronized(store) {
            request.metrics.forEach { store.requireRead(it.recordType) }
            val filter = request.timeRangeFilter
            val zone = ZoneId.systemDefault()
            val end = filter.localEndTime ?: LocalDateTime.ofInstant(filter.endTime ?: Instant.now(), zone)
            var sliceStart = filter.localStartTime ?: LocalDateTime.ofInstant(filter.startTime ?: Instant.EPOCH, zone)
            val groups = mutableListOf<AggregationResultGroupedByPeriod>()
            while (sliceStart < end) {
                val sliceEnd = minOf(sliceStart.plus(request.timeRangeSlicer), end)
                val inSlice = store.records.filter { matches(TimeRangeFilter.between(sliceStart, sliceEnd), it) }
                val values = HashMap<AggregateMetric<*>, Any>()
                for (metric in request.metrics) {
                    metric.compute(inSlice.filter { metric.recordType.isInstance(it) })?.let { values[metric] = it }
                }
                groups += AggregationResultGroupedByPeriod(AggregationResult(values), sliceStart, sliceEnd)
                sliceStart = sliceEnd
            }
            groups
        }

        override suspend fun getChangesToken(request: ChangesTokenRequest): String = synchronized(store) {
            request.recordTypes.forEach { store.requireRead(it) }
            store.newToken(ChangesToken(request.recordTypes, request.dataOriginFilters.map { it.packageName }.toSet(), store.changeLog.size))
        }

        override suspend fun getChanges(changesToken: String): ChangesResponse = synchronized(store) {
            val token = store.tokens[changesToken] ?: throw IllegalArgumentException("Unknown changes token")
            token.types.forEach { store.requireRead(it) }
            val page = mutableListOf<Change>()
            var position = token.position
            while (position < store.changeLog.size && page.size < CHANGES_PAGE_SIZE) {
                val logged = store.changeLog[position++]
                if (logged.type in token.types && (token.origins.isEmpty() || logged.origin in token.origins)) {
                    page += logged.change
                }
            }
            val more = store.changeLog.drop(position)
                .any { it.type in token.types && (token.origins.isEmpty() || it.origin in token.origins) }
            ChangesResponse(page, store.newToken(ChangesToken(token.types, token.origins, position)), more)
        }
    }

    /**
     * Tokens here never lapse and stay in the map for the store's whole life, whereas Health
     * Connect's change tokens expire after 30 days.
     */
    private fun newToken(token: ChangesToken): String = UUID.randomUUID().toString().also { tokens[it] = token }

    /** Keeps the record; one with a known client record id replaces the stored one unless that has a higher version. */
    private fun upsert(record: Record, packageName: String): String {
        val metadata = record.metadata
        val existing = metadata.clientRecordId?.let { clientId ->
            records.firstOrNull {
                it::class == record::class && it.metadata.dataOrigin.packageName == packageName &&
                    it.metadata.clientRecordId == clientId
            }
        }
        if (existing != null && existing.metadata.clientRecordVersion > metadata.clientRecordVersion) {
            return existing.metadata.id
        }
        // Health Connect leaves the caller's record object untouched and only returns the new id.
        // This stub writes the id and the caller's package into the passed record's own metadata.
        metadata.id = existing?.metadata?.id ?: UUID.randomUUID().toString()
        metadata.dataOrigin = DataOrigin(packageName)
        if (existing != null) records.remove(existing)
        records += record
        changeLog += LoggedChange(record::class, packageName, UpsertionChange(record))
        return metadata.id
    }

    private fun delete(type: KClass<out Record>, packageName: String, which: (Record) -> Boolean) {
        val removed = records.filter { type.isInstance(it) && it.metadata.dataOrigin.packageName == packageName && which(it) }
        records.removeAll(removed)
        removed.forEach { changeLog += LoggedChange(type, packageName, DeletionChange(it.metadata.id)) }
    }

    companion object {
        private const val CHANGES_PAGE_SIZE = 1000
        private val stores = WeakHashMap<Context, HealthStore>()

        @Synchronized
        fun of(context: Context): HealthStore = stores.getOrPut(context.applicationContext) { HealthStore() }

        private fun start(record: Record): Instant = when (record) {
            is InstantaneousRecord -> record.time
            is IntervalRecord -> record.startTime
            else -> Instant.EPOCH
        }

        /** A record falls in the range by its start: start inclusive, end exclusive; local bounds read the record's own offset. */
        private fun matches(filter: TimeRangeFilter, record: Record): Boolean {
            val start = start(record)
            if (filter.localStartTime != null || filter.localEndTime != null) {
                val offset = when (record) {
                    is InstantaneousRecord -> record.zoneOffset
                    is IntervalRecord -> record.startZoneOffset
                    else -> null
                }
                val local = LocalDateTime.ofInstant(start, offset ?: ZoneId.systemDefault())
                return (filter.localStartTime == null || local >= filter.localStartTime) &&
                    (filter.localEndTime == null || local < filter.localEndTime)
            }
            return (filter.startTime == null || start >= filter.startTime) &&
                (filter.endTime == null || start < filter.endTime)
        }
    }
}
