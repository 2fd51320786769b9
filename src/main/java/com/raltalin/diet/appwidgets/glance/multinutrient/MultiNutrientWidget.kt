/*
 * Draws a list of nutrient targets in one of two layouts, chosen by the measured width. Content
 * reads LocalAvailableSize inside the padded column. When half the width is over 50dp, it cuts the
 * space into half-width, half-height cells and places the nutrients two per row as NutrientRing
 * cells. Otherwise it gives each nutrient an equal slice of the height as a NutrientLine. Both
 * helpers fit their text with LayoutUtils.autofitText to the box they are handed, and they pick
 * labels with LayoutUtils.getNutrientLabel for a width in pixels. So every size here flows down
 * from the one available size.
 */
package com.raltalin.diet.appwidgets.glance.multinutrient

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.SizeMode
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.width
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.text.FontWeight
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import com.raltalin.diet.appwidgets.glance.LayoutUtils
import com.raltalin.diet.appwidgets.glance.MFAppWidgetColumn
import com.raltalin.diet.appwidgets.glance.NutrientTargetData
import com.raltalin.diet.appwidgets.glance.Padding
import com.raltalin.diet.appwidgets.glance.UserPreferences
import com.raltalin.diet.appwidgets.glance.Utils
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.appwidgets.glance.components.CircularProgressBar
import com.raltalin.diet.appwidgets.glance.components.LocalAvailableSize
import com.raltalin.diet.appwidgets.glance.components.Text
import com.raltalin.diet.appwidgets.glance.focus.progress.RING_SIZE_RATIO
import com.raltalin.diet.appwidgets.glance.toPixels
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.extensions.titlecase
import es.antonborri.home_widget.HomeWidgetGlanceStateDefinition

/**
 * Four nutrients: on a wide widget a two by two grid of rings with their labels below, on a
 * narrow one a list of label and percent lines. A tap opens the dashboard.
 */
class MultiNutrientWidget : BaseMultiNutrientWidget() {

    /**
     * A fresh HomeWidgetGlanceStateDefinition is built on every read of this property.
     */
    override val stateDefinition: GlanceStateDefinition<*>
        get() = HomeWidgetGlanceStateDefinition()

    /**
     * Exact mode has Glance compose for the widget's current size, so the wide or narrow choice
     * below follows that size.
     */
    override val sizeMode = SizeMode.Exact

    @Composable
    override fun Content(
        context: Context,
        id: GlanceId,
        nutrients: List<NutrientTargetData>,
        style: WidgetStyle,
        userPrefs: UserPreferences
    ) {
        // Eight dp of padding on every side, so the size read inside is already reduced by it.
        MFAppWidgetColumn(
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally,
            onClick = AppActions.NavigateDashboard.getLaunchAction(context),
            padding = Padding(start = 8.dp, end = 8.dp, top = 8.dp, bottom = 8.dp),
        ) {
            val size = LocalAvailableSize.current
            // Example: a 120dp width gives 60dp per half, which is above 50dp, so the grid is
            // used. Exactly 100dp gives 50dp, which is not above it, so the list is used.
            if (isWideWidget(size.width)) {
                // Cells are half the height, so two rows fill the box. With four nutrients,
                // chunked(2) yields exactly two rows, and an odd count leaves a last row with a
                // single ring.
                val cell = DpSize(size.width / 2, size.height / 2)
                nutrients.chunked(2).forEach { pair ->
                    Row(GlanceModifier.fillMaxWidth().height(cell.height), verticalAlignment = Alignment.CenterVertically) {
                        pair.forEach { NutrientRing(context, it, style, userPrefs.showOverages, cell) }
                    }
                }
            } else {
                // Each line gets an equal share of the height: 120dp tall with four nutrients
                // gives 30dp lines.
                val lineHeight = size.height / nutrients.size
                nutrients.forEach { NutrientLine(context, it, userPrefs.showOverages, DpSize(size.width, lineHeight)) }
            }
        }
    }
}

/**
 * The nutrient's ring with its percent inside, and its label below, filling one grid cell.
 */
@Composable
private fun NutrientRing(context: Context, data: NutrientTargetData, style: WidgetStyle, showOverages: Boolean, cell: DpSize) {
    // The lower 30% of the cell is kept for the label, and the ring takes the largest square left,
    // less 4dp. Example: an 80 by 70dp cell gives a 21dp label band and a ring of min(80, 49) - 4
    // = 45dp.
    val labelHeight = 0.3f * cell.height
    val ringSize: Dp = min(cell.width, cell.height - labelHeight) - 4.dp
    Column(
        GlanceModifier.width(cell.width).height(cell.height),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Stroke width scales with the ring through RING_SIZE_RATIO, so smaller cells get thinner
        // strokes. Consumed and target are given as progress and max.
        CircularProgressBar(
            progress = data.consumed,
            max = data.target,
            size = ringSize,
            strokeWidth = RING_SIZE_RATIO * ringSize,
            barColorProvider = Utils.getNutrientColorProvider(style, data.nutrient, GlanceTheme.colors),
            trackColorProvider = Utils.getNutrientTrackColorProvider(style, data.nutrient, GlanceTheme.colors),
        ) {
            // The percent is fitted to the size available inside the ring, starting from 16sp.
            val percent = data.getProgressPercentageString(showOverages)
            Text(
                text = percent,
                style = TextStyle(
                    fontSize = LayoutUtils.autofitText(context, percent, LocalAvailableSize.current, 16.sp),
                    textAlign = TextAlign.Center,
                ),
                maxLines = 1,
            )
        }
        // The label is picked for the cell width in pixels at 12sp, then shrunk to fit the cell
        // width by the 30% label band.
        val label = LayoutUtils.getNutrientLabel(context, cell.width.toPixels(context), data.nutrient, 12.sp).titlecase()
        Text(
            text = label,
            style = TextStyle(
                fontSize = LayoutUtils.autofitText(context, label, DpSize(cell.width, labelHeight), 12.sp),
                textAlign = TextAlign.Center,
            ),
            maxLines = 1,
        )
    }
}

/**
 * One line: the nutrient's label, then its percent.
 */
@Composable
private fun NutrientLine(context: Context, data: NutrientTargetData, showOverages: Boolean, line: DpSize) {
    val percent = data.getProgressPercentageString(showOverages)
    // The label column takes 55% of the line and the percent uses the rest. Example: a 90dp line
    // gives a 49.5dp label column.
    val labelWidth = 0.55f * line.width
    val label = LayoutUtils.getNutrientLabel(context, labelWidth.toPixels(context), data.nutrient, 14.sp).titlecase()
    // One size is fitted to the label and percent joined by a space across the whole line, and
    // both texts use it so they match.
    val fontSize = LayoutUtils.autofitText(context, "$label $percent", line, 14.sp)
    Row(GlanceModifier.fillMaxWidth().height(line.height), verticalAlignment = Alignment.CenterVertically) {
        Text(label, GlanceModifier.width(labelWidth), TextStyle(fontSize = fontSize, fontWeight = FontWeight.Bold), 1)
        Text(percent, style = TextStyle(fontSize = fontSize), maxLines = 1)
    }
}

/**
 * True only for widths over 100dp, since each grid column is half the width.
 */
private fun isWideWidget(width: Dp) = width / 2 > 50.dp
