package com.raltalin.diet.appwidgets.glance.theme

import androidx.glance.color.ColorProviders
import androidx.glance.color.colorProviders

/**
 * Copies [currentColors], using the widget background as the background color.
 */
internal fun getMaterialThemeColors(currentColors: ColorProviders) = colorProviders(
  primary = currentColors.primary,
  onPrimary = currentColors.onPrimary,
  primaryContainer = currentColors.primaryContainer,
  onPrimaryContainer = currentColors.onPrimaryContainer,
  secondary = currentColors.secondary,
  onSecondary = currentColors.onSecondary,
  secondaryContainer = currentColors.secondaryContainer,
  onSecondaryContainer = currentColors.onSecondaryContainer,
  tertiary = currentColors.tertiary,
  onTertiary = currentColors.onTertiary,
  tertiaryContainer = currentColors.tertiaryContainer,
  onTertiaryContainer = currentColors.onTertiaryContainer,
  error = currentColors.error,
  errorContainer = currentColors.errorContainer,
  onError = currentColors.onError,
  onErrorContainer = currentColors.onErrorContainer,
  background = currentColors.widgetBackground,
  onBackground = currentColors.onBackground,
  surface = currentColors.surface,
  onSurface = currentColors.onSurface,
  surfaceVariant = currentColors.surfaceVariant,
  onSurfaceVariant = currentColors.onSurfaceVariant,
  outline = currentColors.outline,
  inverseOnSurface = currentColors.inverseOnSurface,
  inverseSurface = currentColors.inverseSurface,
  inversePrimary = currentColors.inversePrimary,
  widgetBackground = currentColors.widgetBackground,
)
