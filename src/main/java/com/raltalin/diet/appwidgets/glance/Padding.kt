/*
 * Stores per-side padding plus horizontal and vertical totals, which default to the sums of their
 * sides. Instances are immutable: addPadding and the component getters return new values.
 */
package com.raltalin.diet.appwidgets.glance

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A class for defining values nested padding in this `composable view`
 */
data class Padding(
    val start: Dp = 0.dp,
    val end: Dp = 0.dp,
    val top: Dp = 0.dp,
    val bottom: Dp = 0.dp,
    val horizontal: Dp = start + end,
    val vertical: Dp = top + bottom,
) {
    /**
     * Adds to each side and recomputes both totals from the new sides, so any custom totals passed
     * to the constructor are replaced.
     */
    fun addPadding(start: Dp = 0.dp, end: Dp = 0.dp, top: Dp = 0.dp, bottom: Dp = 0.dp): Padding {
        return copy(
            start = this.start + start,
            end = this.end + end,
            top = this.top + top,
            bottom = this.bottom + bottom,
            horizontal = this.start + start + this.end + end,
            vertical = this.top + top + this.bottom + bottom
        )
    }

    /**
     * Keeps only start and end; top, bottom and vertical become zero.
     */
    fun getHorizontalComponent(): Padding {
        return Padding(start = this.start, end = this.end)
    }


    fun getVerticalComponent(): Padding {
        return Padding(top = this.top, bottom = this.bottom)
    }
}
