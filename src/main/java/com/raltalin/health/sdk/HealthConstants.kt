/*
 * Maps each HealthDataType to a DataTypeHandler that pairs a DataConverter with a Health Connect
 * record class and a set of aggregate metrics. The handlers are top-level values, created once
 * when this file's values first load, so getHandler returns the same shared instances on every
 * call. The weight, body fat and height converters are passed in as existing values, while the
 * other converters are constructed here. Only the weight and steps handlers declare aggregate
 * metrics. Every sleep-related data type resolves to one sleep handler.
 */
package com.raltalin.health.sdk

import androidx.health.connect.client.records.BodyFatRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeightRecord
import androidx.health.connect.client.records.HydrationRecord
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.WeightRecord
import com.raltalin.health.sdk.converters.bodyFatConverter
import com.raltalin.health.sdk.converters.ExerciseSessionConverter
import com.raltalin.health.sdk.converters.heightConverter
import com.raltalin.health.sdk.converters.HydrationConverter
import com.raltalin.health.sdk.converters.NutritionConverter
import com.raltalin.health.sdk.converters.SleepConverter
import com.raltalin.health.sdk.converters.StepsConverter
import com.raltalin.health.sdk.converters.weightConverter

/**
 * Data type handlers
 */
val sleepHandler = DataTypeHandler(
    converter = SleepConverter(),
    recordType = SleepSessionRecord::class,
    aggregateMetrics = setOf()
)

/**
 * One of the two handlers with an aggregate metric: WEIGHT_MAX, the largest weight recorded in the
 * queried range.
 */
val weightHandler = DataTypeHandler(
    converter = weightConverter,
    recordType = WeightRecord::class,
    aggregateMetrics = setOf(WeightRecord.WEIGHT_MAX)
)

val nutritionAggregateMetrics = listOf(
    NutritionRecord.ENERGY_TOTAL,
    NutritionRecord.ENERGY_FROM_FAT_TOTAL,
    NutritionRecord.PROTEIN_TOTAL,
    NutritionRecord.TOTAL_FAT_TOTAL,
    NutritionRecord.TOTAL_CARBOHYDRATE_TOTAL,
    NutritionRecord.SUGAR_TOTAL,
    NutritionRecord.SATURATED_FAT_TOTAL,
    NutritionRecord.TRANS_FAT_TOTAL,
    NutritionRecord.UNSATURATED_FAT_TOTAL,
    NutritionRecord.MONOUNSATURATED_FAT_TOTAL,
    NutritionRecord.POLYUNSATURATED_FAT_TOTAL,
    NutritionRecord.BIOTIN_TOTAL,
    NutritionRecord.CAFFEINE_TOTAL,
    NutritionRecord.CALCIUM_TOTAL,
    NutritionRecord.CHLORIDE_TOTAL,
    NutritionRecord.CHOLESTEROL_TOTAL,
    NutritionRecord.CHROMIUM_TOTAL,
    NutritionRecord.COPPER_TOTAL,
    NutritionRecord.DIETARY_FIBER_TOTAL,
    NutritionRecord.FOLATE_TOTAL,
    NutritionRecord.FOLIC_ACID_TOTAL,
    NutritionRecord.IODINE_TOTAL,
    NutritionRecord.IRON_TOTAL,
    NutritionRecord.MAGNESIUM_TOTAL,
    NutritionRecord.MANGANESE_TOTAL,
    NutritionRecord.MOLYBDENUM_TOTAL,
    NutritionRecord.NIACIN_TOTAL,
    NutritionRecord.PANTOTHENIC_ACID_TOTAL,
    NutritionRecord.PHOSPHORUS_TOTAL,
    NutritionRecord.POTASSIUM_TOTAL,
    NutritionRecord.RIBOFLAVIN_TOTAL,
    NutritionRecord.SELENIUM_TOTAL,
    NutritionRecord.SODIUM_TOTAL,
    NutritionRecord.THIAMIN_TOTAL,
    NutritionRecord.VITAMIN_A_TOTAL,
    NutritionRecord.VITAMIN_B12_TOTAL,
    NutritionRecord.VITAMIN_B6_TOTAL,
    NutritionRecord.VITAMIN_C_TOTAL,
    NutritionRecord.VITAMIN_D_TOTAL,
    NutritionRecord.VITAMIN_E_TOTAL,
    NutritionRecord.VITAMIN_K_TOTAL,
    NutritionRecord.ZINC_TOTAL
)

/**
 * Built with an empty aggregate set, so this handler carries no nutrition metrics for aggregation.
 */
val nutritionHandler = DataTypeHandler(
    converter = NutritionConverter(),
    recordType = NutritionRecord::class,
    aggregateMetrics = setOf()
)

/**
 * Hydration declares no aggregate metrics, as do the sleep, nutrition, body fat, height and
 * exercise handlers.
 */
val hydrationHandler = DataTypeHandler(
    converter = HydrationConverter(),
    recordType = HydrationRecord::class,
    aggregateMetrics = setOf()
)

/**
 * The other handler with an aggregate metric: COUNT_TOTAL, the summed step count over the queried
 * period.
 */
val stepsHandler = DataTypeHandler(
    converter = StepsConverter(),
    recordType = StepsRecord::class,
    aggregateMetrics = setOf(StepsRecord.COUNT_TOTAL)
)

/**
 * bodyFatConverter is passed as an existing value rather than constructed, so this handler uses
 * that single converter instance.
 */
val bodyFatHandler = DataTypeHandler(
    converter = bodyFatConverter,
    recordType = BodyFatRecord::class,
    aggregateMetrics = setOf()
)

/**
 * Like body fat, this uses the existing heightConverter value instead of building a new converter.
 */
val heightHandler = DataTypeHandler(
    converter = heightConverter,
    recordType = HeightRecord::class,
    aggregateMetrics = setOf()
)

/**
 * A fresh ExerciseSessionConverter is constructed once here and reused for every exercise lookup.
 */
val exerciseHandler = DataTypeHandler(
    converter = ExerciseSessionConverter(),
    recordType = ExerciseSessionRecord::class,
    aggregateMetrics = setOf()
)

 /**
  * Returns the shared handler for a data type. The when has no else branch, so it compiles only
  * while every HealthDataType value has a case, and any new data type needs a branch here.
  */
 fun getHandler(dataType: HealthDataType):  DataTypeHandler<out Record> {
    return when (dataType) {
        HealthDataType.BODY_FAT_PERCENTAGE -> bodyFatHandler
        HealthDataType.WEIGHT -> weightHandler
        HealthDataType.NUTRITION -> nutritionHandler
        HealthDataType.WATER -> hydrationHandler
        HealthDataType.STEPS -> stepsHandler
        // These ten SLEEP_* types all return the same sleepHandler object, so the handler itself
        // does not tell sleep stages apart. For example, SLEEP_REM and SLEEP_DEEP get identical
        // handlers.
        HealthDataType.SLEEP_ASLEEP -> sleepHandler
        HealthDataType.SLEEP_AWAKE -> sleepHandler
        HealthDataType.SLEEP_AWAKE_IN_BED -> sleepHandler
        HealthDataType.SLEEP_DEEP -> sleepHandler
        HealthDataType.SLEEP_IN_BED -> sleepHandler
        HealthDataType.SLEEP_LIGHT -> sleepHandler
        HealthDataType.SLEEP_OUT_OF_BED -> sleepHandler
        HealthDataType.SLEEP_REM -> sleepHandler
        HealthDataType.SLEEP_SESSION -> sleepHandler
        HealthDataType.SLEEP_UNKNOWN -> sleepHandler
        HealthDataType.HEIGHT -> heightHandler
        HealthDataType.EXERCISE -> exerciseHandler
    }
}
