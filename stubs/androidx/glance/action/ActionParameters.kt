// Stand-in for Glance's action parameters and clickable (a renderer, Google's repository only).
package androidx.glance.action

import androidx.glance.ClickableModifier
import androidx.glance.GlanceModifier

abstract class ActionParameters {
    /** Names a typed value. */
    class Key<T>(val name: String) {
        override fun equals(other: Any?): Boolean = other is Key<*> && other.name == name
        override fun hashCode(): Int = name.hashCode()
        override fun toString(): String = name
    }
}

fun GlanceModifier.clickable(onClick: Action): GlanceModifier = then(ClickableModifier(onClick))
