/*
 * Builds a circular progress indicator for a Glance widget from two ring drawables, a full track
 * ring and a partial bar ring, and passes both with their color providers to
 * RingProgressBarBuilder. The stroke width goes to the drawables in pixels, while the content area
 * is sized in dp.
 */
package com.raltalin.diet.appwidgets.glance.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.unit.ColorProvider
import com.raltalin.diet.appwidgets.glance.drawable.ProgressDrawable
import com.raltalin.diet.appwidgets.glance.toPixels
import kotlin.math.roundToInt

/**
 * Cosine of 45 degrees, so a ring with inner diameter 120 dp gives a content square of about 84.85
 * dp.
 */
internal const val COS45 = 0.707106781F

@Composable
fun CircularProgressBar(
    progress: Double,
    max: Double,
    modifier: GlanceModifier = GlanceModifier,
    size: Dp = 150.dp,
    strokeWidth: Dp = 15.dp,
    barColorProvider: ColorProvider,
    trackColorProvider: ColorProvider,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val strokeWidthPx = strokeWidth.toPixels(context)

    // Track is a full ring: progress equals maxProgress, so it is always 100 of 100.
    val trackDrawable = ProgressDrawable.circle(
        maxProgress = 100,
        progress = 100,
        color = Color.White,
        strokeWidth = strokeWidthPx.toFloat()
    )

    // Both values are rounded to integers, so a progress of 2.6 out of 10.4 is drawn as 3 out of
    // 10.
    val barDrawable = ProgressDrawable.circle(
        maxProgress = max.roundToInt(),
        progress = progress.roundToInt(),
        color = Color.White,
        strokeWidth = strokeWidthPx.toFloat()
    )

    // Side of the square inscribed in the ring's inner circle
    val contentSize = (size - 2 * strokeWidth) * COS45

    RingProgressBarBuilder(
        trackDrawable = trackDrawable,
        trackTint = trackColorProvider,
        progressDrawable = barDrawable,
        progressTint = barColorProvider,
        modifier = modifier,
        size = size
    ) {
        // Keeps the caller's content inside the inscribed square so it stays clear of the ring's
        // stroke.
        ChangeSize(DpSize(contentSize, contentSize)) {
            content()
        }
    }
}
