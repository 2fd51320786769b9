/*
 * Broadcast receiver that hosts a CircleWidget through the home_widget package's Glance receiver
 * base class, mirroring BarReceiver.
 */
package com.raltalin.diet.appwidgets.glance.focus.progress

import es.antonborri.home_widget.HomeWidgetGlanceWidgetReceiver

class CircleReceiver : HomeWidgetGlanceWidgetReceiver<CircleWidget>() {
    override val glanceAppWidget: CircleWidget = CircleWidget()
}
