package com.raltalin.diet.appwidgets.glance.focus.progress

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.glance.GlanceId
import androidx.glance.appwidget.SizeMode
import com.raltalin.diet.appwidgets.glance.NutrientTargetData
import com.raltalin.diet.appwidgets.glance.UserPreferences
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.appwidgets.glance.focus.BaseFocusWidget

/**
 * Implementation of App Widget functionality.
 */
class CircleWidget : BaseFocusWidget() {

    /**
     * Exact size mode makes Glance compose for the widget's actual size.
     */
    override val sizeMode: SizeMode
        get() = SizeMode.Exact

    @Composable
    override fun Content(
        context: Context,
        id: GlanceId,
        nutrientData: NutrientTargetData,
        style: WidgetStyle,
        userPrefs: UserPreferences
    ) {
        // Only the showOverages preference is forwarded; context is received but not used here.
        FocusCircle(id, nutrientData, userPrefs.showOverages, style)
    }
}
