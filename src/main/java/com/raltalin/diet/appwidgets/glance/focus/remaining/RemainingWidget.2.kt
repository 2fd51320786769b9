package com.raltalin.diet.appwidgets.glance.focus.remaining

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.wrapContentHeight
import androidx.glance.text.TextStyle
import com.raltalin.diet.appwidgets.glance.Constants
import com.raltalin.diet.appwidgets.glance.LayoutUtils
import com.raltalin.diet.appwidgets.glance.MFAppWidgetColumnScaffold
import com.raltalin.diet.appwidgets.glance.NutrientTargetData
import com.raltalin.diet.appwidgets.glance.Padding
import com.raltalin.diet.appwidgets.glance.Utils
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.appwidgets.glance.components.LocalAvailableSize
import com.raltalin.diet.appwidgets.glance.components.Text
import com.raltalin.diet.appwidgets.glance.defaultWidgetBodyPadding
import com.raltalin.diet.appwidgets.glance.min
import com.raltalin.diet.appwidgets.glance.newSharedPrefUtils
import com.raltalin.diet.appwidgets.glance.weighted
import com.raltalin.diet.enums.AppActions

@Composable
fun RemainingSquare(id: GlanceId, nutrientData: NutrientTargetData, overages: Boolean, style: WidgetStyle) {
    val context = LocalContext.current
    val prefs = newSharedPrefUtils(context, id)
    // With no stored choice for this widget the shortcut falls back to Search.
    val shortcutAction = prefs.get(Constants.Keys.shortcutActionKey, AppActions.Search)
    val color = Utils.getNutrientColorProvider(style, nutrientData.nutrient, cs = GlanceTheme.colors)
    MFAppWidgetColumnScaffold(contentAlignment = Alignment.CenterStart,
        shortcutAction = shortcutAction, circleColor = color, nutrient = nutrientData.nutrient,
        paddingVertical = defaultWidgetBodyPadding.verticalComponent,
        leftPadding = Padding(14.dp, defaultWidgetBodyPadding.top), rightPadding = Padding(14.dp, defaultWidgetBodyPadding.end)
    ) {
        val availableSize = LocalAvailableSize.current
        // This is the floor handed to autofitText, so text is never fitted below 16sp even when
        // the slot is very small.
        val minTextSize = 16.sp
        // Each text line gets a third of the available height
        val itemMaxHeight = weighted(availableSize.height, 1, 3)
        val consumedString = getConsumedStringWUnit(nutrientData, overages)
        // The fitting width is the available width less defaultWidgetBodyPadding.top, which is
        // also the value used as the scaffold's left padding, so the text fits inside the padded
        // area.
        val consumedTextSize = LayoutUtils.autofitText(
            context, consumedString,
            DpSize(width = availableSize.width - defaultWidgetBodyPadding.top, itemMaxHeight),
            minTextSize
        )
        val remainingString = nutrientData.getRemainingString(context, overages)
        val remainingTextSize = LayoutUtils.autofitText(
            context, remainingString,
            DpSize(width = availableSize.width - defaultWidgetBodyPadding.top, itemMaxHeight),
            minTextSize
        )
        // Both lines use the smaller of the two fitted sizes so they render at one size; the
        // longer string decides it, and neither can overflow its slot.
        val min = TextUnit.min(consumedTextSize, remainingTextSize)
        Row(GlanceModifier.fillMaxWidth().wrapContentHeight()) {
            Column(GlanceModifier.fillMaxWidth()) {
                // An empty first third keeps the two text rows in the lower two thirds; the three
                // slots together equal the available height.
                Spacer(GlanceModifier.height(itemMaxHeight))
                Row(GlanceModifier.fillMaxWidth().height(itemMaxHeight)) {
                    Text(
                        text = consumedString,
                        style = TextStyle(
                            fontSize = min
                        )
                    )
                }
                Row(GlanceModifier.fillMaxWidth().height(itemMaxHeight)) {
                    Text(
                        text = remainingString,
                        style = TextStyle(
                            fontSize = min
                        )
                    )
                }
            }
        }
    }
}

private fun getConsumedStringWUnit(nutrientData: NutrientTargetData, showOverages: Boolean): String {
    // Builds "percentage  •  consumed amount with unit"; the bullet is U+2022 with two spaces on
    // each side, and showOverages is passed to the percentage only.
    return "${nutrientData.getProgressPercentageString(showOverages)}  \u2022  ${nutrientData.consumedStringWUnit}"
}
