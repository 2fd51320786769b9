/*
 * Chooses colors for a nutrient. With WidgetStyle.MF, both methods use a color resource from the
 * nutrient's category: PRIMARY for the main color and SECONDARY for the track. Any other style
 * takes the theme's primary or primaryContainer instead.
 */
package com.raltalin.diet.appwidgets.glance

import androidx.glance.color.ColorProviders
import androidx.glance.unit.ColorProvider

import com.raltalin.diet.enums.ColorType
import com.raltalin.diet.enums.NutrientsEnum

class Utils {
    companion object {
        fun getNutrientColorProvider(
            style: WidgetStyle,
            nutrient: NutrientsEnum,
            colors: ColorProviders
        ): ColorProvider =
            if (style == WidgetStyle.MF) {
                // Built from a resource id, so in the MF style the passed colors are ignored.
                ColorProvider(
                    nutrient.getCategory().getColorCategoryResourceId(
                        ColorType.PRIMARY,
                    ),
                )
            } else {
                colors.primary
            }

        fun getNutrientTrackColorProvider(
            style: WidgetStyle,
            nutrient: NutrientsEnum,
            colors: ColorProviders
        ): ColorProvider =
            if (style == WidgetStyle.MF) {
                ColorProvider(
                    nutrient.getCategory().getColorCategoryResourceId(
                        ColorType.SECONDARY,
                    ),
                )
            } else {
                // Uses primaryContainer so the track differs from the primary color returned for
                // the same nutrient.
                colors.primaryContainer
            }
    }
}
