/*
 * Sealed, so a when expression over a response can cover Success, Error and NotImplemented
 * exhaustively.
 */
package com.raltalin.health.plugin

sealed interface PluginResponse {
    data class Success(val value: Any?) : PluginResponse
    data class Error(val code: String, val message: String? = null, val details: String? = null) : PluginResponse
    class NotImplemented : PluginResponse
}
