package com.raltalin.diet.appwidgets.glance.focus.remaining

import es.antonborri.home_widget.HomeWidgetGlanceWidgetReceiver

/**
 * Broadcast receiver for the Remaining calories widget.
 */
class RemainingReceiver : HomeWidgetGlanceWidgetReceiver<RemainingWidget>() {
    /**
     * The receiver builds its own RemainingWidget instance, separate from the one the configure
     * activity passes to its base class.
     */
    override val glanceAppWidget = RemainingWidget()
}
