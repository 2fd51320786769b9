/*
 * These are shared layout helpers for Glance app widgets. MFAppWidgetBox and MFAppWidgetColumn
 * read the widget size from LocalSize and subtract their padding. They hand the reduced size to
 * ChangeSize and draw their content inside the modifier chain built by
 * appWidgetBackgroundModifier. MFAppWidgetColumnScaffold builds on MFAppWidgetColumn and splits
 * the height it reads from LocalAvailableSize between a title bar row and a content column. Each
 * of those parts gets its own ChangeSize size. The remaining functions supply default paddings,
 * corner radii that depend on the Android version, formatted string lookup and proportional
 * scaling of Int and Dp values.
 */
package com.raltalin.diet.appwidgets.glance

import android.os.Build
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.unit.ColorProvider
import com.raltalin.diet.appwidgets.glance.components.ChangeSize
import com.raltalin.diet.appwidgets.glance.components.LocalAvailableSize
import com.raltalin.diet.appwidgets.glance.components.NutritionFocusTitleBar
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.enums.NutrientsEnum

@Composable
fun MFAppWidgetBox(
    modifier: GlanceModifier = GlanceModifier,
    alignment: Alignment = Alignment.BottomCenter,
    onClick: Action,
    padding: Padding = getDefaultContentPadding(),
    content: @Composable () -> Unit
) {
    // The padding subtracted here is the padding that appWidgetBackgroundModifier applies, so the
    // size given to ChangeSize is the area inside it. For example, a 200x100dp widget with the
    // all-zero default padding passes 200x100dp unchanged.
    val outerSize = LocalSize.current
    val size = DpSize(
        width = outerSize.width - padding.horizontal,
        height = outerSize.height - padding.vertical
    )

    ChangeSize(size = size) {

        // The caller's modifier is chained after the background modifier, so it comes after the
        // fill, background, click and padding steps.
        Box(GlanceModifier.appWidgetBackgroundModifier(onClick, padding).then(modifier), alignment, content)

    }
}


@Composable
fun MFAppWidgetColumn(
    modifier: GlanceModifier = GlanceModifier,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    onClick: Action,
    padding: Padding = getDefaultContentPadding(),
    content: @Composable ColumnScope.() -> Unit
) {
    // Same size calculation as MFAppWidgetBox; only the container differs, a Column with vertical
    // and horizontal alignment.
    val outerSize = LocalSize.current
    val size = DpSize(
        width = outerSize.width - padding.horizontal,
        height = outerSize.height - padding.vertical
    )
    ChangeSize(size = size) {

        Column(GlanceModifier.appWidgetBackgroundModifier(onClick, padding).then(modifier),
            verticalAlignment,
            horizontalAlignment,
            content
        )

    }
}


@Composable
fun MFAppWidgetColumnScaffold(
    modifier: GlanceModifier = GlanceModifier,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    alignment: Alignment = Alignment.Center,
    iconAction: AppActions,
    iconColor: ColorProvider,
    nutrient: NutrientsEnum,
    padding: Padding = getDefaultWidgetBodyPadding(),
    titleBarPadding: Padding = getDefaultTitleBarPadding(),
    contentPadding: Padding = getDefaultContentPadding(),
    content: @Composable ColumnScope.() -> Unit
) {

    val glanceModifier = GlanceModifier
        .then(modifier)

    // The launch action from iconAction becomes the click action for the whole widget background,
    // not just the icon. The body padding defaults to 10dp at the end and bottom.
    MFAppWidgetColumn(
        glanceModifier,
        verticalAlignment,
        horizontalAlignment,
        iconAction.getLaunchAction(LocalContext.current),
        padding
    ) {
        val availableSize = LocalAvailableSize.current

        // Title bar takes a quarter of the available height, at most 24dp
        val titleHeight: Dp = minOf(availableSize.height * 0.25f, Constants.Measurements.TITLE_HEIGHT.dp)

        Row(
            modifier = GlanceModifier
                .fillMaxWidth()
                .height(titleHeight)
        ) {
            ChangeSize(
                size = DpSize(
                    width = availableSize.width,
                    height = titleHeight
                )
            ) {
                NutritionFocusTitleBar(GlanceModifier, nutrient, iconAction, iconColor, alignment, titleBarPadding)
            }
        }

        // The content height is what is left after the title bar and the vertical content padding.
        // For example, with 60dp available and zero padding, the title takes min(15dp,
        // TITLE_HEIGHT), so the content gets 45dp whenever TITLE_HEIGHT is at least 15dp.
        val contentSize = DpSize(
            width = availableSize.width - contentPadding.horizontal,
            height = availableSize.height - (contentPadding.vertical + titleHeight)
        )

        // Inside the column, the title Row takes its fixed height first, so this fillMaxSize
        // column gets the remaining space, inset by the same contentPadding used in contentSize.
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .padding(
                    start = contentPadding.start,
                    top = contentPadding.top,
                    end = contentPadding.end,
                    bottom = contentPadding.bottom
                )
        ) {
            ChangeSize(
                size = contentSize
            ) {
                content()
            }
        }
    }
}


/**
 * Background, corner radius and clickable come before padding, so the colour and the click target
 * cover the full widget and only the content is inset.
 */
@Composable
fun GlanceModifier.appWidgetBackgroundModifier(onClick: Action, padding: Padding): GlanceModifier =
    this.fillMaxSize()
        .appWidgetBackground()
        .background(GlanceTheme.colors.background)
        .appWidgetBackgroundCornerRadius()
        .fillMaxSize()
        .clickable(
            onClick = onClick
        )
        .padding(
            start = padding.start,
            top = padding.top,
            end = padding.end,
            bottom = padding.bottom
        )


fun getDefaultContentPadding(): Padding = Padding(
    start = 0.dp,
    top = 0.dp,
    end = 0.dp,
    bottom = 0.dp
)

fun getDefaultTitleBarPadding(): Padding = Padding(
    start = 0.dp,
    top = 0.dp,
    end = 0.dp,
    bottom = 0.dp
)

/**
 * The mfDefaultPadding properties below read their values from this padding.
 */
fun getDefaultWidgetBodyPadding(): Padding = Padding(
    start = 0.dp,
    top = 0.dp,
    end = 10.dp,
    bottom = 10.dp
)


// Padding
val GlanceModifier.mfDefaultPaddingTop: Dp
    get() = getDefaultWidgetBodyPadding().top
val GlanceModifier.mfDefaultPaddingBottom: Dp
    get() = getDefaultWidgetBodyPadding().bottom
val GlanceModifier.mfDefaultPaddingStart: Dp
    get() = getDefaultWidgetBodyPadding().start
val GlanceModifier.mfDefaultPaddingEnd: Dp
    get() = getDefaultWidgetBodyPadding().end

// Corner radius
fun GlanceModifier.appWidgetBackgroundCornerRadius(): GlanceModifier =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) cornerRadius(16.dp)
    else cornerRadius(android.R.dimen.system_app_widget_background_radius)

/**
 * Below Android 12 (S) this uses a fixed 8dp, half the 16dp fallback of the outer radius; from S
 * on it uses the system inner-radius dimension.
 */
fun GlanceModifier.appWidgetInnerCornerRadius(): GlanceModifier =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) cornerRadius(8.dp)
    else cornerRadius(android.R.dimen.system_app_widget_inner_radius)


@Composable
fun stringResource(@StringRes id: Int, vararg args: Any): String {
    // The format arguments are substituted through Context.getString with the widget's current
    // context.
    return LocalContext.current.getString(id, *args)
}

fun Int.weighted(
    weight: Int,
    totalWeight: Int
): Int {

    // Multiplying before dividing keeps precision, but the division is integer and truncates:
    // 10.weighted(1, 3) is 3. A totalWeight of 0 throws ArithmeticException.
    return (this * weight / totalWeight)
}

val Dp.toPx: Float
    get() {
        // This uses the system display density, not the widget context's resources; 16dp at
        // density 2.0 gives 32f.
        return this.value * android.content.res.Resources.getSystem().displayMetrics.density
    }


fun Dp.weighted(
    weight: Int,
    totalWeight: Int
): Dp {

    // Dp division is floating point, so nothing is truncated: 10.dp.weighted(1, 3) is about
    // 3.33dp, and a totalWeight of 0 gives an infinite Dp.
    return (this * weight / totalWeight)
}
