package com.raltalin.diet.appwidgets.glance.theme

import androidx.compose.ui.graphics.Color

/**
 * Returns the widget theme colors.
 *
 * @param backgroundOpacity The opacity of the widget background (default is 1f)
 * @param primaryOverrideLight The primary color override for light theme
 * @param primaryOverrideDark The primary color override for dark theme
 */
internal fun getMfThemeColors(
  backgroundOpacity: Float = 1f,
  primaryOverrideLight: Color? = null,
  primaryOverrideDark: Color? = null,
) = MFGlanceTheme(
  backgroundOpacity = backgroundOpacity,
  primaryOverrideLight = primaryOverrideLight,
  primaryOverrideDark = primaryOverrideDark,
).colors
