// Stand-in for Glance's layouts (a renderer, Google's repository only): Box, Row, Column and
// Spacer nodes, and the size and padding modifiers.
package androidx.glance.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.glance.Dimension
import androidx.glance.GlanceApplier
import androidx.glance.GlanceModifier
import androidx.glance.GlanceNode
import androidx.glance.HeightModifier
import androidx.glance.PaddingModifier
import androidx.glance.WidthModifier

class Alignment(val horizontal: Horizontal, val vertical: Vertical) {
    class Horizontal private constructor() {
        companion object {
            val Start = Horizontal()
            val CenterHorizontally = Horizontal()
            val End = Horizontal()
        }
    }

    class Vertical private constructor() {
        companion object {
            val Top = Vertical()
            val CenterVertically = Vertical()
            val Bottom = Vertical()
        }
    }

    override fun equals(other: Any?) = other is Alignment && other.horizontal == horizontal && other.vertical == vertical
    override fun hashCode() = horizontal.hashCode() * 31 + vertical.hashCode()

    companion object {
        val TopStart = Alignment(Horizontal.Start, Vertical.Top)
        val CenterStart = Alignment(Horizontal.Start, Vertical.CenterVertically)
        val Center = Alignment(Horizontal.CenterHorizontally, Vertical.CenterVertically)
        val BottomCenter = Alignment(Horizontal.CenterHorizontally, Vertical.Bottom)

        val Top = Vertical.Top
        val CenterVertically = Vertical.CenterVertically
        val Bottom = Vertical.Bottom
        val Start = Horizontal.Start
        val CenterHorizontally = Horizontal.CenterHorizontally
        val End = Horizontal.End
    }
}

/**
 * Only Fit exists here. Glance's ContentScale also offers Crop and FillBounds.
 */
enum class ContentScale { Fit }

interface ColumnScope {
    fun GlanceModifier.defaultWeight(): GlanceModifier = then(HeightModifier(Dimension.Expand))
}

interface RowScope {
    fun GlanceModifier.defaultWeight(): GlanceModifier = then(WidthModifier(Dimension.Expand))
}

private object ColumnScopeInstance : ColumnScope
private object RowScopeInstance : RowScope

@Composable
private fun Container(kind: String, modifier: GlanceModifier, content: @Composable () -> Unit) {
    ComposeNode<GlanceNode, GlanceApplier>(factory = { GlanceNode(kind) }, update = {
        set(modifier) { this.modifier = it }
    }, content = content)
}

/**
 * Box keeps only its modifier here. contentAlignment is dropped, whereas Glance's Box places its
 * children by it.
 */
@Composable
fun Box(modifier: GlanceModifier = GlanceModifier, contentAlignment: Alignment = Alignment.TopStart, content: @Composable () -> Unit = {}) =
    Container("Box", modifier, content)

/**
 * Both alignment arguments are ignored here, whereas Glance's Column lines up its children by
 * them. The content just runs in the ColumnScope instance.
 */
@Composable
fun Column(
    modifier: GlanceModifier = GlanceModifier,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit,
) = Container("Column", modifier) { ColumnScopeInstance.content() }

/**
 * As with Column, Glance's Row aligns its children by these arguments. This stub drops them and
 * keeps only the modifier.
 */
@Composable
fun Row(
    modifier: GlanceModifier = GlanceModifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable RowScope.() -> Unit,
) = Container("Row", modifier) { RowScopeInstance.content() }

@Composable
fun Spacer(modifier: GlanceModifier = GlanceModifier) = Container("Spacer", modifier) {}

fun GlanceModifier.width(width: Dp): GlanceModifier = then(WidthModifier(Dimension.Fixed(width)))
fun GlanceModifier.height(height: Dp): GlanceModifier = then(HeightModifier(Dimension.Fixed(height)))
fun GlanceModifier.size(size: Dp): GlanceModifier = width(size).height(size)
fun GlanceModifier.fillMaxWidth(): GlanceModifier = then(WidthModifier(Dimension.Fill))
fun GlanceModifier.fillMaxHeight(): GlanceModifier = then(HeightModifier(Dimension.Fill))
fun GlanceModifier.fillMaxSize(): GlanceModifier = fillMaxWidth().fillMaxHeight()
fun GlanceModifier.wrapContentHeight(): GlanceModifier = then(HeightModifier(Dimension.Wrap))
fun GlanceModifier.wrapContentSize(): GlanceModifier = then(WidthModifier(Dimension.Wrap)).wrapContentHeight()

fun GlanceModifier.padding(start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp): GlanceModifier =
    then(PaddingModifier(start, top, end, bottom))

fun GlanceModifier.padding(horizontal: Dp = 0.dp, vertical: Dp = 0.dp): GlanceModifier =
    padding(start = horizontal, top = vertical, end = horizontal, bottom = vertical)
