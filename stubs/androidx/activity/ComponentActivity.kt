// Stand-in for androidx.activity's ComponentActivity (Google's repository only): a plain
// android.app.Activity that the Flutter activity stand-in builds on.
package androidx.activity

import android.app.Activity

open class ComponentActivity : Activity()
