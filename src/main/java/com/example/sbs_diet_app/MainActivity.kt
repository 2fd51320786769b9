/*
 * Android entry activity that runs the Flutter UI, inheriting all behavior from FlutterActivity.
 */
package com.example.sbs_diet_app

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity() {

}
