/*
 * Draws one nutrient's progress as a ring with a centred label and a progress line below it.
 * CircleWidget.Content passes the nutrient data, the style and the showOverages flag to
 * FocusCircle. FocusCircle reads the shortcut action and the nutrient colours the same way the bar
 * layout does. It splits the scaffold's available height 10 to 2 between the ring row and the text
 * row. The ring's diameter comes from the ring row height and the available width, is capped at
 * MAX_RING_DIAMETER dp, and sets both the stroke width and the space for the inner text.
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.layout.Alignment
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.wrapContentHeight
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import com.raltalin.diet.appwidgets.glance.Constants
import com.raltalin.diet.appwidgets.glance.LayoutUtils
import com.raltalin.diet.appwidgets.glance.MFAppWidgetColumnScaffold
import com.raltalin.diet.appwidgets.glance.Padding
import com.raltalin.diet.appwidgets.glance.Utils
import com.raltalin.diet.appwidgets.glance.components.CircularProgressBar
import com.raltalin.diet.appwidgets.glance.components.LocalAvailableSize
import com.raltalin.diet.appwidgets.glance.components.Text
import com.raltalin.diet.appwidgets.glance.getDefaultWidgetBodyPadding
import com.raltalin.diet.appwidgets.glance.newSharedPrefUtils
import com.raltalin.diet.appwidgets.glance.weighted
import com.raltalin.diet.enums.AppActions

/**
 * Implementation of App Widget functionality.
 */
class CircleWidget : BaseFocusWidget() {

    /**
     * Exact mode recomposes for each actual widget size, so the ring diameter follows resizes.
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
        // showOverages is passed in as FocusCircle's showPercent flag, which sets the format of
        // both strings.
        FocusCircle(id, nutrientData, userPrefs.showOverages, style)
    }
}

/**
 * Upper bound, in dp, on the ring diameter; it only takes effect on very large widgets.
 */
const val MAX_RING_DIAMETER = 360
/**
 * Stroke width as a fraction of the diameter: a 100dp ring gets a 10dp stroke.
 */
const val RING_SIZE_RATIO = 0.1f

/**
 * Renders the ring row and the text row inside MFAppWidgetColumnScaffold, deriving every size from
 * the scaffold's available size.
 */
@Composable
fun FocusCircle(
    id: GlanceId,
    nutrientData: NutrientTargetData,
    showPercent: Boolean,
    style: WidgetStyle
) {
    val context = LocalContext.current
    val sharedPref = newSharedPrefUtils(context, id)
    val shortcutAction = sharedPref.get(Constants.Keys.shortcutActionKey, AppActions.Search)
    val progressColor = Utils.getNutrientColorProvider(style, nutrientData.nutrient, GlanceTheme.colors)
    val progressBackgroundColor = Utils.getNutrientTrackColorProvider(style, nutrientData.nutrient, GlanceTheme.colors)
    // Vertical space split between the ring row and the label row, out of totalWeight
    val ringWeight = 10
    val totalWeight = 12
    // ringWeight plus textWeight equals totalWeight, so the two rows use the whole height.
    // Changing one weight means changing totalWeight too.
    val textWeight = 2
    MFAppWidgetColumnScaffold(
        alignment = Alignment.Center,
        iconAction = shortcutAction,
        nutrient = nutrientData.nutrient,
        iconColor = progressColor,
        padding = Padding(getDefaultWidgetBodyPadding().top, getDefaultWidgetBodyPadding().top)
    ) {
        val availableHeight = LocalAvailableSize.current.height
        val ringRowHeight = availableHeight.weighted(ringWeight, totalWeight)
        Row(
            modifier = GlanceModifier
                .fillMaxWidth()
                .height(ringRowHeight)
                .padding(top = 8.dp)
        ) {
            // Subtracts the row's 8dp top padding so the ring fits under it.
            val calculatedSize: Dp = availableHeight.weighted(ringWeight, totalWeight) - 8.dp
            val ringWidth = LocalAvailableSize.current.width
            // Worked example: with 120dp of height the ring row is 100dp, so calculatedSize is
            // 92dp. With a width of 150dp, the smaller value is 92dp, minus 12dp gives 80dp, which
            // is under the 360dp cap. The resulting stroke is 8dp.
            val canvasSize = minOf(
                MAX_RING_DIAMETER.dp,
                minOf(calculatedSize, ringWidth) - 12.dp
            )
            val thickness = canvasSize * RING_SIZE_RATIO
            // Raw consumed and target values are passed in, and CircularProgressBar works out the
            // fraction from them.
            CircularProgressBar(
                progress = nutrientData.consumed,
                max = nutrientData.target,
                modifier = GlanceModifier.fillMaxSize(),
                size = canvasSize,
                strokeWidth = thickness,
                barColorProvider = progressColor,
                trackColorProvider = progressBackgroundColor
            ) {
                val text = nutrientData.getProgressPercentageString(showPercent)
                // The inner space is the diameter minus both strokes. An 80dp ring with an 8dp
                // stroke leaves 64dp wide, and the text is fitted into a 54dp square starting from
                // 24sp.
                val textAvailableWidth = canvasSize - 2 * thickness
                val textAvailableHeight = textAvailableWidth - 10.dp
                Text(
                    text = text,
                    style = TextStyle(
                        fontSize = LayoutUtils.autofitText(
                            context,
                            text,
                            DpSize(textAvailableHeight, textAvailableHeight),
                            24.sp
                        ),
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
        // Takes 2 of the 12 weight units: 20dp when the available height is 120dp.
        val textHeight = availableHeight.weighted(textWeight, totalWeight)
        Row(
            modifier = GlanceModifier.fillMaxWidth().height(textHeight),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.Bottom
        ) {
            val text = nutrientData.getProgressString(showPercent)
            // Held to one line and fitted to the width minus 10dp by the row height, starting from
            // 16sp.
            Text(
                text = text,
                modifier = GlanceModifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                style = TextStyle(
                    fontSize = LayoutUtils.autofitText(
                        context,
                        text,
                        DpSize(LocalAvailableSize.current.width - 10.dp, textHeight),
                        16.sp
                    ),
                    textAlign = TextAlign.Center
                ),
                maxLines = 1
            )
        }

    }
}
