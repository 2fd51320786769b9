/*
 * Shared constants for the Glance widgets: a title height and typed keys for widget action
 * parameters.
 */
package com.raltalin.diet.appwidgets.glance

import androidx.glance.action.ActionParameters
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.enums.NutrientsEnum

object Constants {

    object Measurements {
        const val TITLE_HEIGHT = 24.0f
    }

    /**
     * Typed keys that pass four nutrient slots, a style and three shortcut actions through
     * ActionParameters; keep each name unique so one value does not overwrite another.
     */
    object Keys {
        val nutrient1Key = ActionParameters.Key<NutrientsEnum>("nutrient1")
        val nutrient2Key = ActionParameters.Key<NutrientsEnum>("nutrient2")
        val nutrient3Key = ActionParameters.Key<NutrientsEnum>("nutrient3")
        val nutrient4Key = ActionParameters.Key<NutrientsEnum>("nutrient4")
        val styleKey = ActionParameters.Key<WidgetStyle>("style")
        val shortcutActionKey = ActionParameters.Key<AppActions>("shortcutAction")
        val shortcutAction2Key = ActionParameters.Key<AppActions>("shortcutAction2")
        val shortcutAction3Key = ActionParameters.Key<AppActions>("shortcutAction3")
    }

}
