package com.raltalin.health.plugin

import android.os.Handler
import android.os.Looper
import android.util.Log
import io.flutter.plugin.common.MethodChannel

/**
 * These strings must match the method names and channel name used on the Dart side, or calls fall
 * through unmatched.
 */
const val HAS_PERMISSIONS = "hasPermissions"
const val REQUEST_PERMISSIONS = "requestPermissions"
const val GET_DATA = "getData"
const val WRITE_DATA = "writeData"
const val DELETE_DATA = "deleteData"
const val CHANNEL_NAME = "flutter_health"
const val IS_INTEGRATION_AVAILABLE = "isHealthConnectAvailable"

internal const val LOG_TAG = "FLUTTER_HEALTH_PLUGIN"

internal fun LOG_D(tag: String, message: String) {
    if (BuildConfig.DEBUG) Log.d(LOG_TAG + "::" + tag, message)
}

internal fun LOG_E(tag: String, message: String?, throwable: Throwable? = null) {
    // A null message is logged as the text "null"; both logging helpers write nothing unless
    // BuildConfig.DEBUG is set.
    if (BuildConfig.DEBUG) Log.e(LOG_TAG + "::" + tag, message ?: message ?: "null", throwable)
}


// Delivers the response to the Flutter side on the main thread.
fun onComplete(result: MethodChannel.Result, response: PluginResponse) {
    // Each branch posts to the main looper because MethodChannel.Result must be answered on the
    // platform thread, so this may be called from any background thread.
    when (response) {
        is PluginResponse.Success -> Handler(Looper.getMainLooper()).post { result.success(response.value)  }
        is PluginResponse.Error -> Handler(Looper.getMainLooper()).post { result.error(response.code, response.message, response.details) }
        is PluginResponse.NotImplemented -> Handler(Looper.getMainLooper()).post { result.notImplemented() }
    }
}
