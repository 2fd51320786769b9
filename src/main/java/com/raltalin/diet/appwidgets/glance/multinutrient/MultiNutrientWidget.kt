package com.raltalin.diet.appwidgets.glance.multinutrient

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * True when the width is over 100dp; halving first means e.g. 120dp gives 60dp > 50dp, so wide.
 */
private fun isWideWidget(width: Dp) = width / 2 > 50.dp
