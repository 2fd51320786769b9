/*
 * Lists the ways a progress indicator can be drawn: filled, circle, or both.
 */
package com.raltalin.diet.appwidgets.glance.drawable

enum class ProgressIndicatorType {
    FILLED,
    CIRCLE,
    FILL_AND_CIRCLE,
}
