/*
 * Builds a Compose section that shows one drop-down per shortcut pair, each listing the options by
 * title-cased label and reporting the chosen value to that pair's own callback.
 * getShortcutDisplayName is handed to each drop-down as its name getter.
 */
package com.raltalin.diet.appwidgets.glance.compose

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.raltalin.diet.R
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.extensions.titlecase

/**
 * Renders a titled list of drop-downs, one per shortcut, each selecting an [AppActions].
 * Renders nothing when [shortcuts] is empty.
 */
@Composable
internal fun ShortcutSection(
    modifier: Modifier = Modifier,
    dropDownModifier: Modifier = Modifier,
    titleModifier: Modifier = Modifier,
    options: List<AppActions> = AppActions.entries,
    shortcuts: List<Pair<AppActions, (AppActions) -> Unit>>,
) {
    // Returning before the Column keeps the title and its padding from appearing alone when there
    // is nothing to configure.
    if (shortcuts.isEmpty()) return
    // The fixed 32dp start inset comes first, so a caller's modifier adds to it rather than
    // replacing it.
    Column(
        modifier = Modifier
            .padding(start = 32.dp)
            .then(modifier)
    ) {
        Text(
            LocalContext.current.getString(R.string.configure_widget_shortcut_title),
            modifier = Modifier.then(titleModifier),
        )
        // Drop-downs follow list order, and a repeated pair yields a repeated drop-down; each
        // selection reaches only its own pair's callback.
        shortcuts.forEach { (current, onCheckedChanged) ->
            EnumDropDown(
                items = options,
                nameGetter = ::getShortcutDisplayName,
                value = current,
                onItemSelected = { onCheckedChanged(it) },
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .then(dropDownModifier),
            )

        }
    }
}

/**
 * Gets the title-cased display name of [shortcut].
 */
fun getShortcutDisplayName(context: Context, shortcut: AppActions): String =
    shortcut.getLabel(context).titlecase()
