// Stand-in for Glance's basic composables and locals (a renderer, Google's repository only).
package androidx.glance

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.DpSize
import androidx.glance.color.ColorProviders
import androidx.glance.layout.ContentScale
import androidx.glance.unit.ColorProvider

val LocalContext = staticCompositionLocalOf<Context> { error("No context outside a Glance render") }
val LocalSize = staticCompositionLocalOf<DpSize> { error("No size outside a Glance render") }
val LocalState = staticCompositionLocalOf<Any?> { null }

interface GlanceId

/** An image from a bitmap or from a drawable resource. */
class ImageProvider private constructor(val bitmap: Bitmap?, val resId: Int) {
    constructor(bitmap: Bitmap) : this(bitmap, 0)
    constructor(resId: Int) : this(null, resId)
}

class ColorFilter private constructor(val tint: ColorProvider) {
    companion object {
        fun tint(colorProvider: ColorProvider) = ColorFilter(colorProvider)
    }
}

@Composable
fun Image(
    provider: ImageProvider,
    contentDescription: String?,
    modifier: GlanceModifier = GlanceModifier,
    contentScale: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null,
) {
    // contentDescription and contentScale are dropped here, while Glance uses them for the image's
    // accessibility label and its scaling.
    ComposeNode<GlanceNode, GlanceApplier>(factory = { GlanceNode("Image") }, update = {
        set(provider) { image = it }
        set(modifier) { this.modifier = it }
        set(colorFilter) { this.colorFilter = it }
    })
}

object GlanceTheme {
    val colors: ColorProviders
        @Composable get() = LocalColors.current
}

internal val LocalColors = staticCompositionLocalOf { defaultColors }

private val defaultColors = androidx.glance.material3.ColorProviders(
    androidx.compose.material3.lightColorScheme(),
    androidx.compose.material3.darkColorScheme(),
)

@Composable
fun GlanceTheme(colors: ColorProviders = GlanceTheme.colors, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalColors provides colors, content = content)
}
