/*
 * Provides the configuration screen of a ShortcutWidget. It loads the widget's saved shortcut
 * action into Compose state and lets ConfigurationPage change it through a setter. On save it
 * passes the chosen value and its key to WidgetConfigUtils, along with this activity, the widget,
 * its GlanceId and appWidgetId.
 */
package com.raltalin.diet.appwidgets.glance.shortcut

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.glance.GlanceId
import com.raltalin.diet.appwidgets.glance.BaseConfigureActivity
import com.raltalin.diet.appwidgets.glance.Constants
import com.raltalin.diet.appwidgets.glance.newSharedPrefUtils
import com.raltalin.diet.appwidgets.glance.compose.ConfigurationPage
import com.raltalin.diet.appwidgets.glance.compose.WidgetConfigUtils
import com.raltalin.diet.enums.AppActions

class ShortcutConfigActivity(): BaseConfigureActivity(ShortcutWidget()) {
	@Composable
	override fun Content(id: GlanceId) {
		val context = LocalContext.current
		// Preferences are scoped to this widget's GlanceId, and remember reads them only on first
		// composition.
		val sharedPref = newSharedPrefUtils(context, id)
		// Defaults to the dashboard action, as the widget does, when this widget has no saved
		// choice, so the page always shows a selection.
		val shortcutAction = remember {mutableStateOf(
			sharedPref.get(Constants.Keys.shortcutActionKey, AppActions.NavigateDashboard))
		}
		// Saving writes only shortcutActionKey. The page gets a single pair: the current action
		// and the lambda that replaces it.
		ConfigurationPage(
			onSave = {
				WidgetConfigUtils(this, glanceWidget, id, appWidgetId
				).onSave(
					listOf(Pair(shortcutAction.value, Constants.Keys.shortcutActionKey))
				)
			},
			actions = listOf(
				Pair(shortcutAction.value) { shortcutAction.value = it }
			)
		)
	}
}
