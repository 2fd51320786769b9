/*
 * Renders a titled radio list of widget styles that the caller drives. The styles parameter holds
 * at most one pair: the selected style and the callback that reports a new choice. No selection
 * state is kept here, so the caller must pass an updated pair for the checked row to change.
 */
package com.raltalin.diet.appwidgets.glance.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.raltalin.diet.R
import com.raltalin.diet.appwidgets.glance.WidgetStyle

@Composable
fun StyleSelectionSection(
    modifier: Modifier = Modifier,
    itemModifier: Modifier = Modifier,
    titleModifier: Modifier = Modifier,
    options: List<WidgetStyle> = WidgetStyle.entries,
    styles: List<Pair<WidgetStyle, (WidgetStyle) -> Unit>>
) {
    // Passing two or more pairs throws IllegalArgumentException before anything is drawn.
    require(styles.size <= 1) { "Only one style can be selected" }
    // An empty list returns early, so nothing is shown, not even the title.
    val (selectedType, onStyleSelected) = styles.firstOrNull() ?: return
    if (styles.isEmpty()) return
    // The 32dp start inset comes first, so padding in the caller's modifier adds to it rather than
    // replacing it.
    Column(
        modifier = Modifier
            .padding(
                start = 32.dp,
            )
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(

            text = LocalContext.current.getString(R.string.configure_widget_theme_title),
            modifier = Modifier
                .then(titleModifier),
        )
        // A row is checked only when its option equals the selected style, so no row is checked if
        // none match. The row and its radio button report the same option.
        options.forEach { style ->
            val isSelected = style == selectedType
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = isSelected,
                        onClick = { onStyleSelected(style) }
                    )
                    .then(itemModifier),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                RadioButton(
                    selected = isSelected,
                    onClick = { onStyleSelected(style) }
                )

                Text(
                    text = style.getLocalizedTitle(LocalContext.current),
                    modifier = Modifier.padding(start = 16.dp),
                )
            }
        }
    }
}
