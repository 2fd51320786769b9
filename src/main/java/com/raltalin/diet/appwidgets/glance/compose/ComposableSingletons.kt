package com.raltalin.diet.appwidgets.glance.compose

import androidx.compose.runtime.Composable

/**
 * Holds one shared instance of each composable lambda, not rebuilt per recomposition.
 */
object ComposableSingletons {

    object ConfigurationPage {
        // The shared composable lambda that draws the configure screen's top bar
        internal val topBar: @Composable () -> Unit = {
            TopBar()
        }
    }
}
