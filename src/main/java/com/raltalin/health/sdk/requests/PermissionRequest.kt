/*
 * Sealed, so its subtypes stay in this package and module, and when-expressions over them can be
 * exhaustive.
 */
package com.raltalin.health.sdk.requests

sealed class PermissionRequest
