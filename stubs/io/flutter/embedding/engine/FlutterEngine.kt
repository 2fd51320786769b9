// Stand-in for the Flutter engine (host program): holds the messenger and the plugins, attaches
// them to the engine and to the host activity (reattaching after a configuration change), and
// hands activity and permission results on to them.
package io.flutter.embedding.engine

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.platform.PlatformViewRegistry

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
    val plugins = Plugins()
    val platformViewRegistry = PlatformViewRegistry()
    private val pluginBinding =
        FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor, platformViewRegistry)
    private var activityBinding: ActivityBinding? = null
    private var detachedForConfigChanges = false

    inner class Plugins {
        private val added = LinkedHashMap<Class<*>, FlutterPlugin>()

        fun add(plugin: FlutterPlugin) {
            if (added.containsKey(plugin.javaClass)) return
            added[plugin.javaClass] = plugin
            plugin.onAttachedToEngine(pluginBinding)
            val binding = activityBinding
            if (plugin is ActivityAware && binding != null) plugin.onAttachedToActivity(binding)
        }

        internal fun all(): List<FlutterPlugin> = added.values.toList()

        internal fun clear() = added.clear()
    }

    /**
     * In this stub the listeners are kept in the order they were added, and onActivityResult stops
     * at the first one that returns true, whereas Flutter's binding calls every result listener
     * and reports whether any of them handled the result.
     */
    private class ActivityBinding(private val activity: Activity) : ActivityPluginBinding {
        val resultListeners = mutableListOf<PluginRegistry.ActivityResultListener>()
        val permissionListeners = mutableListOf<PluginRegistry.RequestPermissionsResultListener>()

        override fun getActivity(): Activity = activity

        override fun addActivityResultListener(listener: PluginRegistry.ActivityResultListener) {
            resultListeners.add(listener)
        }

        override fun addRequestPermissionsResultListener(listener: PluginRegistry.RequestPermissionsResultListener) {
            permissionListeners.add(listener)
        }
    }

    fun attachToActivity(activity: Activity) {
        detachFromActivity()
        val binding = ActivityBinding(activity)
        activityBinding = binding
        val reattach = detachedForConfigChanges
        detachedForConfigChanges = false
        plugins.all().filterIsInstance<ActivityAware>().forEach {
            if (reattach) it.onReattachedToActivityForConfigChanges(binding) else it.onAttachedToActivity(binding)
        }
    }

    /** The activity goes for a configuration change; the next [attachToActivity] reattaches. */
    fun detachFromActivityForConfigChanges() {
        activityBinding ?: return
        plugins.all().filterIsInstance<ActivityAware>().forEach { it.onDetachedFromActivityForConfigChanges() }
        activityBinding = null
        detachedForConfigChanges = true
    }

    fun detachFromActivity() {
        activityBinding ?: return
        plugins.all().filterIsInstance<ActivityAware>().forEach { it.onDetachedFromActivity() }
        activityBinding = null
    }

    /** Hands an activity result to the plugins' listeners until one handles it. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        activityBinding?.resultListeners?.toList()?.any { it.onActivityResult(requestCode, resultCode, data) } ?: false

    /** Hands a permission request's result to every plugin listener. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        activityBinding?.permissionListeners?.toList()?.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }

    fun destroy() {
        detachFromActivity()
        plugins.all().forEach { it.onDetachedFromEngine(pluginBinding) }
        plugins.clear()
    }
}
