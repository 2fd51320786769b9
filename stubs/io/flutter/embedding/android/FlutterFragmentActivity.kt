// Stand-in for the Flutter engine's FlutterFragmentActivity (host program), over the androidx
// ComponentActivity stand-in: on create it makes a FlutterEngine, configures it (by default
// registering the app's generated plugins) and attaches the activity to the plugins; activity
// results go to the activity's own launchers first, then to the plugins, and permission results to
// the plugins; on destroy it detaches.
package io.flutter.embedding.android

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister

open class FlutterFragmentActivity : ComponentActivity() {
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
        super.onActivityResult(requestCode, resultCode, data)
        flutterEngine?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        flutterEngine?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        flutterEngine?.destroy()
        flutterEngine = null
        super.onDestroy()
    }
}
