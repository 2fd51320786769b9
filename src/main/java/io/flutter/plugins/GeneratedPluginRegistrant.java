/*
 * Registers the app's three Flutter plugins on the engine it is given. Each add call sits in its
 * own try block, so a plugin that throws while being created or added is logged under TAG and
 * skipped, and the plugins after it still register.
 */
package io.flutter.plugins;

import android.util.Log;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's plugin wiring, as Flutter's tool generates it: the engine finds this class by name
 * and registers each plugin.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  /**
   * Plugins attach in the order of the add calls below.
   */
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new com.raltalin.health.plugin.HealthPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_health, com.raltalin.health.plugin.HealthPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.raltalin.scanner.ScannerPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin scanner, com.raltalin.scanner.ScannerPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.raltalin.mf_rive.MfRivePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin mf_rive, com.raltalin.mf_rive.MfRivePlugin", e);
    }
  }
}
