/*
 * Lists data types, each paired with an Int, as a PermissionRequest subtype.
 */
package com.raltalin.health.sdk.requests

import com.raltalin.health.sdk.HealthDataType
import kotlin.Pair

data class HasPermissionsRequest(val requestedPermissions: List<Pair<HealthDataType, Int>>): PermissionRequest()
