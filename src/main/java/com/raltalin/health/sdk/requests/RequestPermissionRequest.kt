/*
 * Holds the same data-type and Int pairs as HasPermissionsRequest, under a distinct
 * PermissionRequest subtype.
 */
package com.raltalin.health.sdk.requests

import com.raltalin.health.sdk.HealthDataType
import kotlin.Pair

data class RequestPermissionRequest(val requestedPermissions: List<Pair<HealthDataType, Int>>): PermissionRequest()
