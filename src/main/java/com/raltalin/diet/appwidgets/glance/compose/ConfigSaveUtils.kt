package com.raltalin.diet.appwidgets.glance.compose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// A shared coroutine scope running on the default dispatcher
val scope = CoroutineScope(Dispatchers.Default)
