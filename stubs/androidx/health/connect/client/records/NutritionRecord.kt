// Stand-in for Health Connect's nutrition record (an on-device service's client, Google's
// repository only).
package androidx.health.connect.client.records

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Mass
import java.time.Instant
import java.time.ZoneOffset

/**
 * Health Connect's NutritionRecord rejects, when built, a start that is not before its end and
 * amounts outside its allowed ranges. This stub checks none of that.
 */
class NutritionRecord(
    override val startTime: Instant,
    override val startZoneOffset: ZoneOffset?,
    override val endTime: Instant,
    override val endZoneOffset: ZoneOffset?,
    val name: String? = null,
    val mealType: Int = MEAL_TYPE_UNKNOWN,
    val energy: Energy? = null,
    val energyFromFat: Energy? = null,
    val biotin: Mass? = null,
    val caffeine: Mass? = null,
    val calcium: Mass? = null,
    val chloride: Mass? = null,
    val cholesterol: Mass? = null,
    val chromium: Mass? = null,
    val copper: Mass? = null,
    val dietaryFiber: Mass? = null,
    val folate: Mass? = null,
    val folicAcid: Mass? = null,
    val iodine: Mass? = null,
    val iron: Mass? = null,
    val magnesium: Mass? = null,
    val manganese: Mass? = null,
    val molybdenum: Mass? = null,
    val monounsaturatedFat: Mass? = null,
    val niacin: Mass? = null,
    val pantothenicAcid: Mass? = null,
    val phosphorus: Mass? = null,
    val polyunsaturatedFat: Mass? = null,
    val potassium: Mass? = null,
    val protein: Mass? = null,
    val riboflavin: Mass? = null,
    val saturatedFat: Mass? = null,
    val selenium: Mass? = null,
    val sodium: Mass? = null,
    val sugar: Mass? = null,
    val thiamin: Mass? = null,
    val totalCarbohydrate: Mass? = null,
    val totalFat: Mass? = null,
    val transFat: Mass? = null,
    val unsaturatedFat: Mass? = null,
    val vitaminA: Mass? = null,
    val vitaminB12: Mass? = null,
    val vitaminB6: Mass? = null,
    val vitaminC: Mass? = null,
    val vitaminD: Mass? = null,
    val vitaminE: Mass? = null,
    val vitaminK: Mass? = null,
    val zinc: Mass? = null,
    override val metadata: Metadata = Metadata.manualEntry(),
) : IntervalRecord {
    companion object {
        /**
         * Only the unknown meal type is defined here. Health Connect also defines breakfast,
         * lunch, dinner and snack.
         */
        const val MEAL_TYPE_UNKNOWN = 0

        private fun massTotal(of: (NutritionRecord) -> Mass?) = AggregateMetric(NutritionRecord::class) { records ->
            records.mapNotNull { of(it as NutritionRecord) }.takeIf { it.isNotEmpty() }
                ?.let { masses -> Mass.grams(masses.sumOf { it.inGrams }) }
        }

        private fun energyTotal(of: (NutritionRecord) -> Energy?) = AggregateMetric(NutritionRecord::class) { records ->
            records.mapNotNull { of(it as NutritionRecord) }.takeIf { it.isNotEmpty() }
                ?.let { energies -> Energy.kilocalories(energies.sumOf { it.inKilocalories }) }
        }

        val ENERGY_TOTAL: AggregateMetric<Energy> = energyTotal { it.energy }
        val ENERGY_FROM_FAT_TOTAL: AggregateMetric<Energy> = energyTotal { it.energyFromFat }
        val BIOTIN_TOTAL: AggregateMetric<Mass> = massTotal { it.biotin }
        val CAFFEINE_TOTAL: AggregateMetric<Mass> = massTotal { it.caffeine }
        val CALCIUM_TOTAL: AggregateMetric<Mass> = massTotal { it.calcium }
        val CHLORIDE_TOTAL: AggregateMetric<Mass> = massTotal { it.chloride }
        val CHOLESTEROL_TOTAL: AggregateMetric<Mass> = massTotal { it.cholesterol }
        val CHROMIUM_TOTAL: AggregateMetric<Mass> = massTotal { it.chromium }
        val COPPER_TOTAL: AggregateMetric<Mass> = massTotal { it.copper }
        val DIETARY_FIBER_TOTAL: AggregateMetric<Mass> = massTotal { it.dietaryFiber }
        val FOLATE_TOTAL: AggregateMetric<Mass> = massTotal { it.folate }
        val FOLIC_ACID_TOTAL: AggregateMetric<Mass> = massTotal { it.folicAcid }
        val IODINE_TOTAL: AggregateMetric<Mass> = massTotal { it.iodine }
        val IRON_TOTAL: AggregateMetric<Mass> = massTotal { it.iron }
        val MAGNESIUM_TOTAL: AggregateMetric<Mass> = massTotal { it.magnesium }
        val MANGANESE_TOTAL: AggregateMetric<Mass> = massTotal { it.manganese }
        val MOLYBDENUM_TOTAL: AggregateMetric<Mass> = massTotal { it.molybdenum }
        val MONOUNSATURATED_FAT_TOTAL: AggregateMetric<Mass> = massTotal { it.monounsaturatedFat }
        val NIACIN_TOTAL: AggregateMetric<Mass> = massTotal { it.niacin }
        val PANTOTHENIC_ACID_TOTAL: AggregateMetric<Mass> = massTotal { it.pantothenicAcid }
        val PHOSPHORUS_TOTAL: AggregateMetric<Mass> = massTotal { it.phosphorus }
        val POLYUNSATURATED_FAT_TOTAL: AggregateMetric<Mass> = massTotal { it.polyunsaturatedFat }
        val POTASSIUM_TOTAL: AggregateMetric<Mass> = massTotal { it.potassium }
        val PROTEIN_TOTAL: AggregateMetric<Mass> = massTotal { it.protein }
        val RIBOFLAVIN_TOTAL: AggregateMetric<Mass> = massTotal { it.riboflavin }
        val SATURATED_FAT_TOTAL: AggregateMetric<Mass> = massTotal { it.saturatedFat }
        val SELENIUM_TOTAL: AggregateMetric<Mass> = massTotal { it.selenium }
        val SODIUM_TOTAL: AggregateMetric<Mass> = massTotal { it.sodium }
        val SUGAR_TOTAL: AggregateMetric<Mass> = massTotal { it.sugar }
        val THIAMIN_TOTAL: AggregateMetric<Mass> = massTotal { it.thiamin }
        val TOTAL_CARBOHYDRATE_TOTAL: AggregateMetric<Mass> = massTotal { it.totalCarbohydrate }
        val TOTAL_FAT_TOTAL: AggregateMetric<Mass> = massTotal { it.totalFat }
        val TRANS_FAT_TOTAL: AggregateMetric<Mass> = massTotal { it.transFat }
        val UNSATURATED_FAT_TOTAL: AggregateMetric<Mass> = massTotal { it.unsaturatedFat }
        val VITAMIN_A_TOTAL: AggregateMetric<Mass> = massTotal { it.vitaminA }
        val VITAMIN_B12_TOTAL: AggregateMetric<Mass> = massTotal { it.vitaminB12 }
        val VITAMIN_B6_TOTAL: AggregateMetric<Mass> = massTotal { it.vitaminB6 }
        val VITAMIN_C_TOTAL: AggregateMetric<Mass> = massTotal { it.vitaminC }
        val VITAMIN_D_TOTAL: AggregateMetric<Mass> = massTotal { it.vitaminD }
        val VITAMIN_E_TOTAL: AggregateMetric<Mass> = massTotal { it.vitaminE }
        val VITAMIN_K_TOTAL: AggregateMetric<Mass> = massTotal { it.vitaminK }
        val ZINC_TOTAL: AggregateMetric<Mass> = massTotal { it.zinc }
    }
}
