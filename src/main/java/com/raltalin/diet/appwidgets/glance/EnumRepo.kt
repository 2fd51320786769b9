/*
 * Persists one enum value per id in SharedPreferences as its short code, under the key
 * "namespace_id". Every read and write uses that one key, and reads turn the stored code back into
 * its constant through fromShortCode.
 */
package com.raltalin.diet.appwidgets.glance

import android.content.SharedPreferences
import com.raltalin.diet.enums.ISerializable
import com.raltalin.diet.enums.fromShortCode

class EnumRepo<T>(
    private val enumClass: Class<T>,
    private val enumNamespace: String,
    private val id: Any,
    private val sharedPreferences: SharedPreferences
) where T : Enum<T>, T : ISerializable<T> {

    fun save(value: T) {
        sharedPreferences.edit().putString("${enumNamespace}_${id}", value.shortCode).apply()
    }

    /**
     * A missing key yields the default's code, and a stored code that matches no constant also
     * returns defaultEnum without overwriting what is stored.
     */
    fun get(defaultEnum: T): T {
        val shortcode: String? = sharedPreferences.getString("${enumNamespace}_${id}", defaultEnum.shortCode)
        if (shortcode == null){
            save(defaultEnum)
            return defaultEnum
        }
        return fromShortCode(enumClass, shortcode) ?: defaultEnum
    }

    fun getOrNull(defaultEnum: T?): T? {
        val shortcode: String? = sharedPreferences.getString(
            "${enumNamespace}_${id}",
            defaultEnum?.shortCode
        )
        // Null here means nothing is stored and the default is null.
        if (shortcode == null) {
            if (defaultEnum != null){
                save(defaultEnum)
                return defaultEnum
            } else
                return null
        }
        return fromShortCode(enumClass, shortcode) ?: defaultEnum
    }

    /**
     * Removes the key, so later reads fall back to the given default.
     */
    fun delete() {
        sharedPreferences.edit().remove("${enumNamespace}_${id}").apply()
    }
}
