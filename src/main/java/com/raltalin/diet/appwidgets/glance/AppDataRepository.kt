package com.raltalin.diet.appwidgets.glance

import android.content.SharedPreferences
import com.google.gson.Gson
import com.raltalin.diet.enums.NutrientsEnum
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppDataRepository(
    val widgetDataPrefs: SharedPreferences
) {
    private var date: Date? = null
    private val dateFormatter = SimpleDateFormat("yyyy-M-d", Locale.getDefault())
    private lateinit var consumedMap: Map<String, Double>
    private lateinit var targetsMap: Map<String, Double>

    init {
        init()
    }

    /**
     * Every early return still assigns both maps, because lateinit properties would throw on first
     * read otherwise.
     */
    private fun init() {
        // Get the data date
        val dataDate = widgetDataPrefs.getString("dataDate", null)
        if (dataDate == null) {
            consumedMap = mapOf()
            targetsMap = mapOf()
            return
        }
        // A stored date that cannot be parsed is handled like a missing one: empty maps and a null
        // date.
        val dataLocalDate = dateFormatter.parse(dataDate)
        if (dataLocalDate == null) {
            consumedMap = mapOf()
            targetsMap = mapOf()
            return
        }
        // How many days is that from today
        val today = Date()
        // Formatting then reparsing truncates both dates to local midnight, so only whole days are
        // compared.
        val todayLocalDate = dateFormatter.parse(dateFormatter.format(today))!!
        val dateDate = dateFormatter.parse(dateFormatter.format(dataLocalDate))!!
        val differenceMillis = dateDate.time - todayLocalDate.time
        // The millisecond gap rounded to whole days, e.g. one day ahead gives 86,400,000 /
        // 86,400,000 = 1, and a 23 or 25 hour day at a clock change still counts as one.
        val daysDifference = Math.round(differenceMillis / (24.0 * 60 * 60 * 1000)).toInt()
        // As in the classic widget, only today's data or yesterday's "tomorrow" maps are current;
        // older data is handled like a missing date.
        if (daysDifference != 0 && daysDifference != -1) {
            consumedMap = mapOf()
            targetsMap = mapOf()
            return
        }
        date = dataLocalDate
        // Choose the correct consumed and target data
        val consumedKey = if (daysDifference == 0) "nutrientConsumedToday" else "nutrientConsumedTomorrow"
        val targetsKey = if (daysDifference == 0) "nutrientTargetsToday" else "nutrientTargetsTomorrow"
        val consumedMapJson = widgetDataPrefs.getString(consumedKey, null)
        val consumedMap: Map<String, Double>? = if (consumedMapJson == null)
            null
        else {
            // The TypeToken subclass keeps the generic Map<String, Double> type that erasure would
            // otherwise lose.
            Gson().fromJson(
                consumedMapJson,
                ConsumedMapTypeToken().type
            )
        }
        this.consumedMap = consumedMap ?: mapOf()
        val targetsMapJson = widgetDataPrefs.getString(targetsKey, null)
        val targetsMap: Map<String, Double>? = if (targetsMapJson == null)
            null
        else {
            Gson().fromJson(
                targetsMapJson,
                TargetsMapTypeToken().type
            )
        }
        this.targetsMap = targetsMap ?: mapOf()
    }

    fun getNutrientTargetData(nutrient: NutrientsEnum): NutrientTargetData {
        // Nutrients absent from either map read as 0.0 rather than failing.
        val consumed = consumedMap[nutrient.shortCode] ?: 0.0
        val target = targetsMap[nutrient.shortCode] ?: 0.0
        return NutrientTargetData(
            date = date,
            nutrient = nutrient,
            nutrientUnit = nutrient.defaultUnit,
            consumed = consumed,
            target = target
        )
    }

    fun getUserPreferences(): UserPreferences {
        val showOverages = widgetDataPrefs.getBoolean("showOverages", false)
        return UserPreferences(
            showOverages = showOverages
        )
    }
}
