/*
 * Lays out a wide widget with a ring for the first nutrient, label and detail rows for the other
 * nutrients, and three shortcut buttons. Content splits the available width into a ring column, a
 * fixed 14dp gap, a text column and a buttons column; the text column gets whatever width is left
 * over. The ring's content assigns labelFontSize from its fitted number, and the secondary labels
 * are composed with that same variable. All detail lines share the smallest size any of them
 * needs. getDetailsString builds each detail line, and the buttons read their actions from this
 * widget's own shared preferences.
 */
package com.raltalin.diet.appwidgets.glance.multinutrient

import com.raltalin.diet.appwidgets.glance.NutrientTargetData
import com.raltalin.diet.enums.NutrientsEnum
import kotlin.math.roundToInt
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.layout.wrapContentHeight
import androidx.glance.layout.wrapContentSize
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.text.FontFamily
import androidx.glance.text.FontWeight
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.raltalin.diet.R
import com.raltalin.diet.appwidgets.glance.Constants
import com.raltalin.diet.appwidgets.glance.LayoutUtils
import com.raltalin.diet.appwidgets.glance.MFAppWidgetColumn
import com.raltalin.diet.appwidgets.glance.Padding
import com.raltalin.diet.appwidgets.glance.UserPreferences
import com.raltalin.diet.appwidgets.glance.Utils
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.appwidgets.glance.components.BtnInfo
import com.raltalin.diet.appwidgets.glance.components.CircularProgressBar
import com.raltalin.diet.appwidgets.glance.components.LocalAvailableSize
import com.raltalin.diet.appwidgets.glance.components.Text
import com.raltalin.diet.appwidgets.glance.components.ThreeButtons
import com.raltalin.diet.appwidgets.glance.focus.progress.MAX_RING_DIAMETER
import com.raltalin.diet.appwidgets.glance.focus.progress.RING_SIZE_RATIO
import com.raltalin.diet.appwidgets.glance.newSharedPrefUtils
import com.raltalin.diet.appwidgets.glance.toPixels
import com.raltalin.diet.appwidgets.glance.weighted
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.extensions.titlecase
import es.antonborri.home_widget.HomeWidgetGlanceStateDefinition

/**
 * Placed between the percent and the consumed amount in every detail line.
 */
const val SEPARATOR = "•"
const val NUTRIENT_NAME_SIZE = 16f
/**
 * Label size over number size. A number fitted at 26sp gives a 16sp label, and one fitted at
 * 19.5sp gives a 12sp label.
 */
const val CIRCLE_LABEL_TO_NUMBER_SIZE_RATIO = 16f/26f
/**
 * Starting size of the ring's consumed number before it is fitted to the ring.
 */
const val CIRCLE_NUMBER_SIZE = 26f
const val CIRCLE_NUTRIENT_NAME_SIZE = 16f
/**
 * Upper bound, in dp, on the width of the buttons column.
 */
const val THREE_BUTTON_WIDTH = 55f

/**
 * Builds the percent, a bullet and the rounded consumed amount, with two spaces on each side of
 * the bullet. Calories show the bare number, so 1849.6 becomes 1850. Other nutrients add their
 * unit shorthand, so 42.4 becomes 42 followed by that shorthand.
 */
private fun getDetailsString(nutrientData: NutrientTargetData, showOverages: Boolean): String {
	val progressPercentage = nutrientData.getProgressPercentageString(showOverages)
	val consumed = if (nutrientData.nutrient == NutrientsEnum.calories)
		nutrientData.consumed.roundToInt().toString()
	else
		"${nutrientData.consumed.roundToInt()} ${nutrientData.unit.shorthand}"
	return "$progressPercentage  $SEPARATOR  $consumed"
}

class WideMultiNutrientWidget : BaseMultiNutrientWidget() {

    override val stateDefinition: GlanceStateDefinition<*>
        get() = HomeWidgetGlanceStateDefinition()

    override val sizeMode = SizeMode.Exact

    @Composable
    override fun Content(
        context: Context,
        id: GlanceId,
        nutrients: List<NutrientTargetData>,
        style: WidgetStyle,
        userPrefs: UserPreferences
    ) {
        val showOverages = userPrefs.showOverages

        // The MF style takes a fixed color resource for labels, and every other style takes the
        // theme's primary color.
        val primaryColor = when {
            style == WidgetStyle.MF -> ColorProvider(R.color.textColor30)
            else -> GlanceTheme.colors.primary
        }

        // padding of the column holding the secondary nutrients
        val padding = Padding(
            start = 0.dp, end = 0.dp, top = 1.dp, bottom = 1.dp
        )
        // Outer padding of the whole widget: 16dp on the sides and 18dp at top and bottom.
        val widgetPadding = Padding(
            start = 16.dp, end = 16.dp, top = 18.dp, bottom = 18.dp
        )
        MFAppWidgetColumn(
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally,
            onClick = AppActions.NavigateDashboard.getLaunchAction(context),
            padding = widgetPadding
        ) {
            // The first nutrient drives the ring and its colors. first() throws
            // NoSuchElementException on an empty list, so at least one entry is required.
            val nutrientData = nutrients.first()
            val nutrientColorProvider =
                Utils.getNutrientColorProvider(style, nutrientData.nutrient, GlanceTheme.colors)
            val nutrientTrackColorProvider =
                Utils.getNutrientTrackColorProvider(style, nutrientData.nutrient, GlanceTheme.colors)

            // Read once inside the padded column; all the width and height arithmetic below starts
            // from these two values.
            val availableHeight = LocalAvailableSize.current.height
            val availableWidth = LocalAvailableSize.current.width

            Column(
                modifier = GlanceModifier.height(availableHeight),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // split the width between progress bar, spacer, text column and buttons
                val progressBarSize = availableWidth.weighted(11, 25)
                // The buttons never get more than 55dp, whatever their weighted share of the width
                // is.
                val buttonsWidth = min(THREE_BUTTON_WIDTH.dp, availableWidth.weighted(4, 25))
                val spacerWidth = 14.dp
                // The text column gets the width the ring column, the buttons and the fixed 14dp
                // gap leave behind.
                val textBoxWidth = availableWidth - progressBarSize - buttonsWidth - spacerWidth
                // The ring diameter is capped by MAX_RING_DIAMETER, the available height and the
                // ring column width, so it fits all three. The buttons reuse it as their height,
                // and the text column compares its measured height against it.
                val progressBarHeight = min(MAX_RING_DIAMETER.dp, min(availableHeight, progressBarSize))
                val strokeWidth = RING_SIZE_RATIO * progressBarHeight

                Row(GlanceModifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                    // updated by the progress bar content once the consumed text is fitted
                    var labelFontSize = CIRCLE_NUTRIENT_NAME_SIZE.sp
                    Column(
                        GlanceModifier.fillMaxHeight().width(progressBarSize)
                    ) {
                        CircularProgressBar(
                            nutrientData.consumed,
                            nutrientData.target,
                            GlanceModifier.fillMaxSize(),
                            progressBarHeight,
                            strokeWidth,
                            nutrientColorProvider,
                            nutrientTrackColorProvider
                        ) {
                            val consumedText = nutrientData.getConsumedText()
                            // These are the sizes LocalAvailableSize gives inside the ring, not
                            // the outer widget's size.
                            val contentHeight = LocalAvailableSize.current.height
                            val contentWidth = LocalAvailableSize.current.width
                            // The number is fitted to the inner width less 8dp, starting from
                            // 26sp.
                            val consumedFontSize =
                                LayoutUtils.autofitText(context, consumedText, contentWidth - 8.dp, CIRCLE_NUMBER_SIZE.sp)
                            // keep the label at the 16sp : 26sp ratio of the fitted value
                            labelFontSize = consumedFontSize * CIRCLE_LABEL_TO_NUMBER_SIZE_RATIO
                            // Calories get the fixed text kcal. Other nutrients get their label
                            // picked for the inner width in pixels at 16sp.
                            val unitLabel = if (nutrientData.nutrient == NutrientsEnum.calories) {
                                "kcal"
                            } else {
                                LayoutUtils.getNutrientLabel(
                                    LocalContext.current,
                                    contentWidth.toPixels(context),
                                    nutrientData.nutrient,
                                    CIRCLE_NUTRIENT_NAME_SIZE.sp
                                ).titlecase()
                            }
                            // Fills the ring's inner area and centers the number above the label.
                            Column(
                                GlanceModifier.height(contentHeight).width(contentWidth),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    consumedText,
                                    GlanceModifier.wrapContentSize(),
                                    TextStyle(fontSize = consumedFontSize)
                                )
                                Text(
                                    unitLabel,
                                    GlanceModifier.wrapContentSize().padding(top = (-4).dp),
                                    TextStyle(color = primaryColor, fontSize = labelFontSize)
                                )
                            }
                        }
                    }

                    // An empty column of spacerWidth acts as a fixed gap between the ring and the
                    // text column.
                    Column(GlanceModifier.width(spacerWidth)) {}

                    // All detail lines share one size: start at 16sp and keep the smallest size
                    // any line needs. Example: lines fitting at 16, 13.5 and 15sp give 13.5sp for
                    // all of them. With a single nutrient, subList(1, 1) is empty and the size
                    // stays 16sp.
                    var detailsFontSize = 16.sp
                    // The measured column height adds the label and detail heights of each
                    // secondary nutrient onto a 14dp base.
                    var textColumnHeight = 14.dp
                    for (otherNutrient in nutrients.subList(1, nutrients.size)) {
                        val fittedSize = LayoutUtils.autofitText(
                            context,
                            getDetailsString(otherNutrient, showOverages),
                            textBoxWidth - padding.vertical,
                            16.sp
                        )
                        if (fittedSize < detailsFontSize) {
                            detailsFontSize = fittedSize
                        }
                    }
                    for (otherNutrient in nutrients.subList(1, nutrients.size)) {
                        // The labels are picked with the same width and font size as the ones
                        // drawn below, so the heights are measured for the same text that is
                        // shown.
                        val label = LayoutUtils.getNutrientLabel(
                            context, textBoxWidth.toPixels(context), otherNutrient.nutrient, labelFontSize
                        ).titlecase()
                        textColumnHeight = textColumnHeight +
                            LayoutUtils.getSizeOfText(context, label, labelFontSize).height +
                            LayoutUtils.getSizeOfText(
                                context, getDetailsString(otherNutrient, showOverages), detailsFontSize
                            ).height
                    }
                    // If the summed text height is taller than the ring, the column wraps its
                    // rows. Otherwise it takes the ring's height, so the weighted spacers spread
                    // the rows over that height.
                    val heightModifier = if (textColumnHeight > progressBarHeight) {
                        GlanceModifier.wrapContentHeight()
                    } else {
                        GlanceModifier.height(progressBarHeight)
                    }

                    Column(
                        GlanceModifier.width(textBoxWidth).padding(
                            start = padding.start,
                            top = padding.top,
                            bottom = padding.bottom,
                            end = padding.end
                        ).then(heightModifier),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Rows are the nutrients after the first, so each index here is one less
                        // than the nutrient's position in nutrients.
                        nutrients.subList(
                            1, nutrients.size
                        ).forEachIndexed { index, otherNutrient ->
                            val label = LayoutUtils.getNutrientLabel(
                                context, textBoxWidth.toPixels(context), otherNutrient.nutrient, labelFontSize
                            ).titlecase()
                            Row {
                                Column {
                                    Row(GlanceModifier.fillMaxWidth()) {
                                        Text(
                                            label,
                                            GlanceModifier.fillMaxWidth(),
                                            TextStyle(
                                                color = primaryColor,
                                                fontSize = labelFontSize,
                                                fontWeight = FontWeight.Bold,
                                                fontFamily = FontFamily.SansSerif,
                                                textAlign = TextAlign.Start
                                            ),
                                            1
                                        )
                                    }
                                    Row(GlanceModifier.fillMaxWidth()) {
                                        Text(
                                            getDetailsString(otherNutrient, showOverages),
                                            style = TextStyle(fontSize = detailsFontSize),
                                            maxLines = 1
                                        )
                                    }
                                }
                            }
                            // A weighted spacer follows every row but the last. With four
                            // nutrients the three rows have indexes 0 to 2, and only 0 and 1 pass
                            // index < 2.
                            if (index < nutrients.size - 2) {
                                Spacer(GlanceModifier.defaultWeight())
                            }
                        }
                    }

                    // Inset by 4dp at top and bottom, with the buttons aligned to the end edge.
                    Column(
                        GlanceModifier.width(buttonsWidth).fillMaxHeight().padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalAlignment = Alignment.End
                    ) {
                        // Preferences are opened for this widget's id, so each placed widget keeps
                        // its own three actions. Each read passes a default: food log, weigh-in
                        // and search.
                        val prefs = newSharedPrefUtils(context, id)
                        val firstAction = prefs.get(Constants.Keys.shortcutActionKey, AppActions.NavigateFoodLog)
                        val secondAction = prefs.get(Constants.Keys.shortcutAction2Key, AppActions.WeighIn)
                        val thirdAction = prefs.get(Constants.Keys.shortcutAction3Key, AppActions.Search)
                        // Each button is built from its action's launch action, icon resource and
                        // description. The group is as tall as the ring and has 30dp rounded
                        // corners.
                        ThreeButtons(
                            modifier = GlanceModifier.cornerRadius(30.dp),
                            style = style,
                            height = progressBarHeight,
                            width = buttonsWidth,
                            btn1 = BtnInfo(
                                firstAction.getLaunchAction(context),
                                firstAction.iconResId(),
                                firstAction.getDescription(context)
                            ),
                            btn2 = BtnInfo(
                                secondAction.getLaunchAction(context),
                                secondAction.iconResId(),
                                secondAction.getDescription(context)
                            ),
                            btn3 = BtnInfo(
                                thirdAction.getLaunchAction(context),
                                thirdAction.iconResId(),
                                thirdAction.getDescription(context)
                            )
                        )
                    }
                }
            }
        }
    }
}
