/*
 * Reads a JSON string stored under a key and parses it with Gson into a map typed by the reified
 * key and value types, returning null when the key is absent.
 */
package com.raltalin.diet.extensions

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <reified K, reified V> SharedPreferences.getMap(key: String): Map<K, V>? {
    val gson = Gson()
    val json = getString(key, null) ?: return null
    val type = object : TypeToken<Map<K, V>>() {}.type
    return gson.fromJson(json, type)
}
