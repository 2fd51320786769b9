package com.raltalin.diet.example

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.dart.DartExecutor
import org.robolectric.Shadows.shadowOf

/** Plays the Dart side: calls the plugins' channels through the activity's engine. */
class Dart(private val activity: FlutterFragmentActivity) {
    fun call(channel: String, method: String, arguments: Any? = null): DartExecutor.Reply {
        val reply = activity.flutterEngine!!.dartExecutor.invokeMethod(channel, method, arguments)
        Launcher.idle()
        return reply
    }

    /** Waits (running the main thread's work) until the stream holds [count] events or errors. */
    fun await(events: DartExecutor.Events, count: Int = 1, timeoutMs: Long = 20_000): DartExecutor.Events {
        val end = System.currentTimeMillis() + timeoutMs
        while (events.received.size + events.errors.size < count && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            Launcher.idle()
        }
        return events
    }
}

/** Plays the device's Health Connect app: installed or not, and its permission screen. */
object HealthConnectApp {
    fun install(context: Context) = shadowOf(context.packageManager).installPackage(
        PackageInfo().apply { packageName = HealthConnectClient.DEFAULT_PROVIDER_PACKAGE_NAME }
    )

    /** Answers the permission screen the activity started, granting what [grant] picks of the asked permissions. */
    fun answerPermissionScreen(activity: Activity, grant: (Set<String>) -> Set<String> = { it }) {
        val started = shadowOf(activity).nextStartedActivityForResult
        val asked = started.intent.getStringArrayExtra(PermissionController.EXTRA_PERMISSIONS)!!.toSet()
        val result = Intent().putExtra(PermissionController.EXTRA_GRANTED_PERMISSIONS, grant(asked).toTypedArray())
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        Launcher.idle()
    }
}
