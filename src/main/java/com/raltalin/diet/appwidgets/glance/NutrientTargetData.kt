/*
 * Holds one nutrient's consumed amount and target, and formats them as remaining, consumed, ratio
 * and percentage text for display. A null date stands for missing data: the formatters then show
 * "--" placeholders and the progress methods fall back to fixed values, while the numbers
 * themselves are kept. Rounded integer copies of remaining and consumed are computed once at
 * construction and reused by the string methods.
 */
package com.raltalin.diet.appwidgets.glance

import android.content.Context
import com.raltalin.diet.R
import com.raltalin.diet.enums.NutrientsEnum
import com.raltalin.diet.enums.Units
import java.util.Date
import kotlin.math.roundToInt

data class NutrientTargetData(
    private val date: Date?,
    val nutrient: NutrientsEnum,
    private val nutrientUnit: Units?,
    val consumed: Double,
    val target: Double,
) {
    /**
     * Falls back to the nutrient's default unit when none is given.
     */
    val unit: Units = nutrientUnit ?: nutrient.defaultUnit
    /**
     * Negative when consumed exceeds target; for example, target 2000 and consumed 2300 give -300.
     */
    val remaining: Double = target - consumed
    private val remainingInt = remaining.roundToInt()
    private val consumedInt = consumed.roundToInt()

    fun getNutrientColor(context: Context): Int {
        return nutrient.getCategory().getCategoryColor(context)
    }
    /**
     * Fills R.string.nutrient_left with the rounded remaining amount and the unit shorthand; an
     * overage stays negative only when showOverages is set, otherwise it clamps to 0.
     */
    fun getRemainingString(context: Context, showOverages: Boolean): String {
        return context.resources.getString(
            R.string.nutrient_left,
            date?.let {
                if (showOverages) {
                    this.remainingInt.toString()
                } else {
                    this.remainingInt.coerceAtLeast(0).toString()
                }
            } ?: "--"
            ,
            unit.shorthand
        )
    }
    fun getConsumedStringWUnit(): String {
        return date?.let {
            consumedInt.toString()  + " " + unit.shorthand
        } ?: "-- " + unit.shorthand

    }
    /**
     * returns progress as a whole percentage, capped at 100 unless [showOverages] is set
     */
    fun getProgressPercentage(showOverages: Boolean): Int {
        return getProgressPercentage(date, consumed, target, showOverages)
    }
    /**
     * Fraction for a progress bar: 0 without a date, 1 when the target is exactly zero, otherwise
     * consumed / target clamped to the range 0 to 1.
     */
    fun getProgressPercentageFloat(): Float {
        date ?: return 0f
        if (target == 0.0) {
            return 1f
        } else {
            return (consumed / target).toFloat().coerceIn(0f, 1f)
        }
    }

    fun getProgressPercentageString(showOverages: Boolean): String {
        return getProgressPercentageString(date, consumed, target, showOverages)
    }
    fun getProgressString(showOverages: Boolean): String {
        return getProgressString(date, consumed, target, unit)
    }

    fun getConsumedText(): String {
        return date?.let { consumedInt.toString() } ?: "--"
    }

    companion object {
        /**
         * Each side is rounded on its own, so 12.6 and 2000.4 give "13 / 2000" followed by the
         * unit shorthand.
         */
        fun getProgressString(date: Date?, consumed: Double, target: Double, unit: Units): String {
            date ?: return ("-- / -- " + unit.shorthand)

            val consumedInt = consumed.roundToInt()
            val targetInt = target.roundToInt()

            return consumedInt.toString() + " / " + targetInt.toString() + " "  + unit.shorthand
        }
        fun getProgressPercentage(date: Date?, consumed: Double, target: Double, showOverages: Boolean): Int {
            // The zero-target check runs before the date check, so any target under 0.5 reports
            // 100 even when there is no date.
            if (target.roundToInt() == 0) {
                return 100
            } else {
                date ?: return 0
                // For example, 150 of 100 gives 150, or 100 when overages are hidden.
                val percentage = ((consumed / target) * 100).roundToInt()
                return if (showOverages) {
                    percentage
                } else {
                    percentage.coerceAtMost(100)
                }
            }
        }
        fun getProgressPercentageString(
            date: Date?,
            consumed: Double,
            target: Double,
            showOverages: Boolean
        ): String {
            date ?: return ("--%")
            return getProgressPercentage(date, consumed, target, showOverages).toString() + "%"
        }
    }
}
