package com.raltalin.diet.appwidgets.glance.compose

import androidx.compose.runtime.Composable

/**
 * Holds one shared instance of each composable lambda, not rebuilt per recomposition.
 */
object ComposableSingletons {

    object ConfigurationPageKt {
        // 구성 화면 상단 바를 그리는 공용 컴포저블 람다
        internal val lambda1039888949: @Composable () -> Unit = {
            TopBar()
        }
    }
}
