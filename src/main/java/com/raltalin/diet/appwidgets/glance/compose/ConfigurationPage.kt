package com.raltalin.diet.appwidgets.glance.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.raltalin.diet.R
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.enums.NutrientsEnum

/**
 * The configure screen: the top bar, then a section for each kind of choice the widget has
 * (each pair is the current value and its setter; an empty list leaves its section out), and a
 * save button that runs [onSave].
 */
@Composable
fun ConfigurationPage(
    onSave: () -> Unit,
    styles: List<Pair<WidgetStyle, (WidgetStyle) -> Unit>> = emptyList(),
    actions: List<Pair<AppActions, (AppActions) -> Unit>> = emptyList(),
    nutrients: List<Pair<NutrientsEnum, (NutrientsEnum) -> Unit>> = emptyList(),
) {
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
        ComposableSingletons.ConfigurationPage.topBar()
        StyleSelectionSection(styles = styles, modifier = Modifier.padding(bottom = 16.dp))
        ShortcutSection(shortcuts = actions)
        NutrientsSection(nutrients = nutrients)
        Button(onClick = onSave, modifier = Modifier.fillMaxWidth().padding(all = 16.dp)) {
            Text(LocalContext.current.getString(R.string.configure_widget_save))
        }
    }
}
