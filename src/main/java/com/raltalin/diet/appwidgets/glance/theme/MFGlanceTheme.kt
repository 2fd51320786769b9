package com.raltalin.diet.appwidgets.glance.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.glance.material3.ColorProviders
import com.raltalin.diet.extensions.opacity

/**
 * Holds the light and dark widget colors.
 *
 * @param backgroundOpacity The opacity of the widget background (default is 1f)
 * @param primaryOverrideLight The primary color override for light theme
 * @param primaryOverrideDark The primary color override for dark theme
 */
class MFGlanceTheme(
  backgroundOpacity: Float = 1f,
  primaryOverrideLight: Color? = null,
  primaryOverrideDark: Color? = null,
) {
  /**
   * Light and dark schemes each set only the roles the widgets read; the other roles keep Material
   * defaults.
   */
  val colors = ColorProviders(
    light = lightColorScheme(
      primary = primaryOverrideLight ?: Color(0xff000000),
      onPrimary = Color(0xff000000),
      primaryContainer = Color(0xffeeeeee),
      onSecondary = Color(0xff999999),
      background = Color(0xffffffff).opacity(backgroundOpacity),
      onSurface = Color(0xff000000),
      onSurfaceVariant = Color(0xffc4c3c7),
      surfaceContainer = Color(0xffe8e7e9),
    ),
    dark = darkColorScheme(
      primary = primaryOverrideDark ?: Color(0xffffffff),
      onPrimary = Color(0xffffffff),
      primaryContainer = Color(0xff313131),
      onSecondary = Color(0xff999999),
      background = Color(0xff000000).opacity(backgroundOpacity),
      onSurface = Color(0xffffffff),
      onSurfaceVariant = Color(0xff504f51),
      surfaceContainer = Color(0xff262626),
    ),
  )
}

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
