/*
 * Broadcast receiver that hosts a BarWidget through the home_widget package's Glance receiver base
 * class.
 */
package com.raltalin.diet.appwidgets.glance.focus.progress

import es.antonborri.home_widget.HomeWidgetGlanceWidgetReceiver

class BarReceiver: HomeWidgetGlanceWidgetReceiver<BarWidget>() {
    override val glanceAppWidget: BarWidget = BarWidget()
}
