// Stand-in for Compose UI's platform locals (a renderer, Google's repository only).
package androidx.compose.ui.platform

import android.content.Context
import android.view.View
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Density

val LocalContext = staticCompositionLocalOf<Context> { error("No context outside setContent") }
val LocalView = staticCompositionLocalOf<View> { error("No view outside setContent") }
val LocalDensity = staticCompositionLocalOf<Density> { error("No density outside setContent") }
