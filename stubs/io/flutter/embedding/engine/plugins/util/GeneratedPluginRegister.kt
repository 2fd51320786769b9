// Stand-in for the Flutter engine's plugin registration (host program): finds the app's
// generated registrant by name and registers its plugins.
package io.flutter.embedding.engine.plugins.util

import android.util.Log
import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegister {
    @JvmStatic
    fun registerGeneratedPlugins(flutterEngine: FlutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                .getDeclaredMethod("registerWith", FlutterEngine::class.java)
                .invoke(null, flutterEngine)
        } catch (e: ClassNotFoundException) {
            Log.w("GeneratedPluginsRegister", "No GeneratedPluginRegistrant found", e)
        }
    }
}
