// Stand-in for Glance's modifiers (a renderer, Google's repository only): a modifier is the list
// of its elements, which the rendered tree keeps for the host to read.
package androidx.glance

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.glance.action.Action
import androidx.glance.unit.ColorProvider

interface GlanceModifier {
    val elements: List<Element>

    fun then(other: GlanceModifier): GlanceModifier = Combined(elements + other.elements)

    interface Element : GlanceModifier {
        override val elements: List<Element> get() = listOf(this)
    }

    private class Combined(override val elements: List<Element>) : GlanceModifier

    companion object : GlanceModifier {
        override val elements: List<Element> = emptyList()
    }
}

/** A size along one axis: a fixed Dp, filling the parent, or wrapping the content. */
sealed class Dimension {
    data class Fixed(val dp: Dp) : Dimension()
    object Fill : Dimension()
    object Wrap : Dimension()
    object Expand : Dimension()
}

data class WidthModifier(val width: Dimension) : GlanceModifier.Element
data class HeightModifier(val height: Dimension) : GlanceModifier.Element
data class PaddingModifier(val start: Dp, val top: Dp, val end: Dp, val bottom: Dp) : GlanceModifier.Element
data class BackgroundModifier(
    val color: ColorProvider?,
    val imageProvider: ImageProvider? = null,
    val colorFilter: ColorFilter? = null,
) : GlanceModifier.Element
data class ClickableModifier(val action: Action) : GlanceModifier.Element

fun GlanceModifier.background(color: ColorProvider): GlanceModifier = then(BackgroundModifier(color))

fun GlanceModifier.background(color: Color): GlanceModifier = then(BackgroundModifier(ColorProvider(color)))

fun GlanceModifier.background(imageProvider: ImageProvider, colorFilter: ColorFilter? = null): GlanceModifier =
    then(BackgroundModifier(null, imageProvider, colorFilter))
