package com.raltalin.diet.appwidgets.glance.components

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.text.TextStyle

/**
 * Glance text in the theme's onSurface colour, unless the style gives a colour of its own.
 */
@Composable
fun Text(
    text: String,
    modifier: GlanceModifier = GlanceModifier,
    style: TextStyle = TextStyle(),
    maxLines: Int = Int.MAX_VALUE,
) {
    androidx.glance.text.Text(
        text = text,
        modifier = modifier,
        style = style.copy(color = style.color ?: GlanceTheme.colors.onSurface),
        maxLines = maxLines,
    )
}
