/*
 * Fills the shared preferences that the home_widget plugin hands out with one day of nutrient
 * data, under the keys the Dart side writes, so widget code can run without Flutter writing it
 * first. Callers pass JSON maps of consumed and target amounts keyed by nutrient code, usually
 * dated through dateDaysAgo.
 */
package com.raltalin.diet.example

import android.content.Context
import es.antonborri.home_widget.HomeWidgetPlugin
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Writes a day of widget data where the Dart side writes it through home_widget. */
object HomeWidgetData {
    /**
     * Month and day have no leading zero under this pattern, and 24L keeps the product a Long, so
     * a large day count cannot overflow Int.
     */
    fun dateDaysAgo(days: Int): String = SimpleDateFormat("yyyy-M-d", Locale.getDefault())
        .format(Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000))

    fun write(
        context: Context,
        date: String,
        consumedToday: String,
        targetsToday: String,
        consumedTomorrow: String = "{}",
        targetsTomorrow: String = "{}",
    ) {
        // commit writes at once, so a widget update that follows reads this data.
        HomeWidgetPlugin.getData(context).edit()
            .putString("dataDate", date)
            .putString("nutrientNames", """{"k":"Calories","p":"Protein","f":"Fat","c":"Carbs","291":"Fiber"}""")
            .putString("nutrientConsumedToday", consumedToday)
            .putString("nutrientTargetsToday", targetsToday)
            .putString("nutrientConsumedTomorrow", consumedTomorrow)
            .putString("nutrientTargetsTomorrow", targetsTomorrow)
            .putBoolean("showOverages", false)
            .commit()
    }
}
