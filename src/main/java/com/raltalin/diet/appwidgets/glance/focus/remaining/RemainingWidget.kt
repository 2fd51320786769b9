package com.raltalin.diet.appwidgets.glance.focus.remaining

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.appwidget.SizeMode
import com.raltalin.diet.appwidgets.glance.NutrientTargetData
import com.raltalin.diet.appwidgets.glance.UserPreferences
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.appwidgets.glance.focus.BaseFocusWidget

/**
 * The Glance-based 'Remaining' focus widget.
 *
 * This class only defines the widget's specific size and content and delegates
 * all common logic to [BaseFocusWidget].
 */
class RemainingWidget : BaseFocusWidget() {

    /**
     * Exact mode recomposes Content for the precise size each host reports, rather than picking
     * from a fixed set of responsive sizes.
     */
    override val sizeMode: SizeMode = SizeMode.Exact


    companion object {
        /**
         * A 120 by 60 dp size; it is private and nothing shown reads it, so sizing currently
         * depends only on Exact mode.
         */
        private val thinMode = DpSize(120.dp, 60.dp)
    }

    /**
     * Draws only the remaining square; showOverages comes from user preferences, and data loading
     * and styling are supplied by BaseFocusWidget.
     */
    @Composable
    override fun Content(
        context: Context,
        id: GlanceId,
        nutrientData: NutrientTargetData,
        style: WidgetStyle,
        userPrefs: UserPreferences
    ) {
        // Render the remaining square with the widget's data and overage preference.
            RemainingSquare(
                id = id,
                data = nutrientData,
                showOverages = userPrefs.showOverages,
                style = style
            )
    }
}
