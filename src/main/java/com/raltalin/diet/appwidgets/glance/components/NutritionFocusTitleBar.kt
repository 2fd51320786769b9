/*
 * Draws a widget title bar with an uppercased nutrient label and, when there is room, a tinted
 * action icon that can be clicked. It reads the available size, picks a label that fits the width
 * left after a fixed reserve and padding, fits the font size from 16sp down, then measures the
 * text to decide whether the icon fits. The padding goes on an outer Row, and the caller's
 * modifier goes on the TitleBar after fillMaxSize.
 */
package com.raltalin.diet.appwidgets.glance.components

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontFamily
import androidx.glance.text.FontWeight
import androidx.glance.unit.ColorProvider
import com.raltalin.diet.appwidgets.glance.LayoutUtils
import com.raltalin.diet.appwidgets.glance.Padding
import com.raltalin.diet.appwidgets.glance.toPixels
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.enums.NutrientsEnum

/**
 * Largest icon edge in dp; the icon shrinks below this only when the available height is smaller.
 */
const val ICON_SIZE = 24
@Composable
fun NutritionFocusTitleBar(
    modifier : GlanceModifier = GlanceModifier,
    nutrient: NutrientsEnum,
    appAction: AppActions,
    iconTint: ColorProvider,
    alignment: Alignment = Alignment.Center,
    padding: Padding,
) {

    val context = LocalContext.current
    val width  = LocalAvailableSize.current.width
    val height  = LocalAvailableSize.current.height

    val textMaxHeight  = height

    // reserve some horizontal space next to the text, more when centered
    val totalOffset = if (alignment == Alignment.Center) 96.dp else 72.dp
    // For example, a centered bar 250dp wide with 16dp of horizontal padding leaves 250 - 96 - 16
    // = 138dp for the label.
    val spaceLeftForText = width - totalOffset - padding.horizontal

    val maxTextSizeSp = 16.sp

    // The label variant is chosen for this width at the 16sp maximum, and only then uppercased.
    val nutrientLabel = LayoutUtils.getNutrientLabel(
        context = context,
        availableWidthInPx = spaceLeftForText.toPixels(context),
        nutrient = nutrient,
        fontSize = maxTextSizeSp
    ).uppercase()
    // Fitting uses the full width and height, not spaceLeftForText, and starts at the 16sp
    // maximum.
    val textSize = LayoutUtils.autofitText(
        context = context,
        text = nutrientLabel,
        size = DpSize(width, textMaxHeight),
        startingSize = maxTextSizeSp
    )
    // The measured width of the final label at the fitted size is what the icon check below
    // compares against.
    val intrinsicWidthOfText = LayoutUtils.getWidthOfText(context, nutrientLabel, textSize)

    // For example, a 20dp tall area gives a 20dp icon instead of 24dp.
    val iconSize = min(ICON_SIZE.dp, textMaxHeight)

    Row(
        modifier = GlanceModifier.padding(
            start = padding.start,
            top = padding.top,
            end = padding.end,
            bottom = padding.bottom
        )
    ) {
        // No start icon is passed, so the action icon appears only through this trailing content
        // block.
        TitleBar(
            text = nutrientLabel,
            alignment = alignment,
            startIcon = null,
            modifier = GlanceModifier.fillMaxSize().then(modifier),
            fontFamily = FontFamily.SansSerif,
            fontWeight = FontWeight.Bold,
            fontSize = textSize
        ){
            // only show the action icon when it fits beside the text
            if(intrinsicWidthOfText + iconSize < width - padding.horizontal) {
                // With a 150dp label and a 24dp icon in 250dp minus 16dp of padding, 174 < 234, so
                // the icon is shown and clicking it launches the action.
                Image(
                    provider = ImageProvider(appAction.iconResId()),
                    contentDescription = appAction.getDescription(context),
                    modifier = GlanceModifier.size(iconSize)
                        .clickable(appAction.getLaunchAction(context)),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(iconTint),
                )
            }
        }
    }
}
