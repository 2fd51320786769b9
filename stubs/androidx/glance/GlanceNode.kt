// Stand-in for Glance's rendering (a renderer, Google's repository only): the composables emit
// these nodes into a plain tree through the real Compose runtime; the host reads the tree and
// taps a clickable node.
package androidx.glance

import android.content.Context
import androidx.compose.runtime.AbstractApplier
import androidx.glance.unit.ColorProvider

class GlanceNode(val kind: String) {
    var modifier: GlanceModifier = GlanceModifier
    var text: String? = null
    var image: ImageProvider? = null
    var colorFilter: ColorFilter? = null
    var progress: Float? = null
    var color: ColorProvider? = null
    var backgroundColor: ColorProvider? = null
    val children = mutableListOf<GlanceNode>()

    /** This node and every node below it, depth first. */
    fun all(): Sequence<GlanceNode> = sequenceOf(this) + children.asSequence().flatMap { it.all() }

    fun texts(): List<String> = all().mapNotNull { it.text }.toList()

    fun findText(text: String): GlanceNode? = all().firstOrNull { it.text == text }

    inline fun <reified T : GlanceModifier.Element> element(): T? = modifier.elements.filterIsInstance<T>().lastOrNull()

    /** Runs the tap action of this node, or of the nearest clickable node that holds it. */
    fun click(context: Context, root: GlanceNode): Boolean {
        val path = root.pathTo(this) ?: return false
        val target = path.reversed().firstOrNull { it.element<ClickableModifier>() != null } ?: return false
        target.element<ClickableModifier>()!!.action.run(context)
        return true
    }

    private fun pathTo(node: GlanceNode): List<GlanceNode>? {
        if (this === node) return listOf(this)
        for (child in children) child.pathTo(node)?.let { return listOf(this) + it }
        return null
    }
}

class GlanceApplier(root: GlanceNode) : AbstractApplier<GlanceNode>(root) {
    override fun insertTopDown(index: Int, instance: GlanceNode) {
        current.children.add(index, instance)
    }

    override fun insertBottomUp(index: Int, instance: GlanceNode) = Unit

    override fun remove(index: Int, count: Int) {
        repeat(count) { current.children.removeAt(index) }
    }

    override fun move(from: Int, to: Int, count: Int) {
        val moved = (0 until count).map { current.children.removeAt(from) }
        current.children.addAll(if (to > from) to - count else to, moved)
    }

    /** A one-shot render disposes its composition and keeps the tree it made. */
    override fun onClear() = Unit
}
