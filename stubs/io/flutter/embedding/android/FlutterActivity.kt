// Stand-in for the Flutter engine's FlutterActivity (host program): a plain Activity.
package io.flutter.embedding.android

import android.app.Activity

open class FlutterActivity : Activity()
