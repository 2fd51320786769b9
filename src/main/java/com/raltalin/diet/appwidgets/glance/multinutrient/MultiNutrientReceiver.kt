/*
 * Ties MultiNutrientWidget to the HomeWidgetGlanceWidgetReceiver base by supplying a fresh
 * instance.
 */
package com.raltalin.diet.appwidgets.glance.multinutrient

import es.antonborri.home_widget.HomeWidgetGlanceWidgetReceiver

class MultiNutrientReceiver : HomeWidgetGlanceWidgetReceiver<MultiNutrientWidget>() {
    override val glanceAppWidget = MultiNutrientWidget()
}
