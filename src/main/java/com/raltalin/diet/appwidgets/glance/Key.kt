package com.raltalin.diet.appwidgets.glance

import androidx.glance.action.ActionParameters

/**
 * The key a widget choice is saved under; [Constants.Keys] holds them.
 */
typealias Key<T> = ActionParameters.Key<T>
