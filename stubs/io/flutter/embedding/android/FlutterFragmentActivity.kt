// Stand-in for the Flutter engine's FlutterFragmentActivity (host program), over the
// androidx ComponentActivity stand-in.
package io.flutter.embedding.android

import androidx.activity.ComponentActivity

open class FlutterFragmentActivity : ComponentActivity()
