// Stand-in for Glance's text (a renderer, Google's repository only): a Text node with its style.
package androidx.glance.text

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.ui.unit.TextUnit
import androidx.glance.GlanceApplier
import androidx.glance.GlanceModifier
import androidx.glance.GlanceNode
import androidx.glance.unit.ColorProvider

class FontWeight private constructor(val value: Int) {
    companion object {
        val Bold = FontWeight(700)
    }
}

class FontFamily private constructor(val family: String) {
    override fun toString() = family

    companion object {
        val SansSerif = FontFamily("sans-serif")
    }
}

enum class TextAlign { Start, Center }

data class TextStyle(
    val color: ColorProvider? = null,
    val fontSize: TextUnit? = null,
    val fontWeight: FontWeight? = null,
    val fontFamily: FontFamily? = null,
    val textAlign: TextAlign? = null,
)

/**
 * Only text and modifier reach the node. Style and maxLines are dropped, unlike Glance's Text,
 * which renders both.
 */
@Composable
fun Text(text: String, modifier: GlanceModifier = GlanceModifier, style: TextStyle? = null, maxLines: Int = Int.MAX_VALUE) {
    ComposeNode<GlanceNode, GlanceApplier>(factory = { GlanceNode("Text") }, update = {
        set(text) { this.text = it }
        set(modifier) { this.modifier = it }
    })
}
