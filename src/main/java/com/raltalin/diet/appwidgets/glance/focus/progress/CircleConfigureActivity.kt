/*
 * Binds the shared focus-widget configure activity to a CircleWidget instance.
 */
package com.raltalin.diet.appwidgets.glance.focus.progress

import com.raltalin.diet.appwidgets.glance.focus.BaseFocusConfigureActivity

class CircleConfigureActivity : BaseFocusConfigureActivity(widget = CircleWidget())
