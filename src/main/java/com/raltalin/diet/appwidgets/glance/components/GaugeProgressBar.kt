/*
 * Draws a gauge widget as two stacked arc images, a full-value track and a value arc, with caller
 * content centered inside. GaugeProgressBar turns the double values and Dp sizes into two
 * ProgressDrawable instances, both drawn in white, and passes them to RingProgressBarBuilder. The
 * builder renders each drawable to a square bitmap the size of the gauge in pixels. It then tints
 * each bitmap with its color, so the white drawing takes the tint as its final color. Content is
 * shrunk to fit inside the ring before it is placed.
 */
package com.raltalin.diet.appwidgets.glance.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.height
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.unit.ColorProvider
import com.raltalin.diet.appwidgets.glance.drawable.ProgressDrawable
import com.raltalin.diet.appwidgets.glance.toPixels
import kotlin.math.roundToInt

@Suppress("FunctionName")
@Composable
fun GaugeProgressBar(
    max: Double,
    progress: Double,
    modifier: GlanceModifier = GlanceModifier,
    progressColor: Color,
    trackColor: Color,
    size: Dp,
    strokeWidth: Dp = 15.dp,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    // Pixels are needed because the drawables paint onto bitmaps, not in Dp.
    val strokeWidthPx = strokeWidth.toPixels(context).toFloat()

    // Passing 100 of 100 makes the track a full arc whatever progress and max are.
    val trackDrawable = ProgressDrawable(
        100,
        100,
        Color.White,
        strokeWidthPx,
        135f,
        270f,
    )

    // roundToInt rounds ties up, so progress 2.5 with max 10 draws as 3 of 10, and a NaN value
    // throws.
    val progressDrawable = ProgressDrawable(
        progress.roundToInt(),
        max.roundToInt(),
        Color.White,
        strokeWidthPx,
        135f,
        270f,
    )

    // Side of the square that fits inside the inner circle of the ring
    val contentSize = (size - 2 * strokeWidth) * COS45

    RingProgressBarBuilder(
        trackDrawable = trackDrawable,
        trackTint = ColorProvider(trackColor),
        progressDrawable = progressDrawable,
        progressTint = ColorProvider(progressColor),
        modifier = modifier,
        size = size
    ) {
        // For size 100.dp and stroke 15.dp the inner diameter is 70.dp, so content gets 70.dp
        // times COS45 on each side.
        ChangeSize(DpSize(contentSize, contentSize)) {
            content()
        }
    }
}

@Suppress("FunctionName")
@Composable
fun RingProgressBarBuilder(
    trackDrawable: ProgressDrawable,
    trackTint: ColorProvider,
    progressDrawable: ProgressDrawable,
    progressTint: ColorProvider,
    modifier: GlanceModifier = GlanceModifier,
    size: Dp,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current

    // Both bitmaps are rebuilt on every composition at the full gauge size in pixels.
    val progressBitmap = progressDrawable.toBitmap(
        size.toPixels(context), size.toPixels(context)
    )

    val trackBitmap = trackDrawable.toBitmap(
        size.toPixels(context), size.toPixels(context)
    )

    Box(
        modifier = GlanceModifier
            .size(size)
            .then(modifier),
        contentAlignment = Alignment.Center,
    ) {
        // Box stacks children in order, so content is drawn first and both arcs are drawn over it.
        content()

        Image(
            provider = ImageProvider(trackBitmap),
            contentDescription = "Gauge track",
            modifier = GlanceModifier
                .width(size)
                .height(size),
            colorFilter = ColorFilter.tint(trackTint),
        )

        // The progress image comes after the track so its arc covers the track.
        Image(
            provider = ImageProvider(progressBitmap),
            contentDescription = "Gauge showing progress",
            modifier = GlanceModifier
                .width(size)
                .height(size),
            colorFilter = ColorFilter.tint(progressTint),
        )
    }
}
