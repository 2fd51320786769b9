/*
 * Lets the user choose a style and four nutrients for one placed widget instance. Stored choices
 * for that widget seed Compose state, and the state is shown through ConfigurationPage, which gets
 * a current value and a setter for each slot. On save, the style and nutrients are passed to
 * WidgetConfigUtils along with their preference keys. The widget instance and appWidgetId come
 * from the base configure activity.
 */
package com.raltalin.diet.appwidgets.glance.multinutrient

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.glance.GlanceId
import com.raltalin.diet.appwidgets.glance.BaseConfigureActivity
import com.raltalin.diet.appwidgets.glance.Constants.Keys.nutrient1Key
import com.raltalin.diet.appwidgets.glance.Constants.Keys.nutrient2Key
import com.raltalin.diet.appwidgets.glance.Constants.Keys.nutrient3Key
import com.raltalin.diet.appwidgets.glance.Constants.Keys.nutrient4Key
import com.raltalin.diet.appwidgets.glance.Constants.Keys.styleKey
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.appwidgets.glance.compose.ConfigurationPage
import com.raltalin.diet.appwidgets.glance.compose.WidgetConfigUtils
import com.raltalin.diet.appwidgets.glance.newSharedPrefUtils
import com.raltalin.diet.enums.NutrientsEnum.calories
import com.raltalin.diet.enums.NutrientsEnum.carbs
import com.raltalin.diet.enums.NutrientsEnum.fat
import com.raltalin.diet.enums.NutrientsEnum.protein

class MultiNutrientConfigureActivity :
    BaseConfigureActivity(glanceWidget = MultiNutrientWidget()) {
    @Composable
    override fun Content(id: GlanceId) {
        val context = LocalContext.current
        // Preferences are opened for this GlanceId, and the save below uses the same id, so reads
        // and writes target one widget.
        val prefs = newSharedPrefUtils(context, id)

        // remember keeps each state across recompositions; without it, every recomposition would
        // re-read prefs and drop unsaved picks. The fallback order is calories, protein, fat,
        // carbs.
        val nutrient1 = remember { mutableStateOf(prefs[nutrient1Key, calories]) }
        val nutrient2 = remember { mutableStateOf(prefs[nutrient2Key, protein]) }
        val nutrient3 = remember { mutableStateOf(prefs[nutrient3Key, fat]) }
        val nutrient4 = remember { mutableStateOf(prefs[nutrient4Key, carbs]) }
        val newStyle = remember { mutableStateOf(prefs[styleKey, WidgetStyle.default]) }

        // Each call builds a new WidgetConfigUtils. The style goes in itemsToSave and the four
        // nutrients in itemsToSave2, each paired with its preference key.
        val onSave = {
            WidgetConfigUtils(
                activity = this,
                widget = glanceWidget,
                id = id,
                appWidgetId = appWidgetId
            ).onSave(
                itemsToSave = listOf(
                    newStyle.value to styleKey,
                ),
                itemsToSave2 = listOf(
                    nutrient1.value to nutrient1Key,
                    nutrient2.value to nutrient2Key,
                    nutrient3.value to nutrient3Key,
                    nutrient4.value to nutrient4Key,
                ),
            )
        }

        // Calling a setter writes the state, and that recomposes the page with the new selection.
        ConfigurationPage(
            onSave = onSave,
            styles = listOf(
                newStyle.value to { newStyle.value = it },
            ),
            nutrients = listOf(
                nutrient1.value to { nutrient1.value = it },
                nutrient2.value to { nutrient2.value = it },
                nutrient3.value to { nutrient3.value = it },
                nutrient4.value to { nutrient4.value = it },
            ),
        )

    }
}
