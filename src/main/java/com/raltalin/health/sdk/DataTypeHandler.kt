/*
 * Connects one Health Connect record type to map-based requests. Writes turn maps into records
 * through the converter and insert them, reads page through records and convert them back into
 * maps, aggregates are computed in daily buckets, and change reads collect upserts and deletions
 * since a token. Each operation receives the client as an argument, and the only state is the
 * converter, record class and metric set fixed at construction. Write, aggregate and delete
 * operations catch exceptions and return false or an empty list, but plain reads and change-token
 * reads let exceptions reach the caller.
 */
package com.raltalin.health.sdk

import android.util.Log
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.changes.DeletionChange
import androidx.health.connect.client.changes.UpsertionChange
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest
import androidx.health.connect.client.request.ChangesTokenRequest
import androidx.health.connect.client.time.TimeRangeFilter
import com.raltalin.health.sdk.requests.DeleteDataByDateRequest
import com.raltalin.health.sdk.requests.DeleteDataByIdRequest
import com.raltalin.health.sdk.requests.GetDataChangeRequest
import com.raltalin.health.sdk.requests.GetDataRequest
import com.raltalin.health.sdk.requests.WriteDataRequest
import java.time.Period
import kotlin.reflect.KClass
import kotlin.reflect.cast

/**
 * The converter and aggregateMetrics must match T, because results are cast with recordClass and
 * the metric set is passed to Health Connect unchanged.
 */
class DataTypeHandler<T : Record>(
    private val converter: DataConverter<T>,
    recordType: KClass<T>,
    private val aggregateMetrics: Set<AggregateMetric<*>>,
) {
    val recordClass: KClass<T> = recordType

    suspend fun handleWrite(healthConnectClient: HealthConnectClient, request: WriteDataRequest): Boolean {
        return try {
            // With overwrite, existing records in the request's range are removed before inserting
            val timeRange = if (request.overwrite) {
                TimeRangeFilter.between(request.startDate.toInstant(), request.endDate.toInstant())
            } else null

            // Conversion runs before any deletion, so a map that fails to convert aborts the write
            // while the existing range is still untouched.
            val records = request.data.map { converter.fromMap(it) }

            if (timeRange != null) {
                healthConnectClient.deleteRecords(recordClass, timeRange)
            }

            // Insertion is skipped for empty data, so an overwrite with no data simply clears the
            // range and still returns true.
            if (records.isNotEmpty()) {
                healthConnectClient.insertRecords(records).recordIdsList
            } else {
                emptyList()
            }
            // Deletion and insertion are separate calls, so an insert failure after an overwrite
            // returns false with the range already cleared.
            true
        } catch (e: SecurityException) {
            Log.w(Constants.LOG_TAG, "Health Connect permission denied for writing ${recordClass.simpleName}")
            false
        } catch (e: Exception) {
            Log.e(Constants.LOG_TAG, "Error writing Health Connect data for ${recordClass.simpleName}", e)
            false
        }
    }

    suspend fun handleAggregate(
        healthConnectClient: HealthConnectClient,
        request: GetDataRequest
    ): List<Map<*, *>> {
        return try {
            // Aggregates are grouped per day
            val response = healthConnectClient.aggregateGroupByPeriod(
                AggregateGroupByPeriodRequest(
                    metrics = aggregateMetrics,
                    timeRangeFilter = TimeRangeFilter.between(
                        request.startDate.toLocalDateTime(),
                        request.endDate.toLocalDateTime(),
                    ),
                    timeRangeSlicer = Period.ofDays(1),
                )
            )
            converter.aggregatesToMap(response, request.startDate, request.endDate)
        } catch (e: SecurityException) {
            Log.w(Constants.LOG_TAG, "Health Connect permission denied for reading aggregates of ${recordClass.simpleName}")
            emptyList()
        } catch (e: Exception) {
            Log.e(Constants.LOG_TAG, "Error reading Health Connect aggregates for ${recordClass.simpleName}", e)
            emptyList()
        }
    }

    suspend fun handleRead(healthConnectClient: HealthConnectClient, request: GetDataRequest): List<Map<*, *>> {
        // recordClass.cast throws if a record is not a T, and nothing here catches it or paging
        // errors.
        val records = rawRead(healthConnectClient, request).map { recordClass.cast(it) }
        return converter.recordsToMap(records)
    }

    private suspend fun rawRead(healthConnectClient: HealthConnectClient, request: GetDataRequest) = Utils.pagedRecordRead(
        client = healthConnectClient,
        timeRange = TimeRangeFilter.between(
            request.startDate.toInstant(),
            request.endDate.toInstant(),
        ),
        classType = recordClass,
        pageSize = request.pageSize,
    )

    /**
     * Returns the upserted records as maps, the ids of deleted records, and the token the caller
     * should pass on its next call to resume after these changes.
     */
    suspend fun handleChangeTokenRead(
        client: HealthConnectClient,
        packageName: String,
        request: GetDataChangeRequest
    ): Triple<List<Map<*, *>>, List<String>, String> {

        // Without a token, a new one is requested for this record type and origin
        val changeToken = request.changeToken ?: run {
            // Restricting the token to packageName means only changes written by that app are
            // reported.
            val dataOriginFilter = DataOrigin(packageName)
            client.getChangesToken(
                ChangesTokenRequest(
                    recordTypes = setOf(recordClass),
                    dataOriginFilters = setOf(dataOriginFilter)
                )
            )
        }

        val upsert = mutableListOf<Record>()
        val deleted = mutableListOf<String>()
        var response = client.getChanges(changeToken)

        // Pages are followed through nextChangesToken until hasMore is false. All changes are held
        // in memory and converted only once the last page has arrived.
        while (true) {
            // Changes that are neither upsertions nor deletions are ignored.
            response.changes.forEach { change ->
                when (change) {
                    is UpsertionChange -> upsert.add(change.record)
                    is DeletionChange -> deleted.add(change.recordId)
                }
            }

            // The token from the final page is the one returned, so reading resumes after
            // everything collected here.
            val nextToken = response.nextChangesToken
            if (!response.hasMore()) {
                return Triple(
                    converter.recordsToMap(upsert.map { recordClass.cast(it) }),
                    deleted.toList(),
                    nextToken,
                )
            } else {
                response = client.getChanges(nextToken)
            }
        }
    }

    suspend fun handleDeleteByRange(healthConnectClient: HealthConnectClient, request: DeleteDataByDateRequest): Boolean {
        return try {
            // The range uses instants, as plain reads do, not the local date-times used for
            // aggregation.
            healthConnectClient.deleteRecords(
                recordType = recordClass,
                timeRangeFilter = TimeRangeFilter.between(
                    request.startDate.toInstant(),
                    request.endDate.toInstant()
                )
            )
            true
        } catch (e: SecurityException) {
            Log.w(Constants.LOG_TAG, "Health Connect permission denied for deleting ${recordClass.simpleName}")
            false
        } catch (e: Exception) {
            // Only the message is logged, and it is empty when the exception has none.
            Log.e(Constants.LOG_TAG, e.message.orEmpty())
            false
        }
    }

    suspend fun handleDeleteById(healthConnectClient: HealthConnectClient, request: DeleteDataByIdRequest): Boolean {
        return try {
            // Records are matched only by client record ids. The Health Connect id list is left
            // empty.
            healthConnectClient.deleteRecords(
                recordType = recordClass,
                recordIdsList = emptyList(),
                clientRecordIdsList = request.clientRecordIds
            )
            true
        } catch (e: SecurityException) {
            Log.w(Constants.LOG_TAG, "Health Connect permission denied for deleting ${recordClass.simpleName}")
            false
        } catch (e: Exception) {
            Log.e(Constants.LOG_TAG, e.message.orEmpty())
            false
        }
    }
}
