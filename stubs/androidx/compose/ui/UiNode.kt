// Stand-in for Compose UI on Android (a renderer, Google's repository only): each composable
// emits a UiNode into a plain tree through the real Compose runtime; the tree can be searched by
// text and a node clicked, as a user would.
package androidx.compose.ui

import androidx.compose.runtime.AbstractApplier

class UiNode(val kind: String) {
    var modifier: Modifier = Modifier
    var text: String? = null
    var selected: Boolean? = null
    var expanded: Boolean? = null
    var onClick: (() -> Unit)? = null
    val children = mutableListOf<UiNode>()

    fun all(): Sequence<UiNode> = sequenceOf(this) + children.asSequence().flatMap { it.all() }

    fun texts(): List<String> = all().mapNotNull { it.text }.toList()

    fun findText(text: String): UiNode? = all().firstOrNull { it.text == text }

    fun find(kind: String): List<UiNode> = all().filter { it.kind == kind }.toList()

    /** Taps the node: its own click, or that of the nearest node holding it that takes clicks. */
    fun click(root: UiNode): Boolean {
        val path = root.pathTo(this) ?: return false
        val target = path.reversed().firstOrNull { it.clickHandler() != null } ?: return false
        target.clickHandler()!!.invoke()
        return true
    }

    private fun clickHandler(): (() -> Unit)? =
        onClick ?: modifier.elements.filterIsInstance<SelectableElement>().lastOrNull()?.onClick

    private fun pathTo(node: UiNode): List<UiNode>? {
        if (this === node) return listOf(this)
        for (child in children) child.pathTo(node)?.let { return listOf(this) + it }
        return null
    }
}

class UiApplier(root: UiNode) : AbstractApplier<UiNode>(root) {
    override fun insertTopDown(index: Int, instance: UiNode) {
        current.children.add(index, instance)
    }

    override fun insertBottomUp(index: Int, instance: UiNode) = Unit

    override fun remove(index: Int, count: Int) {
        repeat(count) { current.children.removeAt(index) }
    }

    override fun move(from: Int, to: Int, count: Int) {
        val moved = (0 until count).map { current.children.removeAt(from) }
        current.children.addAll(if (to > from) to - count else to, moved)
    }

    override fun onClear() {
        root.children.clear()
    }
}
