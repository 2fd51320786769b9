/*
 * Immutable holder for a single flag, showOverages.
 */
package com.raltalin.diet.appwidgets.glance

data class UserPreferences(
    val showOverages: Boolean
)
