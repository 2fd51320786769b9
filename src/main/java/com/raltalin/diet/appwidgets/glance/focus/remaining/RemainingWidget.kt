/*
 * Supplies the content for a Remaining focus widget on top of BaseFocusWidget, whose override
 * simply forwards the nutrient data, style and the user's overage preference to RemainingSquare.
 * RemainingSquare reads this widget instance's shortcut action from its own shared preferences,
 * picks the nutrient's colour and wraps everything in the column scaffold. Inside, the available
 * height is split into three equal rows: an empty spacer on top, then a consumed line and a
 * remaining line. Each line is auto-fitted on its own, and both are then drawn at the smaller of
 * the two sizes so they match.
 */
package com.raltalin.diet.appwidgets.glance.focus.remaining

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.appwidget.SizeMode
import com.raltalin.diet.appwidgets.glance.NutrientTargetData
import com.raltalin.diet.appwidgets.glance.UserPreferences
import com.raltalin.diet.appwidgets.glance.WidgetStyle
import com.raltalin.diet.appwidgets.glance.focus.BaseFocusWidget
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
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
import com.raltalin.diet.appwidgets.glance.Padding
import com.raltalin.diet.appwidgets.glance.Utils
import com.raltalin.diet.appwidgets.glance.components.LocalAvailableSize
import com.raltalin.diet.appwidgets.glance.components.Text
import com.raltalin.diet.appwidgets.glance.getDefaultWidgetBodyPadding
import com.raltalin.diet.appwidgets.glance.min
import com.raltalin.diet.appwidgets.glance.newSharedPrefUtils
import com.raltalin.diet.appwidgets.glance.weighted
import com.raltalin.diet.enums.AppActions

/**
 * The Glance-based 'Remaining' focus widget.
 *
 * This class only defines the widget's specific size and content and delegates
 * all common logic to [BaseFocusWidget].
 */
class RemainingWidget : BaseFocusWidget() {

    /**
     * Exact size mode makes Glance compose the content for the precise size the host gives, which
     * the autofit step below depends on.
     */
    override val sizeMode: SizeMode = SizeMode.Exact


    companion object {
        private val thinMode = DpSize(120.dp, 60.dp)
    }

    /**
     * Override of the base class's content hook; only the showOverages flag is taken from the
     * preferences, and it is passed on as overages.
     */
    @Composable
    override fun Content(
        context: Context,
        id: GlanceId,
        nutrientData: NutrientTargetData,
        style: WidgetStyle,
        userPrefs: UserPreferences
    ) {
        // Render the remaining square with the widget's data and overage preference.
            RemainingSquare(
                id = id,
                nutrientData = nutrientData,
                overages = userPrefs.showOverages,
                style = style
            )
    }
}

/**
 * Must run inside a Glance composition, because it reads LocalContext here and LocalAvailableSize
 * inside the scaffold.
 */
@Composable
fun RemainingSquare(id: GlanceId, nutrientData: NutrientTargetData, overages: Boolean, style: WidgetStyle) {
    val context = LocalContext.current
    val prefs = newSharedPrefUtils(context, id)
    // The shortcut action is stored per widget id, so each placed widget can have its own;
    // AppActions.Search is used when none has been saved.
    val shortcutAction = prefs.get(Constants.Keys.shortcutActionKey, AppActions.Search)
    val color = Utils.getNutrientColorProvider(style, nutrientData.nutrient, colors = GlanceTheme.colors)
    // Only the vertical part of the default body padding goes to the scaffold, while the title bar
    // and content each get their own Padding built from 14.dp.
    MFAppWidgetColumnScaffold(alignment = Alignment.CenterStart,
        iconAction = shortcutAction, iconColor = color, nutrient = nutrientData.nutrient,
        padding = getDefaultWidgetBodyPadding().getVerticalComponent(),
        titleBarPadding = Padding(14.dp, getDefaultWidgetBodyPadding().top), contentPadding = Padding(14.dp, getDefaultWidgetBodyPadding().end)
    ) {
        val availableSize = LocalAvailableSize.current
        val minTextSize = 16.sp
        // Each text line gets a third of the available height
        val itemMaxHeight = availableSize.height.weighted(1, 3)
        val consumedString = getConsumedStringWUnit(nutrientData, overages)
        // The fitting width is the available width less getDefaultWidgetBodyPadding().top, which
        // is also the value used as the scaffold's left padding, so the text fits inside the
        // padded area.
        val consumedTextSize = LayoutUtils.autofitText(
            context, consumedString,
            DpSize(width = availableSize.width - getDefaultWidgetBodyPadding().top, itemMaxHeight),
            minTextSize
        )
        val remainingString = nutrientData.getRemainingString(context, overages)
        val remainingTextSize = LayoutUtils.autofitText(
            context, remainingString,
            DpSize(width = availableSize.width - getDefaultWidgetBodyPadding().top, itemMaxHeight),
            minTextSize
        )
        // Using the smaller size keeps both lines the same size, so neither overflows; if consumed
        // fits at 22.sp and remaining at 18.sp, both are drawn at 18.sp.
        val min = TextUnit.min(consumedTextSize, remainingTextSize)
        Row(GlanceModifier.fillMaxWidth().wrapContentHeight()) {
            Column(GlanceModifier.fillMaxWidth()) {
                // The spacer takes the top third, which pushes the two text rows into the lower
                // two thirds; with 90.dp available, each row is 30.dp high and the first text row
                // starts at 30.dp.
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
    // Joins the progress percentage and the consumed amount with its unit, using a bullet with two
    // spaces on each side, so the overage setting only changes the percentage part.
    return "${nutrientData.getProgressPercentageString(showOverages)}  \u2022  ${nutrientData.getConsumedStringWUnit()}"
}
