// Stand-in for Glance's material3 bridge (a renderer, Google's repository only): each role takes
// the light scheme's colour by day and the dark scheme's by night.
package androidx.glance.material3

import androidx.compose.material3.ColorScheme
import androidx.glance.unit.ColorProvider

fun ColorProviders(light: ColorScheme, dark: ColorScheme): androidx.glance.color.ColorProviders =
    androidx.glance.color.ColorProviders(
        primary = ColorProvider(light.primary, dark.primary),
        onPrimary = ColorProvider(light.onPrimary, dark.onPrimary),
        primaryContainer = ColorProvider(light.primaryContainer, dark.primaryContainer),
        onPrimaryContainer = ColorProvider(light.onPrimaryContainer, dark.onPrimaryContainer),
        secondary = ColorProvider(light.secondary, dark.secondary),
        onSecondary = ColorProvider(light.onSecondary, dark.onSecondary),
        secondaryContainer = ColorProvider(light.secondaryContainer, dark.secondaryContainer),
        onSecondaryContainer = ColorProvider(light.onSecondaryContainer, dark.onSecondaryContainer),
        tertiary = ColorProvider(light.tertiary, dark.tertiary),
        onTertiary = ColorProvider(light.onTertiary, dark.onTertiary),
        tertiaryContainer = ColorProvider(light.tertiaryContainer, dark.tertiaryContainer),
        onTertiaryContainer = ColorProvider(light.onTertiaryContainer, dark.onTertiaryContainer),
        error = ColorProvider(light.error, dark.error),
        errorContainer = ColorProvider(light.errorContainer, dark.errorContainer),
        onError = ColorProvider(light.onError, dark.onError),
        onErrorContainer = ColorProvider(light.onErrorContainer, dark.onErrorContainer),
        background = ColorProvider(light.background, dark.background),
        onBackground = ColorProvider(light.onBackground, dark.onBackground),
        surface = ColorProvider(light.surface, dark.surface),
        onSurface = ColorProvider(light.onSurface, dark.onSurface),
        surfaceVariant = ColorProvider(light.surfaceVariant, dark.surfaceVariant),
        onSurfaceVariant = ColorProvider(light.onSurfaceVariant, dark.onSurfaceVariant),
        outline = ColorProvider(light.outline, dark.outline),
        inverseOnSurface = ColorProvider(light.inverseOnSurface, dark.inverseOnSurface),
        inverseSurface = ColorProvider(light.inverseSurface, dark.inverseSurface),
        inversePrimary = ColorProvider(light.inversePrimary, dark.inversePrimary),
        widgetBackground = ColorProvider(light.background, dark.background),
    )
