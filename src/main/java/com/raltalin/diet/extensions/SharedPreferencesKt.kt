package com.raltalin.diet.extensions

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Returns null when the key is absent; reified types let Gson build the Map<K, V> type at runtime.
 */
inline fun <reified K, reified V> SharedPreferences.getMap(key: String): Map<K, V>? {
    val json = this.getString(key, null) ?: return null
    val gson = Gson()
    val type = object : TypeToken<Map<K, V>>() {}.type
    return gson.fromJson<Map<K, V>>(json, type)
}
