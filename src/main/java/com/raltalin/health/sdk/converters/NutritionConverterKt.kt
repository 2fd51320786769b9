package com.raltalin.health.sdk.converters

import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Mass

/**
 * Returns null when the key is missing or its value is not a map, so an absent nutrient stays
 * unset.
 */
internal fun Map<*, *>.getMassFromMap(key: String): Mass? {
    @Suppress("UNCHECKED_CAST")
    val value = this[key] as? Map<String, Any?> ?: return null
    return getMassFromMap(value)
}

internal fun Map<*, *>.getEnergyFromMap(key: String): Energy? {
    @Suppress("UNCHECKED_CAST")
    val value = this[key] as? Map<String, Any?> ?: return null
    return getEnergyFromMap(value)
}

// Unknown unit names fall back to grams
private fun getMassFromMap(map: Map<String, Any?>): Mass {
    // getValue throws if "type" or "value" is missing, and a non-numeric value fails the cast.
    // Neither error is caught here.
    val denominator = map.getValue("type")
    // For example, {"type": "MILLIGRAMS", "value": 500} gives 0.5 g.
    val value = (map.getValue("value") as Number).toDouble()
    return when (denominator) {
        "GRAMS" -> Mass.grams(value)
        "KILOGRAMS" -> Mass.kilograms(value)
        "MILLIGRAMS" -> Mass.milligrams(value)
        "MICROGRAMS" -> Mass.micrograms(value)
        "OUNCES" -> Mass.ounces(value)
        "POUNDS" -> Mass.pounds(value)
        else -> Mass.grams(value)
    }
}

// Unknown unit names fall back to kilocalories
private fun getEnergyFromMap(map: Map<String, Any?>): Energy {
    // For example, {"type": "KILOJOULES", "value": 4.184} gives 1 kcal.
    val denominator = map.getValue("type")
    val value = (map.getValue("value") as Number).toDouble()
    return when (denominator) {
        "CALORIES" -> Energy.calories(value)
        "KILOCALORIES" -> Energy.kilocalories(value)
        "JOULES" -> Energy.joules(value)
        "KILOJOULES" -> Energy.kilojoules(value)
        else -> Energy.kilocalories(value)
    }
}
