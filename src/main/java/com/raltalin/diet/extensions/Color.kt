/*
 * Copies a Compose color's RGB channels and replaces its alpha with the given opacity.
 */
package com.raltalin.diet.extensions

import androidx.compose.ui.graphics.Color

fun Color.opacity(opacity: Float): Color {
    return Color(red, green, blue, opacity)
}
