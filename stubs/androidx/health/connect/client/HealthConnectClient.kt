// Stand-in for Health Connect's client (an on-device service, Google's repository only): the
// calls the handlers make, answered by the in-memory store in HealthStore.kt.
package androidx.health.connect.client

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.health.connect.client.aggregate.AggregationResultGroupedByPeriod
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest
import androidx.health.connect.client.request.ChangesTokenRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ChangesResponse
import androidx.health.connect.client.response.InsertRecordsResponse
import androidx.health.connect.client.response.ReadRecordsResponse
import androidx.health.connect.client.time.TimeRangeFilter
import kotlin.reflect.KClass

interface HealthConnectClient {
    val permissionController: PermissionController

    /** Null entries (records a converter could not build) are skipped. */
    suspend fun insertRecords(records: List<Record?>): InsertRecordsResponse

    suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T>

    suspend fun deleteRecords(recordType: KClass<out Record>, timeRangeFilter: TimeRangeFilter)

    suspend fun deleteRecords(
        recordType: KClass<out Record>,
        recordIdsList: List<String>,
        clientRecordIdsList: List<String>,
    )

    suspend fun aggregateGroupByPeriod(request: AggregateGroupByPeriodRequest): List<AggregationResultGroupedByPeriod>

    suspend fun getChangesToken(request: ChangesTokenRequest): String

    suspend fun getChanges(changesToken: String): ChangesResponse

    companion object {
        const val DEFAULT_PROVIDER_PACKAGE_NAME = "com.google.android.apps.healthdata"
        const val SDK_UNAVAILABLE = 1
        const val SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED = 2
        const val SDK_AVAILABLE = 3

        /** Available when the provider app is installed on the device. */
        fun getSdkStatus(context: Context, providerPackageName: String = DEFAULT_PROVIDER_PACKAGE_NAME): Int {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) return SDK_UNAVAILABLE
            // Only installation is checked here. Health Connect's own client also demands a
            // minimum provider version, and from Android 14 it answers from the platform.
            return try {
                context.packageManager.getPackageInfo(providerPackageName, 0)
                SDK_AVAILABLE
            } catch (e: PackageManager.NameNotFoundException) {
                SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED
            }
        }

        /**
         * Health Connect's own getOrCreate throws when the SDK is unavailable. This one always
         * hands back the in-memory store's client.
         */
        fun getOrCreate(context: Context): HealthConnectClient = HealthStore.Client(context)
    }
}
