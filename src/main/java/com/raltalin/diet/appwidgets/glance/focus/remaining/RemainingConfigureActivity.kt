package com.raltalin.diet.appwidgets.glance.focus.remaining

import com.raltalin.diet.appwidgets.glance.focus.BaseFocusConfigureActivity

/**
 * Configuration activity for the Remaining calories widget.
 */
class RemainingConfigureActivity : BaseFocusConfigureActivity(RemainingWidget())
