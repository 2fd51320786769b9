/*
 * Starts the Flutter app in an activity that supports fragments.
 */
package com.raltalin.diet

import io.flutter.embedding.android.FlutterFragmentActivity

class MainActivity: FlutterFragmentActivity() {
}
