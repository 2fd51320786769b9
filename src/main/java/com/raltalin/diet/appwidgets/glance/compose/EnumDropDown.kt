/*
 * Shows a read-only drop-down for any list of choices: a text field shows the name of the current
 * value, and the open menu lists every item with the one equal to value highlighted. Tapping an
 * item records its index, closes the menu and hands the item to onItemSelected; the field's text
 * changes only when the caller passes a new value. When the menu opens, an effect scrolls the
 * shared scroll state to a few rows above the remembered index.
 */
package com.raltalin.diet.appwidgets.glance.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.TextField
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuItemColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * A general-purpose drop-down selector
 *
 * @param items the choices
 * @param value the current choice
 * @param nameGetter gives the text shown for a choice
 * @param onItemSelected called when the choice changes
 * @param modifier the modifier
 */
@Composable
fun <T> EnumDropDown(
    items: Iterable<T>,
    nameGetter: (Context, T) -> String,
    value: T,
    onItemSelected: (item: T) -> Unit,
    modifier: Modifier = Modifier
) {
    // The single open/closed flag: the menu box toggles it, dismissal and item clicks clear it,
    // and the scroll effect below restarts whenever it changes.
    var expanded by remember { mutableStateOf(false) }
    // Created here rather than inside the menu so the scroll effect can drive the same state the
    // menu uses.
    val scrollState = rememberScrollState()
    // remember runs indexOf only once, so this does not follow later changes to value made by the
    // caller; only item clicks update it. If value is not in items, indexOf gives -1.
    var selectedIndex by remember { mutableIntStateOf(items.indexOf(value)) }

    val context = LocalContext.current
    // Used both as the height of each menu row and to turn an index into a scroll offset, so the
    // scroll lands correctly only while every row has this height.
    val itemHeight = 48.dp
    val density = LocalDensity.current

    // The drop-down
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
    ) {
        // onExpandedChange ignores the state it is given and flips the flag, so each tap on the
        // field opens or closes the menu.
        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = !expanded },
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surface)
                .border(1.dp, MaterialTheme.colorScheme.onSurface, RoundedCornerShape(8.dp))
        ) {
            // readOnly with a no-op onValueChange means the text always comes from
            // nameGetter(context, value), never from typing.
            TextField(
                value = nameGetter(context, value),
                onValueChange = {},
                readOnly = true,
                shape = RoundedCornerShape(8.dp),
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                colors = ExposedDropdownMenuDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    trailingIconColor = MaterialTheme.colorScheme.onSurface,
                    focusedTrailingIconColor = MaterialTheme.colorScheme.onSurface,
                    disabledTrailingIconColor = MaterialTheme.colorScheme.onSurface
                ),
            )
            // Receives the scroll state created above, so the scroll effect moves this menu's
            // content.
            ExposedDropdownMenu(
                expanded = expanded,
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(8.dp)),
                onDismissRequest = { expanded = false },
                scrollState = scrollState
            ) {
                items.forEachIndexed { index, item ->
                    val backgroundColor = if (item == value) {
                        MaterialTheme.colorScheme.surfaceVariant
                    } else {
                        MaterialTheme.colorScheme.surface
                    }

                    // The click stores the index before it closes the menu, so the index is
                    // current when the scroll effect next runs on opening.
                    DropdownMenuItem(
                        text = {
                            Text(nameGetter(context, item))
                        },
                        modifier = Modifier
                            .background(backgroundColor)
                            .height(itemHeight)
                            .fillMaxWidth(),
                        onClick = {
                            selectedIndex = index
                            expanded = false
                            onItemSelected(item)
                        },
                        colors = MenuItemColors(
                            textColor = MaterialTheme.colorScheme.onSurface,
                            leadingIconColor = MaterialTheme.colorScheme.onSurface,
                            trailingIconColor = MaterialTheme.colorScheme.onSurface,
                            disabledTextColor = MaterialTheme.colorScheme.onSurface,
                            disabledLeadingIconColor = MaterialTheme.colorScheme.onSurface,
                            disabledTrailingIconColor = MaterialTheme.colorScheme.onSurface,
                        ),
                    )
                }
            }
        }
    }

    // Scrolls the open menu to the current choice
    LaunchedEffect(expanded) {
        // Closing the menu also restarts the effect, but this check means only opening scrolls.
        if (expanded) {
            val itemHeightPx = with(density) { itemHeight.toPx() }
            val listSize = items.count()
            // Scroll so that a few items above the selected one stay visible
            val targetIndex = (selectedIndex - 4).coerceIn(0, listSize - 1)
            // Example: selectedIndex 10 gives a target of 6; at 48dp and density 2.0 a row is
            // 96px, so the menu scrolls to 576px. A selectedIndex of 2 or -1 is coerced to row 0.
            scrollState.animateScrollTo(
                (targetIndex * itemHeightPx).toInt()
            )
        }
    }
}
