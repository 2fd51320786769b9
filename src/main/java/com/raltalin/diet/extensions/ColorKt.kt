package com.raltalin.diet.extensions

import androidx.compose.ui.graphics.Color

/**
 * Replaces the alpha outright and keeps the RGB channels.
 */
fun Color.opacity(alpha: Float): Color = Color(red, green, blue, alpha)
