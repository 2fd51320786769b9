/*
 * Builds a one-line title row: an optional icon tinted onSurface, then the text, then whatever the
 * caller adds through actions in the RowScope. The text goes through this package's own Text, so
 * it also takes the onSurface colour.
 */
package com.raltalin.diet.appwidgets.glance.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.size
import androidx.glance.text.FontFamily
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle

/**
 * One line of title text, after an optional start icon and before the given end content, placed
 * in the row as [alignment] says.
 */
@Composable
fun TitleBar(
    text: String,
    fontSize: TextUnit,
    modifier: GlanceModifier = GlanceModifier,
    alignment: Alignment = Alignment.CenterStart,
    startIcon: ImageProvider? = null,
    fontFamily: FontFamily? = null,
    fontWeight: FontWeight? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // Only the horizontal part of alignment is used, and children are always centred vertically,
    // so passing Alignment.TopEnd still centres them in height.
    Row(
        modifier = modifier,
        horizontalAlignment = alignment.horizontal,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (startIcon != null) {
            Image(
                provider = startIcon,
                contentDescription = null,
                modifier = GlanceModifier.size(ICON_SIZE.dp),
                colorFilter = ColorFilter.tint(GlanceTheme.colors.onSurface),
            )
        }
        // A null fontWeight or fontFamily leaves the default, and maxLines 1 keeps a long title on
        // a single line.
        Text(
            text = text,
            style = TextStyle(fontSize = fontSize, fontWeight = fontWeight, fontFamily = fontFamily),
            maxLines = 1,
        )
        // The actions come after the text, so they sit at the row's end in layout order.
        actions()
    }
}
