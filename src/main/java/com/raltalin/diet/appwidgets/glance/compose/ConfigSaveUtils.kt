package com.raltalin.diet.appwidgets.glance.compose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// 기본 디스패처에서 동작하는 공용 코루틴 스코프
val scope = CoroutineScope(Dispatchers.Default)
