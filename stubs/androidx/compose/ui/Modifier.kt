// Stand-in for Compose UI's Modifier and Alignment (a renderer, Google's repository only): a
// modifier is the list of its elements, kept on the node.
package androidx.compose.ui

interface Modifier {
    val elements: List<Element>

    fun then(other: Modifier): Modifier = Combined(elements + other.elements)

    interface Element : Modifier {
        override val elements: List<Element> get() = listOf(this)
    }

    private class Combined(override val elements: List<Element>) : Modifier

    companion object : Modifier {
        override val elements: List<Element> = emptyList()
    }
}

/** Taps on the node select it. */
class SelectableElement(val selected: Boolean, val onClick: () -> Unit) : Modifier.Element

/** Any other fact a modifier states, by name. */
data class FactElement(val name: String, val value: Any?) : Modifier.Element

interface Alignment {
    interface Horizontal
    interface Vertical

    private class Named(val name: String) : Horizontal, Vertical {
        override fun toString() = name
    }

    companion object {
        val Start: Horizontal = Named("Start")
        val Top: Vertical = Named("Top")
        val CenterVertically: Vertical = Named("CenterVertically")
    }
}
