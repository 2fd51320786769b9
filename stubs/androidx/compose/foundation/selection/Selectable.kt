// Stand-in for Compose foundation's selectable (a renderer, Google's repository only).
package androidx.compose.foundation.selection

import androidx.compose.ui.Modifier
import androidx.compose.ui.SelectableElement

fun Modifier.selectable(selected: Boolean, onClick: () -> Unit): Modifier = then(SelectableElement(selected, onClick))
