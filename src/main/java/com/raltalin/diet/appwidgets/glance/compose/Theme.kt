/*
 * Wraps content in a MaterialTheme whose colors follow the system dark setting. On Android 12 and
 * later it uses wallpaper-based dynamic colors, and on older versions it uses fixed schemes. It
 * also tints the hosting activity's status bar to match.
 */
package com.raltalin.diet.appwidgets.glance.compose

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

@Composable
fun Theme(content: @Composable () -> Unit) {
    val darkTheme = isSystemInDarkTheme()

    val colorScheme: ColorScheme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val context = LocalContext.current
        if (darkTheme) dynamicDarkColorScheme(context)
        else dynamicLightColorScheme(context)
    } else if (darkTheme) {
        // The fallback schemes keep the Material defaults and override only surfaceDim.
        darkColorScheme(surfaceDim = Color(0xFF1F1F1F))
    } else {
        lightColorScheme(surfaceDim = Color(0xFFFFFFFF))
    }

    val view = LocalView.current
    // Preview rendering has no Activity behind the view, so the window styling is skipped there.
    if (!view.isInEditMode) {
        SideEffect {
            // This cast requires the view's context to be an Activity, or it throws
            // ClassCastException.
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.primary.toArgb()
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = darkTheme
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        content = content
    )
}
