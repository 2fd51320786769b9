/*
 * Converts nutrition records to and from plain maps. recordToMap writes start and end as epoch
 * milliseconds plus the meal type, then adds the name, the energies in kilocalories and each
 * non-null nutrient in grams, leaving absent ones out. fromMap builds a record from WriteData,
 * reading each nutrient or energy key as a nested map of a unit name and a number through the
 * extension helpers, which hand that nested map to the private unit parsers.
 */
package com.raltalin.health.sdk.converters

import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Mass
import com.raltalin.health.sdk.DataConverter
import com.raltalin.health.sdk.Utils
import com.raltalin.health.sdk.requests.WriteData

class NutritionConverter : DataConverter<NutritionRecord>() {
    override fun recordToMap(record: NutritionRecord): Map<String, Any> {
        val startTime = Utils.dateTimeWithOffsetOrDefault(
            record.startTime,
            record.startZoneOffset
        )
        val endTime = Utils.dateTimeWithOffsetOrDefault(
            record.endTime,
            record.endZoneOffset
        )
        // the metrics of NutritionRecord are nullable, we need to check if the value is not null
        // before adding it to the map
        val dataMap: MutableMap<String, Any> = hashMapOf(
            "startTime" to startTime.toInstant().toEpochMilli(),
            "endTime" to endTime.toInstant().toEpochMilli(),
            "mealType" to record.mealType.toString(),
        )
        // The optional name and energies are added only when present; energies are converted to
        // kilocalories whatever unit the record stored, so 2000 kJ is written as about 478.0.
        record.name?.also { dataMap["name"] = it }
        record.energy?.also { dataMap["energy"] = it.inKilocalories }
        record.energyFromFat?.also { dataMap["energyFromFat"] = it.inKilocalories }
        // Nutrients are gathered into one key-to-Mass map so a single loop can skip nulls and
        // convert them; its keys match the names fromMap reads.
        mapOf(
            "biotin" to record.biotin,
            "caffeine" to record.caffeine,
            "calcium" to record.calcium,
            "chloride" to record.chloride,
            "cholesterol" to record.cholesterol,
            "chromium" to record.chromium,
            "copper" to record.copper,
            "dietaryFiber" to record.dietaryFiber,
            "folate" to record.folate,
            "folicAcid" to record.folicAcid,
            "iodine" to record.iodine,
            "iron" to record.iron,
            "magnesium" to record.magnesium,
            "manganese" to record.manganese,
            "molybdenum" to record.molybdenum,
            "monounsaturatedFat" to record.monounsaturatedFat,
            "niacin" to record.niacin,
            "pantothenicAcid" to record.pantothenicAcid,
            "phosphorus" to record.phosphorus,
            "polyunsaturatedFat" to record.polyunsaturatedFat,
            "potassium" to record.potassium,
            "protein" to record.protein,
            "riboflavin" to record.riboflavin,
            "saturatedFat" to record.saturatedFat,
            "selenium" to record.selenium,
            "sodium" to record.sodium,
            "sugar" to record.sugar,
            "thiamin" to record.thiamin,
            "totalCarbohydrate" to record.totalCarbohydrate,
            "totalFat" to record.totalFat,
            "transFat" to record.transFat,
            "unsaturatedFat" to record.unsaturatedFat,
            "vitaminA" to record.vitaminA,
            "vitaminB12" to record.vitaminB12,
            "vitaminB6" to record.vitaminB6,
            "vitaminC" to record.vitaminC,
            "vitaminD" to record.vitaminD,
            "vitaminE" to record.vitaminE,
            "vitaminK" to record.vitaminK,
            "zinc" to record.zinc,
        ).forEach {
            // Every nutrient is normalized to grams, so 500 mg of sodium is written as 0.5.
            it.value?.also { metric ->
                dataMap[it.key] = metric.inGrams
            }
        }
        // When no optional field is set, the result holds only startTime, endTime and mealType.
        return dataMap
    }

    override fun fromMap(value: WriteData): NutritionRecord {
        // A nutrient or energy key that is missing becomes a null field; name goes through
        // toString, so a number 5 becomes the name "5".
        return NutritionRecord(
            startTime = value.startTime.toInstant(),
            startZoneOffset = value.startTime.offset,
            endTime = value.endTime.toInstant(),
            endZoneOffset = value.endTime.offset,
            name = value.data["name"]?.toString(),
            biotin = value.data.getMassFromMap("biotin"),
            caffeine = value.data.getMassFromMap("caffeine"),
            calcium = value.data.getMassFromMap("calcium"),
            chloride = value.data.getMassFromMap("chloride"),
            cholesterol = value.data.getMassFromMap("cholesterol"),
            chromium = value.data.getMassFromMap("chromium"),
            copper = value.data.getMassFromMap("copper"),
            dietaryFiber = value.data.getMassFromMap("dietaryFiber"),
            energy = value.data.getEnergyFromMap("energy"),
            energyFromFat = value.data.getEnergyFromMap("energyFromFat"),
            folate = value.data.getMassFromMap("folate"),
            folicAcid = value.data.getMassFromMap("folicAcid"),
            iodine = value.data.getMassFromMap("iodine"),
            iron = value.data.getMassFromMap("iron"),
            magnesium = value.data.getMassFromMap("magnesium"),
            manganese = value.data.getMassFromMap("manganese"),
            molybdenum = value.data.getMassFromMap("molybdenum"),
            monounsaturatedFat = value.data.getMassFromMap("monounsaturatedFat"),
            niacin = value.data.getMassFromMap("niacin"),
            pantothenicAcid = value.data.getMassFromMap("pantothenicAcid"),
            phosphorus = value.data.getMassFromMap("phosphorus"),
            polyunsaturatedFat = value.data.getMassFromMap("polyunsaturatedFat"),
            potassium = value.data.getMassFromMap("potassium"),
            protein = value.data.getMassFromMap("protein"),
            riboflavin = value.data.getMassFromMap("riboflavin"),
            saturatedFat = value.data.getMassFromMap("saturatedFat"),
            selenium = value.data.getMassFromMap("selenium"),
            sodium = value.data.getMassFromMap("sodium"),
            sugar = value.data.getMassFromMap("sugar"),
            thiamin = value.data.getMassFromMap("thiamin"),
            totalCarbohydrate = value.data.getMassFromMap("totalCarbohydrate"),
            totalFat = value.data.getMassFromMap("totalFat"),
            transFat = value.data.getMassFromMap("transFat"),
            unsaturatedFat = value.data.getMassFromMap("unsaturatedFat"),
            vitaminA = value.data.getMassFromMap("vitaminA"),
            vitaminB12 = value.data.getMassFromMap("vitaminB12"),
            vitaminB6 = value.data.getMassFromMap("vitaminB6"),
            vitaminC = value.data.getMassFromMap("vitaminC"),
            vitaminD = value.data.getMassFromMap("vitaminD"),
            vitaminE = value.data.getMassFromMap("vitaminE"),
            vitaminK = value.data.getMassFromMap("vitaminK"),
            zinc = value.data.getMassFromMap("zinc"),
            metadata = value.recordMetadata()
        )
    }
}

/**
 * Returns null when the key is absent or its value is not a map, so a bare 12.5 counts as no data;
 * a map with bad contents throws in the parser instead.
 */
internal fun Map<*, *>.getMassFromMap(key: String): Mass? {
    // The cast only checks that the value is a Map; its key and value types are not verified, so a
    // malformed entry fails later in getValue or in the Number cast.
    @Suppress("UNCHECKED_CAST")
    val value = this[key] as? Map<String, Any?> ?: return null
    // This resolves to the private overload that takes a map rather than back to this extension,
    // because the argument is a map and the extension needs a String key.
    return getMassFromMap(value)
}

/**
 * Same contract as getMassFromMap, for energy values.
 */
internal fun Map<*, *>.getEnergyFromMap(key: String): Energy? {
    @Suppress("UNCHECKED_CAST")
    val value = this[key] as? Map<String, Any?> ?: return null
    return getEnergyFromMap(value)
}

// Unknown unit names fall back to grams
private fun getMassFromMap(map: Map<String, Any?>): Mass {
    // Both "type" and "value" are required: getValue throws when a key is absent, and the cast
    // throws when value is not a Number.
    val denominator = map.getValue("type")
    val value = (map.getValue("value") as Number).toDouble()
    // The match is exact and case-sensitive: {type: MICROGRAMS, value: 30} gives 30 micrograms,
    // while "grams" or a missing unit name hits else and is read as grams.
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
    val denominator = map.getValue("type")
    // As with mass, a missing key or a non-numeric value throws here rather than returning null.
    val value = (map.getValue("value") as Number).toDouble()
    // For example {type: JOULES, value: 4184} gives 4184 joules, while an unlisted name such as
    // "kcal" falls back to kilocalories.
    return when (denominator) {
        "CALORIES" -> Energy.calories(value)
        "KILOCALORIES" -> Energy.kilocalories(value)
        "JOULES" -> Energy.joules(value)
        "KILOJOULES" -> Energy.kilojoules(value)
        else -> Energy.kilocalories(value)
    }
}
