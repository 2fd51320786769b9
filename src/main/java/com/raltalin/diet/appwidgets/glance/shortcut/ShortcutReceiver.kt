/*
 * Binds a ShortcutWidget instance to the home_widget Glance receiver.
 */
package com.raltalin.diet.appwidgets.glance.shortcut

import es.antonborri.home_widget.HomeWidgetGlanceWidgetReceiver

class ShortcutReceiver: HomeWidgetGlanceWidgetReceiver<ShortcutWidget>() {
	override val glanceAppWidget = ShortcutWidget()
}
