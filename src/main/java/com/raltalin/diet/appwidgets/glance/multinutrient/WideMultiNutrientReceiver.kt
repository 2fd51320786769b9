package com.raltalin.diet.appwidgets.glance.multinutrient

import unnamed.HomeWidgetGlanceWidgetReceiver

/**
 * Binds the home-widget receiver to the wide multi-nutrient layout; one widget instance serves
 * every placed copy.
 */
class WideMultiNutrientReceiver: HomeWidgetGlanceWidgetReceiver<WideMultiNutrientWidget>() {
    override val glanceAppWidget = WideMultiNutrientWidget()
}
