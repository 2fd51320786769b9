/*
 * Stores enum values in the private "MfWidgets" preferences file, scoped by an id given at
 * construction. Each method builds a fresh EnumRepo from the enum class, the key's name, that id
 * and the preferences, then hands the call to it.
 */
package com.raltalin.diet.appwidgets.glance

import android.content.Context
import android.content.SharedPreferences
import com.raltalin.diet.enums.ISerializable

class SharedPrefUtils(private val id: Any, private val sharedPreferences: SharedPreferences) {

    fun <T> save(
        key: Key<T>,
        value: T
    ) where T : Enum<T>, T : ISerializable<T> {
        // The enum class comes from the value itself via declaringJavaClass. getOrNull and delete
        // have no value to take it from, so they need enumClass passed in.
        EnumRepo(value.declaringJavaClass, key.name, id, sharedPreferences).save(value)
    }

    operator fun <T> get(
        key: Key<T>,
        default: T
    ): T where T : Enum<T>, T : ISerializable<T> {
        return EnumRepo(default.declaringJavaClass, key.name, id, sharedPreferences).get(default)
    }

    fun <T> getOrNull(
        key: Key<T>,
        enumClass: Class<T>
    ): T? where T : Enum<T>, T : ISerializable<T> {
        return EnumRepo(enumClass, key.name, id, sharedPreferences).getOrNull(null)
    }

    fun <T> delete(
        key: Key<T>,
        enumClass: Class<T>
    ) where T : Enum<T>, T : ISerializable<T> {
        EnumRepo(enumClass, key.name, id, sharedPreferences).delete()
    }
}

private const val PREFS_NAME = "MfWidgets"

/**
 * Each call opens the same file, so two instances built with equal ids share stored values.
 */
fun newSharedPrefUtils(context: Context, id: Any): SharedPrefUtils {
    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    return SharedPrefUtils(id, sharedPreferences)
}
