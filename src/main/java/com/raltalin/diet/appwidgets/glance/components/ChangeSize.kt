/*
 * Passes a size to content through LocalAvailableSize; readers outside any ChangeSize get 300×300
 * dp.
 */
package com.raltalin.diet.appwidgets.glance.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

val LocalAvailableSize = compositionLocalOf<DpSize> { DpSize(300.dp, 300.dp) }

@Composable
fun ChangeSize(
    size: DpSize,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(LocalAvailableSize provides size) {
        content()
    }
}
