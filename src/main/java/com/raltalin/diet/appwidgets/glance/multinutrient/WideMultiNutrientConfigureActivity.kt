/*
 * Lets the user pick a style, three shortcut actions and four nutrients for one wide
 * multi-nutrient widget instance, then save them. Content reads starting values for this GlanceId
 * into Compose state and hands ConfigurationPage each current value paired with a setter. On save,
 * the latest values are paired with their keys and passed to WidgetConfigUtils together with this
 * activity, the widget and appWidgetId.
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
import com.raltalin.diet.appwidgets.glance.Constants.Keys.shortcutAction2Key
import com.raltalin.diet.appwidgets.glance.Constants.Keys.shortcutAction3Key
import com.raltalin.diet.appwidgets.glance.Constants.Keys.shortcutActionKey
import com.raltalin.diet.appwidgets.glance.Constants.Keys.styleKey
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.appwidgets.glance.compose.ConfigurationPage
import com.raltalin.diet.appwidgets.glance.compose.WidgetConfigUtils
import com.raltalin.diet.appwidgets.glance.newSharedPrefUtils
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.enums.NutrientsEnum

/**
 * The widget instance passed to the base class is the one onSave later hands to WidgetConfigUtils
 * as glanceWidget.
 */
class WideMultiNutrientConfigureActivity : BaseConfigureActivity(
    glanceWidget = WideMultiNutrientWidget()
) {
    @Composable
    override fun Content(id: GlanceId) {
        val context = LocalContext.current
        // Prefs are scoped to this widget's GlanceId, so each placed widget reads its own stored
        // choices.
        val prefs = newSharedPrefUtils(
            context = context,
            id = id
        )
        // remember keeps each state across recompositions, so prefs are read only when the state
        // is first created and later edits are not overwritten. The second argument to get is the
        // value used when nothing is stored for that key.
        val nutrient1State = remember { mutableStateOf(prefs.get(nutrient1Key, NutrientsEnum.calories)) }
        val nutrient2State = remember { mutableStateOf(prefs.get(nutrient2Key, NutrientsEnum.protein)) }
        val nutrient3State = remember { mutableStateOf(prefs.get(nutrient3Key, NutrientsEnum.fat)) }
        val nutrient4State = remember { mutableStateOf(prefs.get(nutrient4Key, NutrientsEnum.carbs)) }
        val styleState = remember { mutableStateOf(prefs.get(styleKey, WidgetStyle.default)) }
        val shortcutActionState = remember { mutableStateOf(prefs.get(shortcutActionKey, AppActions.NavigateFoodLog)) }
        val shortcutAction2State = remember { mutableStateOf(prefs.get(shortcutAction2Key, AppActions.WeighIn)) }
        val shortcutAction3State = remember { mutableStateOf(prefs.get(shortcutAction3Key, AppActions.Search)) }

        // Values are read inside the lambda, so saving captures the selections current at click
        // time. The three lists go in the order styles, actions, nutrients, and each pair is value
        // first, then key.
        val onSave: () -> Unit = {
            WidgetConfigUtils(
                activity = this,
                widget = glanceWidget,
                id = id,
                appWidgetId = appWidgetId,
            ).onSave(
                listOf(
                    styleState.value to styleKey,
                ),
                listOf(
                    shortcutActionState.value to shortcutActionKey,
                    shortcutAction2State.value to shortcutAction2Key,
                    shortcutAction3State.value to shortcutAction3Key,
                ),
                listOf(
                    nutrient1State.value to nutrient1Key,
                    nutrient2State.value to nutrient2Key,
                    nutrient3State.value to nutrient3Key,
                    nutrient4State.value to nutrient4Key,
                ),
            )
        }
        // Each pair holds a current value and a setter writing back to the same state. Reading
        // .value here makes this composable recompose when a setter runs, which rebuilds the
        // lists.
        val styleItems: List<Pair<WidgetStyle, (WidgetStyle) -> Unit>> = listOf(
            styleState.value to { style -> styleState.value = style },
        )
        val actionItems: List<Pair<AppActions, (AppActions) -> Unit>> = listOf(
            shortcutActionState.value to { action -> shortcutActionState.value = action },
            shortcutAction2State.value to { action -> shortcutAction2State.value = action },
            shortcutAction3State.value to { action -> shortcutAction3State.value = action },
        )
        // List position ties each entry to its slot: index 0 edits nutrient1State, which onSave
        // stores under nutrient1Key, and so on through index 3.
        val nutrientItems: List<Pair<NutrientsEnum, (NutrientsEnum) -> Unit>> = listOf(
            nutrient1State.value to { nutrient -> nutrient1State.value = nutrient },
            nutrient2State.value to { nutrient -> nutrient2State.value = nutrient },
            nutrient3State.value to { nutrient -> nutrient3State.value = nutrient },
            nutrient4State.value to { nutrient -> nutrient4State.value = nutrient },
        )

        ConfigurationPage(
            onSave = onSave,
            styles = styleItems,
            actions = actionItems,
            nutrients = nutrientItems
        )
    }
}
