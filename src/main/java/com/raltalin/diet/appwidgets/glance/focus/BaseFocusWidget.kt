/*
 * Renders a Glance home-screen widget focused on one nutrient, leaving the actual layout to
 * subclasses. Per-widget settings (chosen nutrient and style) are read through newSharedPrefUtils
 * scoped to the GlanceId. Shared app data (user preferences and nutrient targets) comes from the
 * HomeWidgetGlanceState preferences. A colour scheme is picked from the style, and everything is
 * passed to the subclass's Content. On deletion, the per-widget keys are cleared before the
 * superclass runs.
 */
package com.raltalin.diet.appwidgets.glance.focus

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.LocalState
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.state.GlanceStateDefinition
import com.raltalin.diet.appwidgets.glance.AppDataRepository
import com.raltalin.diet.appwidgets.glance.Constants
import com.raltalin.diet.appwidgets.glance.NutrientTargetData
import com.raltalin.diet.appwidgets.glance.UserPreferences
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.appwidgets.glance.components.ChangeSize
import com.raltalin.diet.appwidgets.glance.newSharedPrefUtils
import com.raltalin.diet.appwidgets.glance.theme.getMaterialThemeColors
import com.raltalin.diet.appwidgets.glance.theme.getMfThemeColors
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.enums.NutrientsEnum
import es.antonborri.home_widget.HomeWidgetGlanceState
import es.antonborri.home_widget.HomeWidgetGlanceStateDefinition

abstract class BaseFocusWidget : GlanceAppWidget() {
    /**
     * The cast of LocalState.current to HomeWidgetGlanceState in provideGlance depends on this
     * definition.
     */
    override val stateDefinition: GlanceStateDefinition<*>
        get() = HomeWidgetGlanceStateDefinition()

    /**
     * Subclasses draw the widget here; it runs inside GlanceTheme and ChangeSize, so it sees the
     * chosen colours and current size.
     */
    @Composable
    abstract fun Content(
        context: Context,
        id: GlanceId,
        nutrientData: NutrientTargetData,
        style: WidgetStyle,
        userPrefs: UserPreferences
    )

    /**
     * Each per-widget key is removed in its own try block so a failure on one still lets the others
     * be cleared and super.onDelete run.
     */
    override suspend fun onDelete(context: Context, glanceId: GlanceId) {
        // Scoped by glanceId, so only this widget's stored settings are deleted.
        val prefs = newSharedPrefUtils(context, glanceId)
        try {
            prefs.delete(Constants.Keys.nutrient1Key, NutrientsEnum::class.java)
        } catch (_: Exception) {

        }
        try {
            prefs.delete(Constants.Keys.styleKey, WidgetStyle::class.java)
        } catch (_: Exception) {

        }
        try {
            prefs.delete(Constants.Keys.shortcutActionKey, AppActions::class.java)
        } catch (_: Exception) {

        }
        super.onDelete(context, glanceId)
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val prefs = newSharedPrefUtils(LocalContext.current, id)
            // A widget with nothing stored yet, such as one just placed, falls back to these
            // defaults.
            val nutrient = prefs.get(Constants.Keys.nutrient1Key, NutrientsEnum.default)
            val style = prefs.get(Constants.Keys.styleKey, WidgetStyle.default)

            // If the state definition changed to another type, this cast would throw.
            val state = LocalState.current as HomeWidgetGlanceState
            val repo = AppDataRepository(state.preferences)
            val userPrefs = repo.getUserPreferences()

            // Only the MF style swaps in the fixed MF palette; every other style wraps the current
            // GlanceTheme colours.
            val colors =
                if (style == WidgetStyle.MF) getMfThemeColors() else getMaterialThemeColors(GlanceTheme.colors)

            GlanceTheme(colors = colors) {
                ChangeSize(LocalSize.current) {
                    // context is the one given to provideGlance, while prefs above used
                    // LocalContext.current.
                    Content(
                        context = context,
                        id = id,
                        nutrientData = repo.getNutrientTargetData(nutrient),
                        style = style,
                        userPrefs = userPrefs
                    )
                }
            }
        }
    }
}
