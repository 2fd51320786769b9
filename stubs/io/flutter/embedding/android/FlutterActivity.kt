// Stand-in for the Flutter engine's FlutterActivity (host program): on create it makes a
// FlutterEngine, configures it (by default registering the app's generated plugins) and attaches
// the activity to the plugins; on destroy it detaches them.
package io.flutter.embedding.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister

open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = FlutterEngine(this).also {
            configureFlutterEngine(it)
            it.attachToActivity(this)
        }
    }

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) =
        GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        flutterEngine?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        flutterEngine?.destroy()
        flutterEngine = null
        super.onDestroy()
    }
}
