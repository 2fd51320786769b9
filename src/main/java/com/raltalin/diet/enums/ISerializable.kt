/*
 * Enums carry a short string code, and fromShortCode finds a constant by it.
 */
package com.raltalin.diet.enums


interface ISerializable<T> where T : Enum<T>, T : ISerializable<T> {
    val shortCode: String

    companion object : IDefault<ISerializable<*>?> {
      override val default: ISerializable<*> = TODO("This method should be overridden in the enum class")
    }
}

// Helper function to find enum by shortCode
fun <T> fromShortCode(enumClass: Class<T>, shortCode: String): T? where T : Enum<T>, T : ISerializable<T> {
    // The first matching constant wins, and null comes back if nothing matches or enumConstants is
    // null.
    return enumClass.enumConstants?.firstOrNull { it.shortCode == shortCode }
}
