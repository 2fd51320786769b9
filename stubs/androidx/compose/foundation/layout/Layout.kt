// Stand-in for Compose foundation's layouts (a renderer, Google's repository only): Box, Row and
// Column nodes, and the size and padding modifiers as facts.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.ui.Alignment
import androidx.compose.ui.FactElement
import androidx.compose.ui.Modifier
import androidx.compose.ui.UiApplier
import androidx.compose.ui.UiNode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object Arrangement {
    interface Horizontal
    interface Vertical

    private class Named(val name: String) : Horizontal, Vertical {
        override fun toString() = name
    }

    val Top: Vertical = Named("Top")
    val Start: Horizontal = Named("Start")
}

interface BoxScope
interface ColumnScope
interface RowScope {
    fun Modifier.weight(weight: Float): Modifier = then(FactElement("weight", weight))
}

private object BoxScopeInstance : BoxScope
private object ColumnScopeInstance : ColumnScope
private object RowScopeInstance : RowScope

/**
 * Arrangement and alignment are ignored here and in Row, which only record a node with its
 * modifier, whereas Compose places the children by them.
 */
@Composable
fun Layout(kind: String, modifier: Modifier, content: @Composable () -> Unit) {
    ComposeNode<UiNode, UiApplier>(factory = { UiNode(kind) }, update = { set(modifier) { this.modifier = it } }, content = content)
}

@Composable
fun Box(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) =
    Layout("Box", modifier) { BoxScopeInstance.content() }

@Composable
fun Column(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit,
) = Layout("Column", modifier) { ColumnScopeInstance.content() }

@Composable
fun Row(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable RowScope.() -> Unit,
) = Layout("Row", modifier) { RowScopeInstance.content() }

fun Modifier.fillMaxWidth(): Modifier = then(FactElement("fillMaxWidth", true))

fun Modifier.height(height: Dp): Modifier = then(FactElement("height", height))

fun Modifier.padding(start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp): Modifier =
    then(FactElement("padding", listOf(start, top, end, bottom)))

fun Modifier.padding(all: Dp): Modifier = padding(all, all, all, all)
