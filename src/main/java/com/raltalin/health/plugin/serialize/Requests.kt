/*
 * Converts loosely typed maps into the SDK's request objects, one extension function on each
 * request's KClass, so a caller writes for example GetDataRequest::class.fromMap(map). Each
 * converter reads keys with safe casts and throws IllegalArgumentException when a required key is
 * missing or has the wrong type. Data type strings go through Utils.stringToHealthDataType, and
 * millisecond epoch numbers go through Utils.msEpochToZonedDateTime. The delete converter
 * dispatches on "requestType" to the by-date or by-id converter, and the write converter hands
 * each value map to toWriteData, which falls back to the request's dates.
 */
package com.raltalin.health.plugin.serialize

import android.os.Build
import androidx.annotation.RequiresApi
import com.raltalin.health.sdk.HealthDataType
import com.raltalin.health.sdk.Utils
import com.raltalin.health.sdk.requests.DeleteDataByDateRequest
import com.raltalin.health.sdk.requests.DeleteDataByIdRequest
import com.raltalin.health.sdk.requests.DeleteDataRequest
import com.raltalin.health.sdk.requests.DeleteRequestType
import com.raltalin.health.sdk.requests.GetDataChangeRequest
import com.raltalin.health.sdk.requests.GetDataRequest
import com.raltalin.health.sdk.requests.GetRequestType
import com.raltalin.health.sdk.requests.HasHealthConnectRequest
import com.raltalin.health.sdk.requests.HasPermissionsRequest
import com.raltalin.health.sdk.requests.RequestPermissionRequest
import com.raltalin.health.sdk.requests.WriteData
import com.raltalin.health.sdk.requests.WriteDataRequest
import java.time.ZonedDateTime
import kotlin.reflect.KClass

/**
 * Builds one WriteData from a single value map, using the request's start and end dates wherever
 * the map carries no usable time of its own.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun Map<String, Any?>.toWriteData(
    startDate: ZonedDateTime,
    endDate: ZonedDateTime
): WriteData {
    // Only a boxed Long matches here, so a map whose "startTime" is an Int or a Double falls back
    // to startDate instead.
    val startTime = this["startTime"] as? Long ?: startDate.toInstant().toEpochMilli()
    val endTime = this["endTime"] as? Long ?: endDate.toInstant().toEpochMilli()
    // The check runs after the fallbacks, so mixed sources are compared too. For example,
    // "startTime" 2000 with no "endTime" and an endDate of 1000 ms throws.
    if (startTime > endTime) {
        throw IllegalArgumentException("'startTime' must be less than or equal to 'endTime'")
    }
    // "clientRecordId" wins over "uuid". When neither is a String, the id is null, and the same
    // holds for the version pair below.
    val clientRecordId = this["clientRecordId"] as? String ?: this["uuid"] as? String
    val clientRecordVersion = this["clientRecordVersion"] as? Long ?: this["version"] as? Long
    // Defaults to 3 when "recordMethod" is absent or not an Int.
    val recordMethod = this["recordMethod"] as? Int ?: 3

    // The whole map is passed as data, including the time, id and version keys already read from
    // it.
    return WriteData(
        data = this,
        startTimeMillis = startTime,
        endTimeMillis = endTime,
        clientRecordId = clientRecordId,
        clientRecordVersion = clientRecordVersion,
        recordMethod = recordMethod
    )
}

/**
 * Accepts "value" in three shapes. A Map gives one record, a List gives one record per Map
 * element, and a Number gives a single record stored under the key "value" with the request's
 * times.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun KClass<WriteDataRequest>.fromMap(map: Map<String, Any?>): WriteDataRequest {
    val dataTypeKey = map["dataTypeKey"] as? String
        ?: throw IllegalArgumentException("'dataTypeKey' is required and must be a valid HealthDataType")
    val dataType = Utils.stringToHealthDataType(dataTypeKey)
    val valueRaw = map["value"] ?: throw IllegalArgumentException("'value' is required")
    // Any Number is accepted for "startTime" and "endTime", and toLong drops a fraction, so 1500.9
    // becomes 1500 ms.
    val startDateEpoch = map["startTime"] as? Number ?: throw IllegalArgumentException("'startDate' is required")
    val endDateEpoch = map["endTime"] as? Number ?: throw IllegalArgumentException("'endDate' is required")
    val overwrite = map["overwrite"] as? Boolean ?: false

    val startDate =  Utils.msEpochToZonedDateTime(startDateEpoch.toLong())
    val endDate =  Utils.msEpochToZonedDateTime(endDateEpoch.toLong())


    val data: MutableList<WriteData> = mutableListOf()
    when (valueRaw) {
        is Map<*, *> -> {
            @Suppress("UNCHECKED_CAST")
            val mapValue = valueRaw as Map<String, Any?>
            data.add(mapValue.toWriteData(
                startDate = startDate,
                endDate = endDate
            ))
        }
        is List<*> -> {
            // Elements that are not maps are skipped without error, so an empty or all-non-map
            // list yields a request with no data.
            for (item in valueRaw) {
                if (item is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    val mapItem = item as Map<String, Any?>
                    data.add(mapItem.toWriteData(
                        startDate = startDate,
                        endDate = endDate
                    ))
                }
            }
        }
        is Number -> {
            // Unlike toWriteData, this branch leaves recordMethod null rather than 3, and the ids
            // are always null.
            data.add(WriteData(
                data = mapOf("value" to valueRaw),
                startTimeMillis = startDate.toInstant().toEpochMilli(),
                endTimeMillis = endDate.toInstant().toEpochMilli(),
                clientRecordId = null,
                clientRecordVersion = null,
                recordMethod = null
            ))
        }
        else -> throw IllegalArgumentException("'value' must be a Map, List of Maps, or a Number")
    }

    return WriteDataRequest(
        healthDataType = dataType,
        data = ArrayList(data),
        startDate = startDate,
        endDate = endDate,
        overwrite = overwrite
    )
}

/**
 * "pageSize" defaults to 1000 when it is absent or not a Number, and a fractional size is
 * truncated by toInt.
 */
fun KClass<GetDataRequest>.fromMap(map: Map<String, Any?>): GetDataRequest {
    val requestTypeIndex =
        map["requestType"] as? Number ?: throw IllegalArgumentException("'requestType' is required")
    val dataTypeKey =
        map["dataTypeKey"] as? String ?: throw IllegalArgumentException("'dataTypeKey' is required")
    val dataType = Utils.stringToHealthDataType(dataTypeKey)
    val startDate =
        map["startTime"] as? Number ?: throw IllegalArgumentException("'startDate' is required")
    val endDate = map["endTime"] as? Number ?: throw IllegalArgumentException("'endDate' is required")
    val pageSize = (map["pageSize"] as? Number)?.toInt() ?: 1000

    // An index that GetRequestType.get rejects with IllegalArgumentException silently becomes
    // SAMPLE instead of failing the request.
    val requestType = try {
        GetRequestType.get(requestTypeIndex.toInt())
    } catch (e: IllegalArgumentException) {
        GetRequestType.SAMPLE
    }

    return GetDataRequest(
        requestType = requestType,
        healthDataType = dataType,
        startDate = Utils.msEpochToZonedDateTime(startDate.toLong()),
        endDate = Utils.msEpochToZonedDateTime(endDate.toLong()),
        pageSize = pageSize
    )
}

/**
 * Reads no dates. "changeToken" is optional and becomes null when it is absent or not a String.
 */
fun KClass<GetDataChangeRequest>.fromMap(map: Map<String, Any?>): GetDataChangeRequest {
    val requestTypeIndex =
        map["requestType"] as? Number ?: throw IllegalArgumentException("'requestType' is required")
    val dataTypeKey =
        map["dataTypeKey"] as? String ?: throw IllegalArgumentException("'dataTypeKey' is required")
    val dataType = Utils.stringToHealthDataType(dataTypeKey)
    val changeToken = map["changeToken"] as? String

    val requestType = try {
        GetRequestType.get(requestTypeIndex.toInt())
    } catch (e: IllegalArgumentException) {
        GetRequestType.SAMPLE
    }

    return GetDataChangeRequest(
        requestType = requestType,
        healthDataType = dataType,
        changeToken = changeToken
    )
}

/**
 * The same map is forwarded to the chosen sub-converter, so it must also hold the keys that
 * converter requires.
 */
fun KClass<DeleteDataRequest>.fromMap(map: Map<String, Any?>): DeleteDataRequest {
    val requestTypeIndex =
        (map["requestType"] as? Number) ?: throw IllegalArgumentException("'requestType' is required and must be a valid DeleteRequestType")

    // Unlike the get converters, an unknown delete index is rethrown with the offending value in
    // the message, with no default.
    val requestType = try {
        DeleteRequestType.get(requestTypeIndex.toInt())
    } catch (e: IllegalArgumentException) {
        throw IllegalArgumentException("Invalid 'requestType' value: ${requestTypeIndex.toInt()}")
    }

    // This when has no else branch, so adding a DeleteRequestType constant stops compilation until
    // a matching branch is added here.
    return when (requestType) {
        DeleteRequestType.BY_DATE -> {
            DeleteDataByDateRequest::class.fromMap(map)
        }
        DeleteRequestType.BY_ID -> {
            DeleteDataByIdRequest::class.fromMap(map)
        }
    }
}


fun KClass<DeleteDataByIdRequest>.fromMap(map: Map<String, Any?>): DeleteDataByIdRequest {
    val dataTypeKey =
        map["dataTypeKey"] as? String ?: throw IllegalArgumentException("'dataTypeKey' is required")
    val dataType = Utils.stringToHealthDataType(dataTypeKey)
    // Only the list itself is required. Entries that are not Strings are dropped on the next line,
    // and an empty list passes through.
    val clientRecordIdsRaw = map["clientRecordIds"] as? List<Any?> ?: throw IllegalArgumentException("'clientRecordIds' is required")
    val clientRecordIds: List<String> = clientRecordIdsRaw.mapNotNull { it as? String }

    return DeleteDataByIdRequest(
        healthDataType = dataType,
        clientRecordIds = clientRecordIds
    )
}

fun KClass<DeleteDataByDateRequest>.fromMap(map: Map<String, Any?>): DeleteDataByDateRequest {
    val dataTypeKey =
        map["dataTypeKey"] as? String ?: throw IllegalArgumentException("'dataTypeKey' is required")
    val dataType = Utils.stringToHealthDataType(dataTypeKey)
    // Both times are millisecond epochs read from "startTime" and "endTime". No ordering check is
    // made here, unlike in toWriteData.
    val startDate =
        map["startTime"] as? Number ?: throw IllegalArgumentException("'startDate' is required")
    val endDate = map["endTime"] as? Number ?: throw IllegalArgumentException("'endDate' is required")

    return DeleteDataByDateRequest(
        healthDataType = dataType,
        startDate = Utils.msEpochToZonedDateTime(startDate.toLong()),
        endDate = Utils.msEpochToZonedDateTime(endDate.toLong())
    )
}


fun KClass<RequestPermissionRequest>.fromMap(map: Map<String, Any?>): RequestPermissionRequest {
    // Extract `types` and `permissions` fields
    val typesRaw = map["types"] as? List<Any?> ?: throw IllegalArgumentException("'types' is required and must be a list of valid HealthDataType strings")
    // Non-string entries are dropped before conversion, so they never reach
    // stringToHealthDataType.
    val types = typesRaw.mapNotNull { it as? String }.map { Utils.stringToHealthDataType(it) }

    val permissionsRaw = map["permissions"] as? List<Any?> ?: throw IllegalArgumentException("'permissions' is required and must be a list of integers")
    // Non-numeric entries are dropped before the length check. Types [s, null] with permissions
    // [0, "x"] therefore become one entry each and pass.
    val permissions = permissionsRaw.mapNotNull { (it as? Number)?.toInt() }

    // Ensure `types` and `permissions` have the same length
    if (types.size != permissions.size) {
        throw IllegalArgumentException("'types' and 'permissions' must have the same length")
    }

    // Pairs types and permissions by position after filtering, so the first surviving type goes
    // with the first surviving permission.
    return RequestPermissionRequest(
        requestedPermissions = types.zip(permissions)
    )
}

/**
 * Follows exactly the same parsing, filtering and pairing rules as the RequestPermissionRequest
 * converter above.
 */
fun KClass<HasPermissionsRequest>.fromMap(map: Map<String, Any?>): HasPermissionsRequest {
    // Extract `types` and `permissions` fields
    val typesRaw = map["types"] as? List<Any?> ?: throw IllegalArgumentException("'types' is required and must be a list of valid HealthDataType strings")
    val types = typesRaw.mapNotNull { it as? String }.map { Utils.stringToHealthDataType(it) }

    val permissionsRaw = map["permissions"] as? List<Any?> ?: throw IllegalArgumentException("'permissions' is required and must be a list of integers")
    val permissions = permissionsRaw.mapNotNull { (it as? Number)?.toInt() }

    // Ensure `types` and `permissions` have the same length
    if (types.size != permissions.size) {
        throw IllegalArgumentException("'types' and 'permissions' must have the same length")
    }

    return HasPermissionsRequest(
        requestedPermissions = types.zip(permissions)
    )
}

@RequiresApi(Build.VERSION_CODES.O)
fun KClass<HasHealthConnectRequest>.fromMap(map: Map<String, Any?>): HasHealthConnectRequest {
    // "install" is false unless the map holds a Boolean true under that key.
    return HasHealthConnectRequest(
        install = map["install"] as? Boolean ?: false
    )
}
