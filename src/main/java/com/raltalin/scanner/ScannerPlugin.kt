/*
 * Connects a Flutter engine to a camera scanner. Engine attach opens the command channel and keeps
 * the binding. Activity attach builds a ScannerService from that binding's messenger and both
 * channel names, and registers one view factory under "foodRecognition" that gives the service to
 * each scanner view. Engine attach must run before activity attach, because the activity path
 * reads the saved binding. Config-change detach and reattach repeat the full detach and attach, so
 * every activity attach replaces the service.
 */
package com.raltalin.scanner

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

class ScannerPlugin : FlutterPlugin, ActivityAware {
    private var barcodeScannerService: ScannerService? = null
    private var viewFactory: ScannerViewFactory? = null
    /**
     * Saved in onAttachedToEngine and read in onAttachedToActivity; being lateinit, it throws if
     * the activity path runs first.
     */
    private lateinit var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
    private lateinit var activity: Activity
    /**
     * The same name is used for the MethodChannel and passed to ScannerService along with the
     * stream channel name.
     */
    private val methodChannel = "foodRecognitionCommand"
    private val scanEventChannel = "foodRecognitionStream"
    private lateinit var method: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        method = MethodChannel(binding.binaryMessenger, methodChannel)
        method.setMethodCallHandler(barcodeScannerService)

        flutterPluginBinding = binding
    }


    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        barcodeScannerService?.let {
            it.onEngineDetach()
            // Cleared so the next activity attach builds a fresh service instead of reusing this
            // one.
            barcodeScannerService = null
        }

        method.setMethodCallHandler(null)
    }

    override fun onDetachedFromActivity() {
        barcodeScannerService?.let {
            it.onActivityDetach()
            barcodeScannerService = null
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity

        barcodeScannerService = ScannerService(
            activity,
            flutterPluginBinding.binaryMessenger,
            methodChannel,
            scanEventChannel
        )

        // The service receives the activity's permission results, so it sees the answer to the
        // camera request that ScannerView makes.
        binding.addRequestPermissionsResultListener(barcodeScannerService!!)

        // The registry keeps the first factory under an id, so on reattach the registered factory
        // is handed the newest activity and service.
        viewFactory?.let {
            it.activity = activity
            it.barcodeScannerService = barcodeScannerService!!
        } ?: ScannerViewFactory(activity, barcodeScannerService!!).also {
            viewFactory = it
            flutterPluginBinding.platformViewRegistry.registerViewFactory("foodRecognition", it)
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }
}
