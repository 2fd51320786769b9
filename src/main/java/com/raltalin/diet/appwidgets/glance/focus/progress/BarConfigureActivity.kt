/*
 * Binds the shared focus-widget configure activity to a BarWidget instance.
 */
package com.raltalin.diet.appwidgets.glance.focus.progress

import com.raltalin.diet.appwidgets.glance.focus.BaseFocusConfigureActivity

class BarConfigureActivity: BaseFocusConfigureActivity(widget = BarWidget())
