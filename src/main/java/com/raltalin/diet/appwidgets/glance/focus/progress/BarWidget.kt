/*
 * Draws one nutrient's progress as a horizontal bar widget. BarWidget.Content passes the nutrient
 * data, the style and the user's showOverages preference to ShortBar, which does all the drawing.
 * ShortBar reads the shortcut action saved for this widget id and picks the bar and track colours
 * for the nutrient. It then lays out three weighted rows inside the shared column scaffold: a
 * percentage label, the bar, and an optional progress line. Both texts are sized with autofitText,
 * and the progress text starts from the percentage text's fitted size, so the percentage must be
 * fitted first.
 */
package com.raltalin.diet.appwidgets.glance.focus.progress

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.glance.GlanceId
import androidx.glance.appwidget.SizeMode
import com.raltalin.diet.appwidgets.glance.NutrientTargetData
import com.raltalin.diet.appwidgets.glance.UserPreferences
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.appwidgets.glance.focus.BaseFocusWidget
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.appwidget.LinearProgressIndicator
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.wrapContentHeight
import androidx.glance.text.TextStyle
import com.raltalin.diet.appwidgets.glance.Constants
import com.raltalin.diet.appwidgets.glance.LayoutUtils
import com.raltalin.diet.appwidgets.glance.MFAppWidgetColumnScaffold
import com.raltalin.diet.appwidgets.glance.Padding
import com.raltalin.diet.appwidgets.glance.Utils
import com.raltalin.diet.appwidgets.glance.components.LocalAvailableSize
import com.raltalin.diet.appwidgets.glance.components.Text
import com.raltalin.diet.appwidgets.glance.getDefaultWidgetBodyPadding
import com.raltalin.diet.appwidgets.glance.min
import com.raltalin.diet.appwidgets.glance.newSharedPrefUtils
import com.raltalin.diet.appwidgets.glance.weighted
import com.raltalin.diet.enums.AppActions

class BarWidget : BaseFocusWidget() {

    /**
     * Exact mode has Glance compose for each actual widget size, so the weighted row heights below
     * follow resizes.
     */
    override val sizeMode: SizeMode
        get() = SizeMode.Exact

    @Composable
    override fun Content(
        context: Context,
        id: GlanceId,
        nutrientData: NutrientTargetData,
        style: WidgetStyle,
        userPrefs: UserPreferences
    ) {
        // showOverages is passed in as ShortBar's usePercentage flag, which sets the format of
        // both the percentage string and the progress string.
        ShortBar(id, nutrientData, userPrefs.showOverages, style)
    }
}

/**
 * Lays out the label, the bar and the optional progress text inside MFAppWidgetColumnScaffold,
 * scaling each to the scaffold's available size.
 */
@Composable
fun ShortBar(
    id: GlanceId,
    nutrientData: NutrientTargetData,
    usePercentage: Boolean,
    style: WidgetStyle,
) {
    val context = LocalContext.current

    val sharedPrefs = newSharedPrefUtils(context, id)
    // AppActions.Search is given as the fallback for this widget id's shortcut key; the result
    // drives the scaffold's icon action.
    val shortcutAppAction = sharedPrefs.get(
        Constants.Keys.shortcutActionKey,
        AppActions.Search
    )

    val foregroundColor = Utils.getNutrientColorProvider(
        style,
        nutrientData.nutrient,
        GlanceTheme.colors
    )
    val trackColor = Utils.getNutrientTrackColorProvider(
        style,
        nutrientData.nutrient,
        GlanceTheme.colors
    )

    // barHeight is also the first argument of both Padding values below, and it caps the track
    // height.
    val barHeight = 14.dp

    MFAppWidgetColumnScaffold(
        verticalAlignment = Alignment.CenterVertically,
        iconAction = shortcutAppAction,
        iconColor = foregroundColor,
        nutrient = nutrientData.nutrient,
        padding = getDefaultWidgetBodyPadding().getVerticalComponent(),
        titleBarPadding = Padding(
            barHeight,
            getDefaultWidgetBodyPadding().top
        ),
        contentPadding = Padding(
            barHeight,
            getDefaultWidgetBodyPadding().end,
        )
    ) {
        val width = LocalAvailableSize.current.width
        val height = LocalAvailableSize.current.height

        // The rows take weights 2, 1 and 2 out of 5, for the percentage label, the bar and the
        // progress text.
        val barRowHeight = height.weighted(1, 5)

        // The track is 14dp unless the available height is smaller, and 2dp more is taken off when
        // it is drawn, so a full-height bar draws at 12dp.
        val trackBarHeight = min(height, barHeight)
        // Tops up the content's end padding to 16dp in total. With an end padding of 12dp this
        // gives 4dp; with 20dp it clamps to 0dp instead of going negative.
        val trackBarEndPadding = max(0.dp, 16.dp - getDefaultWidgetBodyPadding().end)
        val percentageRowHeight = height.weighted(2, 5)

        val percentageString = nutrientData.getProgressPercentageString(usePercentage)

        // Reserves 26dp of the width (10dp plus 16dp) and fits the text into the 2/5 row, starting
        // from 20sp.
        val percentageFontSize = LayoutUtils.autofitText(
            context = context,
            text = percentageString,
            size = DpSize(width - 10.dp - 16.dp, percentageRowHeight),
            startingSize = 20.sp,
        )

        val progressRowHeight = height.weighted(2, 5)
        val progressString = nutrientData.getProgressString(usePercentage)

        // Starts from the fitted percentage size, so this call must follow the one above. The cap
        // below means a 16sp percentage text limits this one to 20sp.
        var progressFontSize = LayoutUtils.autofitText(
            context = context,
            text = progressString,
            size = DpSize(width - 10.dp - 16.dp, progressRowHeight),
            startingSize = percentageFontSize,
        )
        // Keep the progress text no larger than the percentage text size divided by 0.8
        progressFontSize = TextUnit.min(
            progressFontSize,
            percentageFontSize / 0.8f
        )

        // At 7sp or below, the progress row is left out entirely rather than drawn too small to
        // read.
        val showBottomText = progressFontSize > 7.sp

        // Groups the label and the bar so they stay together and are centred vertically as a unit.
        Column(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = GlanceModifier
                    .fillMaxWidth()
                    .height(percentageRowHeight),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Uses the project's components.Text, not Glance's Text.
                Text(
                    text = percentageString,
                    modifier = GlanceModifier
                        .fillMaxWidth(),
                    style = TextStyle(fontSize = percentageFontSize),
                )
            }
            // The end padding insets only the bar row; the text rows still span the full width.
            Row(
                modifier = GlanceModifier
                    .fillMaxWidth()
                    .height(barRowHeight)
                    .padding(end = trackBarEndPadding),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Glance reads this progress as a 0 to 1 fraction of the track.
                LinearProgressIndicator(
                    progress = nutrientData.getProgressPercentageFloat(),
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .cornerRadius(15.dp)
                        .height(trackBarHeight - (2.dp)),
                    color = foregroundColor,
                    backgroundColor = trackColor,
                )
            }
        }

        if (showBottomText) {
            // This row sits outside the Column, so it takes its own progressRowHeight height after
            // the label and bar rows.
            Row(
                modifier = GlanceModifier
                    .fillMaxWidth()
                    .height(progressRowHeight),
                verticalAlignment = Alignment.Bottom,
                horizontalAlignment = Alignment.Start,
            ) {
                // wrapContentHeight together with the row's bottom alignment keeps the text at the
                // bottom of its row.
                Text(
                    text = progressString,
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    style = TextStyle(fontSize = progressFontSize),
                )
            }
        }
    }
}
