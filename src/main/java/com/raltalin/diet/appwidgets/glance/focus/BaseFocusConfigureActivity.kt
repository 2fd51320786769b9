/*
 * Builds the Compose configuration screen for a focus widget. It loads the widget's stored
 * nutrient, style and shortcut action into remembered state, then hands each value with a setter
 * to ConfigurationPage. When the user confirms, onSave writes the current three values back under
 * their keys through WidgetConfigUtils. Subclasses supply only the GlanceAppWidget.
 */
package com.raltalin.diet.appwidgets.glance.focus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import com.raltalin.diet.appwidgets.glance.BaseConfigureActivity
import com.raltalin.diet.appwidgets.glance.Constants
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.appwidgets.glance.compose.ConfigurationPage
import com.raltalin.diet.appwidgets.glance.compose.WidgetConfigUtils
import com.raltalin.diet.appwidgets.glance.newSharedPrefUtils
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.enums.NutrientsEnum

abstract class BaseFocusConfigureActivity(
    widget: GlanceAppWidget,
) : BaseConfigureActivity(widget) {
    @Composable
    override fun Content(id: GlanceId) {
        val ctx = LocalContext.current
        // A new prefUtils is made on every recomposition, but it is read only inside remember
        // blocks, so stored values load once when this content first enters composition.
        val prefUtils = newSharedPrefUtils(ctx, id)

        // Calories is the fallback when nothing has been stored for this key yet.
        val nutrient1 =
            remember {
                mutableStateOf(
                    prefUtils.get(
                        Constants.Keys
                            .nutrient1Key,
                        NutrientsEnum.calories,
                    ),
                )
            }
        val style =
            remember { mutableStateOf(prefUtils.get(Constants.Keys.styleKey, WidgetStyle.default)) }
        val action =
            remember { mutableStateOf(prefUtils.get(Constants.Keys.shortcutActionKey, AppActions.Search)) }
        // Saves the currently selected values when the configuration is confirmed
        val onSave =
            remember(this, id) {
                {
                    WidgetConfigUtils(this@BaseFocusConfigureActivity, glanceWidget, id, appWidgetId).onSave(
                        listOf(style.value to Constants.Keys.styleKey),
                        listOf(action.value to Constants.Keys.shortcutActionKey),
                        listOf(nutrient1.value to Constants.Keys.nutrient1Key),
                    )
                }
            }
        // Each setter lambda is remembered so ConfigurationPage keeps the same instance across
        // recompositions; each list passed below holds a single pair.
        val styleData = style.value to remember { { v: WidgetStyle -> style.value = v } }
        val actionData = action.value to remember { { v: AppActions -> action.value = v } }
        val nutrient1Data = nutrient1.value to remember { { v: NutrientsEnum -> nutrient1.value = v } }
        ConfigurationPage(onSave, listOf(styleData), listOf(actionData), listOf(nutrient1Data))
    }
}
