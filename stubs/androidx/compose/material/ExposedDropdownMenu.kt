// Stand-in for Compose material's exposed dropdown menu and text field (a renderer, Google's
// repository only): tapping the box toggles it; the menu's items are composed only while it is
// expanded.
package androidx.compose.material

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.ui.Modifier
import androidx.compose.ui.UiApplier
import androidx.compose.ui.UiNode
import androidx.compose.ui.graphics.Color

interface ExposedDropdownMenuBoxScope {
    @Composable
    fun ExposedDropdownMenu(
        expanded: Boolean,
        onDismissRequest: () -> Unit,
        modifier: Modifier = Modifier,
        scrollState: ScrollState? = null,
        content: @Composable ColumnScope.() -> Unit,
    ) {
        if (!expanded) return
        // onDismissRequest is stored as the menu node's own click, so tapping the menu dismisses
        // it, whereas material calls it for taps outside the menu; scrollState is unused.
        ComposeNode<UiNode, UiApplier>(factory = { UiNode("DropdownMenu") }, update = {
            set(modifier) { this.modifier = it }
            set(onDismissRequest) { this.onClick = it }
        }) { MenuColumn.content() }
    }
}

private object MenuColumn : ColumnScope
private object BoxScopeInstance : ExposedDropdownMenuBoxScope

@Composable
fun ExposedDropdownMenuBox(
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ExposedDropdownMenuBoxScope.() -> Unit,
) {
    ComposeNode<UiNode, UiApplier>(factory = { UiNode("ExposedDropdownMenuBox") }, update = {
        set(modifier) { this.modifier = it }
        set(expanded) { this.expanded = it }
        set(onExpandedChange) { change -> this.onClick = { change(this.expanded != true) } }
    }) { BoxScopeInstance.content() }
}

class TextFieldColors

object ExposedDropdownMenuDefaults {
    @Composable
    fun TrailingIcon(expanded: Boolean) {
        ComposeNode<UiNode, UiApplier>(factory = { UiNode("TrailingIcon") }, update = { set(expanded) { this.expanded = it } })
    }

    fun textFieldColors(
        textColor: Color = Color.Unspecified,
        focusedIndicatorColor: Color = Color.Unspecified,
        unfocusedIndicatorColor: Color = Color.Unspecified,
        trailingIconColor: Color = Color.Unspecified,
        focusedTrailingIconColor: Color = Color.Unspecified,
        disabledTrailingIconColor: Color = Color.Unspecified,
    ) = TextFieldColors()
}

/**
 * onValueChange is never called and readOnly, shape and colors are ignored, unlike material's
 * TextField.
 */
@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    readOnly: Boolean = false,
    shape: RoundedCornerShape? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    colors: TextFieldColors? = null,
) {
    ComposeNode<UiNode, UiApplier>(factory = { UiNode("TextField") }, update = {
        set(value) { this.text = it }
        set(modifier) { this.modifier = it }
    }) { trailingIcon?.invoke() }
}
