/*
 * Measures text with an Android TextPaint to choose font sizes and labels that fit a widget's
 * space, and converts between sp, dp and pixels using the context's display metrics. The fitting
 * helpers turn their sp or dp inputs into pixels, measure the text, and convert the result back
 * with the extension functions below, so both directions read the same display metrics. Choosing a
 * label means trying progressively shorter nutrient labels against a pixel width. A small TextUnit
 * min helper refuses to compare sizes of different or unspecified types.
 */
package com.raltalin.diet.appwidgets.glance

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.text.TextPaint
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import com.raltalin.diet.enums.LabelLength
import com.raltalin.diet.enums.NutrientsEnum
import kotlin.math.abs
import kotlin.math.roundToInt

class LayoutUtils {
    companion object {
        fun autofitText(context: Context, text: String, availableWidth: Dp, fontSize: TextUnit) : TextUnit {
            // Passes an infinite height, which Dp.toPixels turns into Int.MAX_VALUE through toInt,
            // so only the width limits the result.
            return autofitText(context, text, DpSize(width = availableWidth, height = Float.POSITIVE_INFINITY.dp), fontSize)
        }
        fun autofitText(context: Context, text: String, size: DpSize, startingSize: TextUnit) : TextUnit {
            // binary search for the largest text size that still fits into the given size
            val paint = TextPaint()
            // Search bounds are in pixels and the floor is 1sp, so the result is never smaller
            // than 1sp, even when no tested size fits.
            var lowerRange = 1f.sp.toPixels(context)
            // coerceAtLeast keeps the upper bound from starting below the floor when startingSize
            // is under 1sp.
            var upperRange = startingSize.toPixels(context).coerceAtLeast(lowerRange)

            // A range under one pixel leaves nothing to search, so the floor is returned directly.
            if (abs(upperRange - lowerRange) < 1f) {
                return lowerRange.spFromPixels(context)
            }
            val width = size.width.toPixels(context)
            val height = size.height.toPixels(context)
            // The search stops once the bounds are within 2dp, truncated to whole pixels; at
            // density 2 that is 4px.
            val precision = 2.dp.toPixels(context)
            // For example, 20sp at scaled density 2 gives bounds of 2px and 40px; the first test
            // is 21px, and each pass halves the gap until it is at most 4px. The lower bound is
            // returned, which is either a tested size that fitted or the untested 1sp floor.
            while (abs(upperRange - lowerRange) > precision) {
                val testSize = (upperRange + lowerRange) / 2
                paint.textSize = testSize
                val textWidth = paint.measureText(text)
                // Height is bottom minus ascent; ascent is negative, so this spans from the top of
                // the tallest glyphs to the font's lowest bound.
                val textHeight = paint.fontMetrics.bottom - paint.fontMetrics.ascent
                if (textWidth <= width && textHeight <= height) {
                    lowerRange = testSize
                } else {
                    upperRange = testSize
                }
            }
            return lowerRange.spFromPixels(context)
        }
        fun getWidthOfText(context: Context, text: String, fontSizeSp: TextUnit): Dp {
            // getTextBounds gives the tight ink box of the glyphs, which can be narrower than the
            // advance width that measureText returns in getSizeOfText.
            var bounds = Rect()
            val textPaint = TextPaint()
            textPaint.textSize = fontSizeSp.toPixels(context)
            textPaint.getTextBounds(text, 0, text.length, bounds)

            return bounds.width().dpFromPixels(context)
        }

        fun getSizeOfText(
            context: Context,
            text: String,
            fontSizeSp: TextUnit
        ): DpSize {
            val textPaint = TextPaint()
            textPaint.textSize = fontSizeSp.toPixels(context)
            val width = textPaint.measureText(text)
            // Line height here is descent minus ascent, slightly less than the bottom-based height
            // that autofitText tests against.
            val height = textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent
            return DpSize(width.dpFromPixels(context), height.dpFromPixels(context))
        }

        /**
         * Uses the same ink-bounds measure as getWidthOfText; text whose width exactly equals the
         * space still counts as fitting.
         */
        private fun textFitsInSpace(text: String, availableWidthInPx: Int, fontSizePx: Float): Boolean {
            var bounds = Rect()
            val textPaint = TextPaint()
            textPaint.textSize = fontSizePx
            textPaint.getTextBounds(text, 0, text.length, bounds)

            return availableWidthInPx >= bounds.width()
        }

        /**
         * Returns the first label, in the order SENTENCE, SHORT, MINI, whose ink width fits; if
         * none fits, the MINI label is returned anyway, so the caller always gets a string.
         */
        fun getNutrientLabel(context: Context, availableWidthInPx: Int, nutrient: NutrientsEnum, fontSize: TextUnit): String {
            val options = listOf(LabelLength.SENTENCE, LabelLength.SHORT, LabelLength.MINI)
            val fontSizePx = fontSize.toPixels(context)
            for (option in options) {
                val text = nutrient.getLabel(context, option)
                if (textFitsInSpace(text, availableWidthInPx, fontSizePx)) {
                    return text
                }
            }
            return nutrient.getLabel(context, LabelLength.MINI)
        }
    }
}

fun TextUnit.toPixels(context: Context): Float =
    toPixels(context.resources.displayMetrics)

/**
 * Sp is scaled by density and the user's font scale; any other TextUnit type, such as em, is
 * returned as its raw value.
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
 * toInt truncates toward zero, so 2dp at density 2.625 is 5.25px and becomes 5.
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
        // On Android 14 and later, deriveDimension inverts the sp conversion, including non-linear
        // font scaling; this Int overload then rounds to whole sp.
        TypedValue.deriveDimension(
            TypedValue.COMPLEX_UNIT_SP,
            this.toFloat(),
            context.resources.displayMetrics
        ).roundToInt().sp
    } else {
        // Older releases divide by scaledDensity, and the zero guard yields 0.sp instead of an
        // infinite or NaN size.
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
        // Same as the Int overload but keeps the fractional sp value.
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
        // Android 14 and later invert the dp conversion and round to whole dp; older releases
        // divide by densityDpi / 160, so 21px at 420dpi is 21 / 2.625 = 8dp.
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
        // Counterpart of the Int overload that keeps the fractional dp value.
        TypedValue.deriveDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            context.resources.displayMetrics
        ).dp
    } else {
        (this / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).dp
    }

/**
 * Throws IllegalArgumentException when either size is unspecified or the two have different types,
 * such as sp and em.
 */
private fun checkArithmetic(a: TextUnit, b: TextUnit) {
    require(!a.isUnspecified && !b.isUnspecified) { "Cannot perform operation for Unspecified type." }
    require(a.type == b.type) { "Cannot perform operation for ${a.type} and ${b.type}" }
}

/**
 * Compares raw values only after checkArithmetic passes; on a tie, b is returned.
 */
fun TextUnit.Companion.min(a: TextUnit, b: TextUnit): TextUnit {
    checkArithmetic(a, b)
    return if (a.value < b.value) {
        a
    } else {
        b
    }
}
