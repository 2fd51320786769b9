@file:JvmName("SharedPrefUtilsKt")

package com.raltalin.diet.appwidgets.glance

import android.content.Context
import android.content.SharedPreferences

/**
 * All widget ids share this one preferences file; separation comes only from the id passed to
 * SharedPrefUtils.
 */
private const val PREFS_NAME = "MfWidgets"

fun newSharedPrefUtils(context: Context, id: Any): SharedPrefUtils {
    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    return SharedPrefUtils(id, sharedPreferences)
}
