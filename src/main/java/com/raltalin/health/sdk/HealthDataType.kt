package com.raltalin.health.sdk

/**
 * The data types the Dart side names by their enum names, e.g. "WEIGHT" or "SLEEP_DEEP".
 */
enum class HealthDataType {
    BODY_FAT_PERCENTAGE,
    WEIGHT,
    NUTRITION,
    WATER,
    STEPS,
    SLEEP_ASLEEP,
    SLEEP_AWAKE,
    SLEEP_AWAKE_IN_BED,
    SLEEP_DEEP,
    SLEEP_IN_BED,
    SLEEP_LIGHT,
    SLEEP_OUT_OF_BED,
    SLEEP_REM,
    SLEEP_SESSION,
    SLEEP_UNKNOWN,
    HEIGHT,
    EXERCISE;

    companion object {
        /** Null when no type has that name. */
        fun fromString(type: String): HealthDataType? = entries.firstOrNull { it.name == type }
    }
}
