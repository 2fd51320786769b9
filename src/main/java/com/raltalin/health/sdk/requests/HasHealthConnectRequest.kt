/*
 * Wraps one install flag and, unlike sibling requests, extends no base class.
 */
package com.raltalin.health.sdk.requests

data class HasHealthConnectRequest(
    val install: Boolean
)
