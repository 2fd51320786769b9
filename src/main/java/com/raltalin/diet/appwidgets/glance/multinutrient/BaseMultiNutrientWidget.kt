/*
 * Renders a home-screen widget that shows four chosen nutrients against their targets, and clears
 * that widget's settings when it is removed. On each render, provideGlance reads the slot choices
 * and style from storage keyed by the widget id, and reads nutrient and user data from the
 * home_widget state. It then picks a color scheme from the style and hands everything to Content.
 * Subclasses supply only Content, and onDelete removes the same five keys that provideGlance
 * reads.
 */
package com.raltalin.diet.appwidgets.glance.multinutrient

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.LocalState
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import com.raltalin.diet.appwidgets.glance.AppDataRepository
import com.raltalin.diet.appwidgets.glance.Constants
import com.raltalin.diet.appwidgets.glance.NutrientTargetData
import com.raltalin.diet.appwidgets.glance.UserPreferences
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.appwidgets.glance.components.ChangeSize
import com.raltalin.diet.appwidgets.glance.newSharedPrefUtils
import com.raltalin.diet.appwidgets.glance.theme.getMaterialThemeColors
import com.raltalin.diet.appwidgets.glance.theme.getMfThemeColors
import com.raltalin.diet.enums.NutrientsEnum
import es.antonborri.home_widget.HomeWidgetGlanceState

abstract class BaseMultiNutrientWidget  : GlanceAppWidget() {

    /**
     * Removes this widget's four nutrient slots and its style. Failures are ignored so that
     * super.onDelete at the end still runs.
     */
    override suspend fun onDelete(context: Context, glanceId: GlanceId) {
        val prefs = newSharedPrefUtils(context, glanceId)
        try {
            prefs.delete(Constants.Keys.nutrient1Key, NutrientsEnum::class.java)
            prefs.delete(Constants.Keys.nutrient2Key, NutrientsEnum::class.java)
            prefs.delete(Constants.Keys.nutrient3Key, NutrientsEnum::class.java)
            prefs.delete(Constants.Keys.nutrient4Key, NutrientsEnum::class.java)
        } catch (e: Exception) {

        }
        // Kept in its own try so the style key is still deleted even if a nutrient deletion
        // throws.
        try {
            prefs.delete(Constants.Keys.styleKey, WidgetStyle::class.java)
        } catch (e: Exception) {

        }

        super.onDelete(context, glanceId)
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val configuration = context.resources.configuration
        val currentNightMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        provideContent {
            val ctx = LocalContext.current
            val prefs = newSharedPrefUtils(ctx, id)
            // Slots read as calories, protein, fat, carbs when nothing is stored; the list keeps
            // slot order, which Content receives unchanged as nutrients.
            val nutrients = listOf(
                prefs.get(Constants.Keys.nutrient1Key, NutrientsEnum.calories),
                prefs.get(Constants.Keys.nutrient2Key, NutrientsEnum.protein),
                prefs.get(Constants.Keys.nutrient3Key, NutrientsEnum.fat),
                prefs.get(Constants.Keys.nutrient4Key, NutrientsEnum.carbs)
            )

            // The cast throws ClassCastException unless the widget state is a
            // HomeWidgetGlanceState, whose preferences back the repository.
            val state = LocalState.current as HomeWidgetGlanceState
            val repository = AppDataRepository(widgetDataPrefs = state.preferences)
            val style = prefs.get(Constants.Keys.styleKey, WidgetStyle.default)
            val userPrefs = repository.getUserPreferences()

            // MF style gets its own colors; any other style, including the default, takes a scheme
            // built from the current Glance theme colors.
            val scheme = if(style == WidgetStyle.MF) getMfThemeColors()
            else getMaterialThemeColors(GlanceTheme.colors)
            GlanceTheme(colors = scheme) {
                ChangeSize(LocalSize.current) {
                    val ctx = LocalContext.current
                    // Each stored nutrient is turned into its target data here, inside the
                    // size-aware content.
                    Content(ctx, id, nutrients.map {
                        repository.getNutrientTargetData(it)
                    }, style, userPrefs)
                }
            }
        }
    }

    /**
     * Each subclass implements this to lay out the widget. nutrients always holds exactly four
     * entries, one per slot.
     */
    @Composable
    abstract fun Content(
        context: Context,
        id: GlanceId,
        nutrients: List<NutrientTargetData>,
        style: WidgetStyle,
        userPrefs: UserPreferences
    )
}
