/*
 * Lays out three round shortcut buttons in a column of the given size; each button is a coloured
 * box holding a tinted icon and running its button's action when tapped. The WidgetStyle picks the
 * GlanceTheme colours, and equal-weight spacers share out the height left over. The caller's
 * modifier goes on each button box, not on the column.
 */
package com.raltalin.diet.appwidgets.glance.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.min
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.size
import androidx.glance.layout.width
import com.raltalin.diet.appwidgets.glance.WidgetStyle

/**
 * Three round shortcut buttons stacked in the given width and height, each running its action.
 * The MF style draws them on the primary container in the primary colour, the system style on the
 * secondary container.
 */
@Composable
fun ThreeButtons(
    modifier: GlanceModifier = GlanceModifier,
    style: WidgetStyle,
    height: Dp,
    width: Dp,
    btn1: BtnInfo,
    btn2: BtnInfo,
    btn3: BtnInfo,
) {
    // The side is the smaller of the width and a third of the height, so three stacked buttons
    // always fit: 60 dp wide by 240 high gives 60, and 100 by 150 gives 50.
    val buttonSize = min(width, height / 3)
    val colors = GlanceTheme.colors
    val container = if (style == WidgetStyle.MF) colors.primaryContainer else colors.secondaryContainer
    val tint = if (style == WidgetStyle.MF) colors.primary else colors.onSecondaryContainer
    Column(
        modifier = GlanceModifier.width(width).height(height),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Spacers go only between buttons, so the first and last touch the column's ends and the
        // spare height splits in two: 240 dp minus three 60 dp buttons leaves two 30 dp gaps.
        listOf(btn1, btn2, btn3).forEachIndexed { index, button ->
            if (index > 0) Spacer(GlanceModifier.defaultWeight())
            // The caller's modifier follows size and background, and a corner radius of half the
            // side turns the square into a circle.
            Box(
                modifier = GlanceModifier.size(buttonSize).background(container).then(modifier)
                    .cornerRadius(buttonSize / 2).clickable(button.action),
                contentAlignment = Alignment.Center,
            ) {
                // The icon is 60% of the button, for example 36 dp in a 60 dp button.
                Image(
                    provider = ImageProvider(button.iconRes),
                    contentDescription = button.description,
                    modifier = GlanceModifier.size(buttonSize * 0.6f),
                    colorFilter = ColorFilter.tint(tint),
                )
            }
        }
    }
}
