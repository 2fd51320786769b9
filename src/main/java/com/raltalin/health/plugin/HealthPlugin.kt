/*
 * Bridges a Flutter method channel to Health Connect: incoming calls are decoded by fromMap into
 * request objects and routed either to handleDataCRUD, which hands reads, writes, change reads and
 * deletes to the per-type handler from getHandler, or to the availability and permission methods,
 * which query HealthConnectClient directly. Replies go back through result, most of them via
 * onComplete, which posts onto the main looper. The activity binding supplies the context and the
 * permission launcher. Permission requests wait in a queue and in a uuid-keyed map until the
 * launcher callback pops an entry and answers it. The engine must attach before the activity,
 * since activity attachment does nothing while no channel exists.
 */
package com.raltalin.health.plugin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.permission.HealthPermission
import com.raltalin.health.plugin.serialize.fromMap
import com.raltalin.health.sdk.HealthDataType
import com.raltalin.health.sdk.ResponseModel
import com.raltalin.health.sdk.getHandler
import com.raltalin.health.sdk.requests.DataRequest
import com.raltalin.health.sdk.requests.DeleteDataByDateRequest
import com.raltalin.health.sdk.requests.DeleteDataByIdRequest
import com.raltalin.health.sdk.requests.DeleteDataRequest
import com.raltalin.health.sdk.requests.GetDataChangeRequest
import com.raltalin.health.sdk.requests.GetDataRequest
import com.raltalin.health.sdk.requests.GetRequestType
import com.raltalin.health.sdk.requests.HasHealthConnectRequest
import com.raltalin.health.sdk.requests.HasPermissionsRequest
import com.raltalin.health.sdk.requests.RequestPermissionRequest
import com.raltalin.health.sdk.requests.WriteDataRequest
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Method names compared against call.method in onMethodCall; a name not listed there is answered
 * with notImplemented.
 */
const val HAS_PERMISSIONS = "hasPermissions"
const val REQUEST_PERMISSIONS = "requestPermissions"
const val GET_DATA = "getData"
const val WRITE_DATA = "writeData"
const val DELETE_DATA = "deleteData"
/**
 * Name of the channel created in onAttachedToEngine.
 */
const val CHANNEL_NAME = "flutter_health"
const val IS_INTEGRATION_AVAILABLE = "isHealthConnectAvailable"

internal const val LOG_TAG = "FLUTTER_HEALTH_PLUGIN"

/**
 * Only logs in debug builds, under a tag built as the shared prefix, "::" and the given tag.
 */
internal fun LOG_D(tag: String, message: String) {
    if (BuildConfig.DEBUG) Log.d(LOG_TAG + "::" + tag, message)
}

/**
 * A null message is logged as the literal text "null", so the call never passes a null message to
 * Log.e.
 */
internal fun LOG_E(tag: String, message: String?, throwable: Throwable? = null) {
    if (BuildConfig.DEBUG) Log.e(LOG_TAG + "::" + tag, message ?: "null", throwable)
}

/**
 * Flutter requires a MethodChannel.Result to be answered on the platform main thread, so the reply
 * is always posted to the main looper, whatever thread or coroutine produced the response.
 */
internal fun onComplete(
    result: MethodChannel.Result,
    response: PluginResponse
) {
    Handler(Looper.getMainLooper()).post {
        when (response) {
            is PluginResponse.Success -> result.success(response.value)
            is PluginResponse.Error -> result.error(response.code, response.message, response.details)
            is PluginResponse.NotImplemented -> result.notImplemented()
        }
    }
}

/**
 * Default null lets the plugin be built with no arguments; onAttachedToEngine then sets the
 * channel.
 */
class HealthPlugin(
    // MethodChannel is nullable and created on demand.
    private var channel: MethodChannel? = null,
) :
    MethodChannel.MethodCallHandler,
    PluginRegistry.ActivityResultListener,
    ActivityAware,
    FlutterPlugin {

    // Health Connect variables
    private var activity: Activity? = null
    /**
     * Set only by checkAvailability when an activity attaches; the call handlers query the SDK
     * status again instead of reading this flag.
     */
    private var healthConnectAvailable = false
    private var healthConnectRequestPermissionsLauncher:
            ActivityResultLauncher<Set<String>>? = null

    /**
     * The SupervisorJob keeps a failed data coroutine from cancelling the others launched in this
     * scope.
     */
    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Holds the uuid and pending result of each launched permission request until the launcher
     * callback pops one.
     */
    private val permissionQueue = PermissionQueue()
    /** The permissions each queued request asked for, by its uuid. */
    private val requestedPermissions = ConcurrentHashMap<String, Set<String>>()

    /**
     * Method calls are dispatched here, so the suspend permission methods run on the main thread
     * and may answer result directly.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)

    /**
     * Updates the flag indicating whether Health Connect is available on the current device.
     */
    private fun checkAvailability() {
        // Requires an attached activity; it is only called from onAttachedToActivity after the
        // activity field is set.
        val context = activity!!.applicationContext
        healthConnectAvailable = HealthConnectClient.getSdkStatus(context) ==
                HealthConnectClient.SDK_AVAILABLE
        println("isHealthConnectAvailable: $healthConnectAvailable")
    }

    internal fun handleDataCRUD(request: DataRequest, result: MethodChannel.Result) {
        // Copied into a local so that the null check also holds inside the launched coroutine.
        // With no activity the call answers false instead of an error.
        val activity = activity
        if (activity == null) {
            result.success(false)
            return
        }

        val context = activity.applicationContext
        val client = HealthConnectClient.getOrCreate(context)
        // The handler is chosen by the request's data type, so one handler instance serves every
        // operation on that type.
        val requestHandler = getHandler(request.healthDataType)

        // Run the data operation off the calling frame
        scope.launch {
            onComplete(
                result, try {
                    // Each branch yields the handler's data, which is wrapped in a ResponseModel
                    // and serialized to JSON for the reply.
                    val data = when (request) {
                        is WriteDataRequest -> {
                            requestHandler.handleWrite(client, request)
                        }

                        is GetDataRequest -> {
                            // SAMPLE reads individual records, while AGGREGATE asks the handler
                            // for a combined result over the request.
                            when (request.requestType) {
                                GetRequestType.SAMPLE -> requestHandler.handleRead(client, request)
                                GetRequestType.AGGREGATE -> requestHandler.handleAggregate(client, request)
                            }
                        }

                        is GetDataChangeRequest -> {
                            // The app's own package name is passed along with the change-token
                            // request.
                            val packageName = activity.applicationContext.packageName

                            requestHandler.handleChangeTokenRead(
                                client,
                                packageName,
                                request
                            )
                        }

                        is DeleteDataByIdRequest -> {
                            requestHandler.handleDeleteById(client, request)
                        }

                        is DeleteDataByDateRequest -> {
                            requestHandler.handleDeleteByRange(client, request)
                        }
                    }

                    PluginResponse.Success(ResponseModel(data).toJson())
                } catch (e: Exception) {
                    // Any exception thrown by a handler becomes a DATA_ERROR reply carrying the
                    // stack trace, so the Dart caller always gets an answer.
                    PluginResponse.Error(
                        code = "DATA_ERROR",
                        message = e.message ?: "An error occurred while processing the data request.",
                        details = e.stackTraceToString()
                    )
                }
            )
        }
    }

    private fun callToHealthConnectTypes(
        permissionPairs: List<Pair<HealthDataType, Int>>,
    ): Set<String> {
        // Collects permission strings for each requested type. For example, [(A, 2), (B, 0)] gives
        // write A, read A and read B, which are three strings.
        val permissions = mutableListOf<String>()

        for ((type, accessType) in permissionPairs) {
            val recordType = getHandler(type).recordClass

            // The access code is an integer from the Dart side: 0 for read, 1 for write, 2 for
            // both.
            when (accessType) {
                0 -> { // READ
                    permissions.add(HealthPermission.getReadPermission(recordType))
                }

                1 -> { // WRITE
                    permissions.add(HealthPermission.getWritePermission(recordType))
                }

                2 -> { // READ_AND_WRITE
                    permissions.add(HealthPermission.getWritePermission(recordType))
                    permissions.add(HealthPermission.getReadPermission(recordType))
                }

                else -> {
                    // An unknown code aborts the whole conversion. The exception reaches
                    // onMethodCall's catch and is answered as METHOD_CALL_ERROR.
                    throw IllegalArgumentException("Unknown access type $accessType")
                }
            }
        }
        // Converting to a set drops duplicates when the same type is requested twice.
        return permissions.toSet()
    }

    internal fun isHealthConnectAvailable(
        request: HasHealthConnectRequest,
        result: MethodChannel.Result
    ) {
        val activity = activity
        if (activity == null) {
            result.success(false)
            return
        }

        // Uses the activity itself as the context, while the other handlers use
        // applicationContext.
        val availabilityStatus = HealthConnectClient.getSdkStatus(activity)
        val isAvailable = availabilityStatus == HealthConnectClient.SDK_AVAILABLE
        // Open the store to install or update the Health Connect provider
        if (availabilityStatus == HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED &&
            request.install
        ) {
            try {
                // Only reached when the provider needs an update and the caller asked to install:
                // a store listing for the provider is opened, with overlay and caller extras set.
                val uriString =
                    "market://details?id=com.google.android.apps.healthdata&url=healthconnect%3A%2F%2F" +
                            "onboarding"
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW).apply {
                        setPackage("com.android.vending")
                        data = Uri.parse(uriString)
                        putExtra("overlay", true)
                        putExtra("callerId", activity.packageName)
                    },
                )
                // Even after the store opens, the answer is false, because the provider is still
                // not usable until the update finishes. A failed launch is also answered false.
                result.success(false)
            } catch (e: Exception) {
                result.success(false)
            }
            return
        }

        // Statuses other than SDK_AVAILABLE, including an update-required status when install is
        // false, yield false.
        result.success(isAvailable)
    }

    /// Checks if has permission to the requested values
    internal suspend fun hasPermissionHealthConnect(
        request: HasPermissionsRequest,
        result: MethodChannel.Result
    ) {
        val activity = activity
        if (activity == null) {
            result.success(false)
            return
        }

        val context = activity.applicationContext
        val client = HealthConnectClient.getOrCreate(context)
        // An unknown access code throws here, before any permission query is made.
        val permissions = callToHealthConnectTypes(request.requestedPermissions)

        // True only if every derived permission is already granted. An empty request gives true,
        // since containsAll of an empty set holds.
        val granted = client.permissionController.getGrantedPermissions()
        result.success(granted.containsAll(permissions))
    }

    /// Request permissions to the user for their HealthData
    internal suspend fun requestHealthConnectPermission(
        request: RequestPermissionRequest,
        result: MethodChannel.Result
    ) {
        val activity = activity
        if (activity == null) {
            result.success(false)
            return
        }

        val context = activity.applicationContext
        val client = HealthConnectClient.getOrCreate(context)
        val permissions = callToHealthConnectTypes(request.requestedPermissions)
        val granted = client.permissionController.getGrantedPermissions()

        // Intercept granted request
        if (granted.containsAll(permissions)) {
            // Already-granted permissions are answered at once, without showing the permission
            // screen.
            result.success(true)
            return
        }

        // Intercept if activity is not found
        val launcher = healthConnectRequestPermissionsLauncher
        // The launcher is null while no activity is attached or during a configuration change, and
        // then the answer is false.
        if (launcher == null) {
            result.success(false)
            return
        }

        // The uuid links the queued result to the permissions it asked for. The result is not
        // answered here; onHealthConnectPermissionCallback answers it once the launcher returns.
        val uuid = UUID.randomUUID().toString()
        requestedPermissions[uuid] = permissions
        permissionQueue.push(uuid, result)
        launcher.launch(permissions)
    }

    /// Handles permission callback from the Health Connect plugin
    private fun onHealthConnectPermissionCallback(
        uuid: String,
        result: MethodChannel.Result,
        permissionGranted: Set<String>,
    ) {
        // The request counts as granted only if the returned set is non-empty and covers
        // everything stored for this uuid. For example, asking for read A and write A but getting
        // only read A gives false. Removing the entry also keeps the map from growing.
        val allGranted = permissionGranted.isNotEmpty() &&
            permissionGranted.containsAll(requestedPermissions.remove(uuid).orEmpty())
        onComplete(result, PluginResponse.Success(allGranted))

        val status = if (allGranted) "Granted" else "Denied"
        println("Access ${status}for request '$uuid'")
    }

    /**
     * Called when a method call from Flutter is received.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The cast fails before any coroutine starts, so a call without map arguments throws from
        // onMethodCall instead of being answered with an error.
        val arguments = call.arguments as? Map<String, Any?>
            ?: throw IllegalArgumentException("Arguments must be a Map")

        // Handle async calling to prevent blocking the user
        mainScope.launch {
            try {
                // Decoding errors from fromMap and exceptions from the permission methods are
                // caught below and answered as METHOD_CALL_ERROR.
                when (call.method) {
                    // Data CRUD
                    WRITE_DATA -> handleDataCRUD(
                        WriteDataRequest::class.fromMap(arguments),
                        result
                    )

                    GET_DATA -> handleDataCRUD(GetDataRequest::class.fromMap(arguments), result)

                    // Health Connect calls
                    IS_INTEGRATION_AVAILABLE -> isHealthConnectAvailable(
                        HasHealthConnectRequest::class.fromMap(arguments),
                        result
                    )

                    HAS_PERMISSIONS -> hasPermissionHealthConnect(
                        HasPermissionsRequest::class.fromMap(arguments),
                        result
                    )

                    REQUEST_PERMISSIONS -> requestHealthConnectPermission(
                        RequestPermissionRequest::class.fromMap(arguments),
                        result
                    )

                    DELETE_DATA -> handleDataCRUD(
                        DeleteDataRequest::class.fromMap(arguments),
                        result
                    )

                    else -> onComplete(result, PluginResponse.NotImplemented())
                }
            } catch (e: Exception) {
                onComplete(
                    result,
                    PluginResponse.Error(
                        code = "METHOD_CALL_ERROR",
                        message = e.message
                            ?: "An error occurred while processing the method call.",
                        details = e.stackTraceToString()
                    )
                )
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returning false leaves every activity result to other listeners; permission results
        // arrive through the launcher instead.
        return false
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Registers this plugin as the handler for CHANNEL_NAME on the engine's messenger.
        channel = MethodChannel(
            flutterPluginBinding.getBinaryMessenger(),
            CHANNEL_NAME
        )
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the activity makes later calls answer false instead of using a stale context.
        channel = null
        activity = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Without an engine channel, the activity is not stored and no launcher is registered.
        channel ?: return

        binding.addActivityResultListener(this)
        activity = binding.activity
        checkAvailability()
        println(
            "onAttachedToActivity: $healthConnectAvailable"
        )
        // The host activity must be a ComponentActivity, since the cast throws otherwise. The
        // launcher is re-registered on every attach.
        healthConnectRequestPermissionsLauncher = (activity as ComponentActivity)
            .registerForActivityResult(
                PermissionController.createRequestPermissionResultContract()
            ) { granted ->
                val pair = permissionQueue.pop() ?: return@registerForActivityResult
                val (uuid, result) = pair
                onHealthConnectPermissionCallback(uuid, result, granted)
            }
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
        // Dropping the launcher makes permission requests answer false until the activity
        // reattaches and registers a new launcher.
        healthConnectRequestPermissionsLauncher = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Reattaching repeats the full attach, including a fresh availability check and a new
        // launcher registration.
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        // Leaves the activity as it is when no channel exists, matching the guard in
        // onAttachedToActivity.
        channel ?: return
        activity = null
    }

}
