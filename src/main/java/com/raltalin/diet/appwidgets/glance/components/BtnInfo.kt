package com.raltalin.diet.appwidgets.glance.components

import androidx.glance.action.Action

/**
 * Contains essential information for creating buttons on the widget's UI.
 *
 * @param action The state change to be performed when the button is clicked.
 * @param iconRes The resource ID of the button's icon.
 * @param description A brief text description of the button's function.
 */
class BtnInfo(
    val action: Action,
    val iconRes: Int,
    val description: String,
)
