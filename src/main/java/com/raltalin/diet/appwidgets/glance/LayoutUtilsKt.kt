@file:JvmName("LayoutUtilsKt")

package com.raltalin.diet.appwidgets.glance

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

fun TextUnit.toPixels(context: Context): Float =
    toPixels(context.resources.displayMetrics)

/**
 * Only sp values are scaled. Any other unit is returned as its raw value, unconverted.
 */
fun TextUnit.toPixels(displayMetrics: DisplayMetrics): Float =
    if (isSp) {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            value,
            displayMetrics
        )
    } else {
        value
    }

fun Dp.toPixels(context: Context): Int =
    toPixels(context.resources.displayMetrics)

/**
 * toInt truncates toward zero, so 2.9px becomes 2.
 */
fun Dp.toPixels(displayMetrics: DisplayMetrics): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        value,
        displayMetrics
    ).toInt()

/**
 * Convert screen pixels to [TextUnit.Sp]. This respects the screens scale factor and user set
 * font multiplier, and is the correct value for using on TextSize properties.
 */
fun Int.spFromPixels(context: Context): TextUnit =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        // From API 34, deriveDimension inverts the non-linear font scaling. This variant rounds to
        // whole sp.
        TypedValue.deriveDimension(
            TypedValue.COMPLEX_UNIT_SP,
            this.toFloat(),
            context.resources.displayMetrics
        ).roundToInt().sp
    } else {
        // Before API 34, scaling is linear by scaledDensity. The zero check avoids dividing by
        // zero, which would give Infinity or NaN.
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        if (scaledDensity != 0f) {
            (this / scaledDensity).sp
        } else {
            0.sp
        }
    }

/**
 * Convert screen pixels to [TextUnit.Sp]. This respects the screens scale factor and user set
 * font multiplier, and is the correct value for using on TextSize properties.
 */
fun Float.spFromPixels(context: Context): TextUnit =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        // This keeps the fractional sp, unlike the Int variant.
        TypedValue.deriveDimension(
            TypedValue.COMPLEX_UNIT_SP,
            this,
            context.resources.displayMetrics
        ).sp
    } else {
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        if (scaledDensity != 0f) {
            (this / scaledDensity).sp
        } else {
            0.sp
        }
    }

/**
 * Convert pixels to dp. Use this when using dp sized for non Text properties,
 * e.g. `padding(1.dp)`.
 */
fun Int.dpFromPixels(context: Context): Dp =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        // The result is rounded to whole dp. Before API 34, pixels are divided by densityDpi/160
        // instead.
        TypedValue.deriveDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            context.resources.displayMetrics
        ).roundToInt().dp
    } else {
        (this / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).dp
    }

/**
 * Convert pixels to dp. Use this when using dp sized for non Text properties,
 * e.g. `padding(1.dp)`.
 */
fun Float.dpFromPixels(context: Context): Dp =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        TypedValue.deriveDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            context.resources.displayMetrics
        ).dp
    } else {
        (this / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).dp
    }

private fun checkArithmetic(a: TextUnit, b: TextUnit) {
    require(!a.isUnspecified && !b.isUnspecified) { "Cannot perform operation for Unspecified type." }
    require(a.type == b.type) { "Cannot perform operation for ${a.type} and ${b.type}" }
}

/**
 * checkArithmetic rejects a mismatched or unspecified unit pair. Comparison uses the raw values,
 * and on a tie b is returned.
 */
fun TextUnit.Companion.min(a: TextUnit, b: TextUnit): TextUnit {
    checkArithmetic(a, b)
    return if (a.value < b.value) {
        a
    } else {
        b
    }
}
