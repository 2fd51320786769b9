package com.raltalin.diet.enums

// Helper function to find enum by shortCode
fun <T> fromShortCode(enumClass: Class<T>, shortCode: String): T? where T : Enum<T>, T : ISerializable<T> {
    // Returns null when no constant matches or the class is not an enum.
    return enumClass.enumConstants?.firstOrNull { it.shortCode == shortCode }
}
