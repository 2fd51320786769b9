/*
 * Binds a WideMultiNutrientWidget instance to the home_widget Glance receiver.
 */
package com.raltalin.diet.appwidgets.glance.multinutrient

import es.antonborri.home_widget.HomeWidgetGlanceWidgetReceiver

class WideMultiNutrientReceiver: HomeWidgetGlanceWidgetReceiver<WideMultiNutrientWidget>() {
    override val glanceAppWidget = WideMultiNutrientWidget()
}
