/*
 * Drives a home screen widget that shows one nutrient's progress: the percent of its target
 * consumed, the consumed, remaining and target amounts, and a progress bar. onUpdate and
 * onAppWidgetOptionsChanged build RemoteViews, let resizeWidget show or hide sections and pick a
 * text size from the host's reported minimum size, then pass those views to updateAppWidget to
 * fill in values. updateAppWidget takes the nutrient id from the widget's saved preference. It
 * reads the figures from HomeWidgetPlugin data: JSON maps keyed by nutrient id, plus a dataDate
 * string. onDeleted clears that saved preference.
 */
package com.raltalin.diet

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.antonborri.home_widget.HomeWidgetPlugin
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Implementation of App Widget functionality.
 */
class MfNutrientFocus : AppWidgetProvider() {
    /**
     * Each id gets its own fresh RemoteViews, resized before filling, so one updateAppWidget call
     * carries both the visibility choices and the values.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {

        for (appWidgetId in appWidgetIds) {
            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
            val views = RemoteViews(context.packageName, R.layout.mf_nutrient_focus)
            resizeWidget(options, views)
            updateAppWidget(context, appWidgetManager, appWidgetId, views)
        }
    }
    /**
     * Runs when the widget is resized. The views are rebuilt and filled again, not only resized,
     * so the update sent to the host still holds the nutrient figures.
     */
    override fun onAppWidgetOptionsChanged(context: Context,appWidgetManager: AppWidgetManager,
        appWidgetId: Int, newOptions: Bundle) {
        val views = RemoteViews(context.packageName, R.layout.mf_nutrient_focus)
        resizeWidget(newOptions, views)
        updateAppWidget(context, appWidgetManager, appWidgetId, views)
    }

    /**
     * Drops the saved nutrient choice for each removed widget so its per-id preference key does
     * not outlive it.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            deleteTitlePref(context, appWidgetId)
        }
    }
    /**
     * Bundle.getInt gives 0 for a missing key, so with no size information both detail sections
     * are hidden and 18sp text is used. Example: 160x130 shows nutrient_details, hides
     * target_details (130 is not over 155) and uses 32sp.
     */
    private fun resizeWidget(appWidgetOptions: Bundle, views: RemoteViews) {
        val minWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val minHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        // Show the detail sections only when the widget is large enough
        if (minHeight > 120 && minWidth > 150) {
            views.setViewVisibility(R.id.nutrient_details,View.VISIBLE)
        }
        else{
            views.setViewVisibility(R.id.nutrient_details,View.GONE)
        }
        // Depends on height alone, so a narrow but tall widget can show targets while
        // nutrient_details stays hidden.
        if (minHeight > 155) {
            views.setViewVisibility(R.id.target_details,View.VISIBLE)
        }
        else{
            views.setViewVisibility(R.id.target_details,View.GONE)
        }
        if (minWidth < 100) {
            views.setTextViewTextSize(R.id.percent_consumed, TypedValue.COMPLEX_UNIT_SP, 18f)
        }
        else{
            views.setTextViewTextSize(R.id.percent_consumed, TypedValue.COMPLEX_UNIT_SP, 32f)
        }
    }

}

/**
 * When no views are passed, fresh views are built with no resize applied, so the layout's default
 * visibility stays until the next options change.
 */
internal fun updateAppWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int,
    remoteViewsProvided: RemoteViews? = null // Optional RemoteViews parameter
) {
    val nutrientId = loadTitlePref(context, appWidgetId)

    val widgetData = HomeWidgetPlugin.getData(context)
    val dataDateString = widgetData.getString("dataDate", null)
    val currentDate = Date()
    val dateFormat = SimpleDateFormat("yyyy-M-d", Locale.getDefault())
    var widgetPercentConsumed = "0%"
    var widgetConsumedNumber = "--"
    var widgetRemainingNumber = "--"
    var widgetTargetNumber = "--"

    var dataDate: Date? = null
    if (dataDateString != null) {
        dataDate = dateFormat.parse(dataDateString)
    }
    // Formatting and reparsing today cuts it to local midnight, so subtracting two midnights gives
    // whole days. Example: data dated the day before gives about -86,400,000 ms, which rounds to
    // -1.
    val currentDateString = dateFormat.format(currentDate)
    val currentDateTimeObj = dateFormat.parse(currentDateString)

    var dataDateTimeObj: Date? = null
    if (dataDate != null) {
        dataDateTimeObj = dateFormat.parse(dateFormat.format(dataDate))
    }
    var differenceInMilliseconds: Long? = null
    if (dataDateTimeObj!= null) {
        differenceInMilliseconds = dataDateTimeObj.time - currentDateTimeObj.time
    }
    var differenceInDays: Int? = null
    if (differenceInMilliseconds != null) {
        // Rounded to whole days, so a 23 or 25 hour day at a clock change still counts as one. 0
        // selects the Today maps, and -1 (data date one day before today) selects the Tomorrow maps.
        differenceInDays = Math.round(differenceInMilliseconds / (1000.0 * 60 * 60 * 24)).toInt()
    }

    val gson = Gson()


    val nutrientNamesJson = widgetData.getString("nutrientNames", null)
    // Without stored names the map holds only an "Error" key, so a real nutrient id finds nothing
    // and the title falls back to "Nutrient".
    val nutrientNames: Map<String, String> = if (nutrientNamesJson != null) {
        gson.fromJson(nutrientNamesJson, object : TypeToken<Map<String, String>>() {}.type)
    } else {
        mapOf("Error" to "Error")
    }

    val nutrientName = nutrientNames[nutrientId] ?: "Nutrient"
    // Both stay 0.0 unless the data is dated today or the day before, and the display values below
    // are then left as placeholders.
    var nutrientTarget: Double? = 0.0
    var nutrientConsumed: Double? = 0.0
    if (differenceInDays == 0) {
        val nutrientConsumedJson = widgetData.getString("nutrientConsumedToday", null)
        val nutrientConsumedToday: Map<String, Double> = if (nutrientConsumedJson != null) {
            gson.fromJson(nutrientConsumedJson, object : TypeToken<Map<String, Double>>() {}.type)
        } else {
            mapOf("Error" to 0.0)
        }

        val nutrientTargetsJson = widgetData.getString("nutrientTargetsToday", null)
        val nutrientTargetsToday: Map<String, Double> = if (nutrientTargetsJson != null) {
            gson.fromJson(nutrientTargetsJson, object : TypeToken<Map<String, Double>>() {}.type)
        } else {
            mapOf("Error" to 0.0)
        }
        nutrientConsumed = nutrientConsumedToday[nutrientId] ?: 0.0
        nutrientTarget = nutrientTargetsToday[nutrientId] ?: 0.0
    }
    else if (differenceInDays == -1) {

        val nutrientConsumedTomorrowJson = widgetData.getString("nutrientConsumedTomorrow", null)
        val nutrientConsumedTomorrow: Map<String, Double> = if (nutrientConsumedTomorrowJson != null) {
            gson.fromJson(nutrientConsumedTomorrowJson, object : TypeToken<Map<String, Double>>() {}.type)
        } else {
            mapOf("Error" to 0.0)
        }


        val nutrientTargetsTomorrowJson = widgetData.getString("nutrientTargetsTomorrow", null)
        val nutrientTargetsTomorrow: Map<String, Double> = if (nutrientTargetsTomorrowJson != null) {
            gson.fromJson(nutrientTargetsTomorrowJson, object : TypeToken<Map<String, Double>>() {}.type)
        } else {
            mapOf("Error" to 0.0)
        }

        nutrientConsumed = nutrientConsumedTomorrow[nutrientId] ?: 0.0
        nutrientTarget = nutrientTargetsTomorrow[nutrientId] ?: 0.0
    }
    // Clamped at zero once intake passes the target: target 2000, consumed 2300 gives 0 remaining.
    var differenceNetNutrient = Math.max(0.0,nutrientTarget!!-nutrientConsumed!!);


    // A zero target counts as fully consumed rather than dividing by zero. Otherwise the ratio is
    // capped at 1.0: consumed 1500 of 2000 gives 0.75, shown as "75%".
    var percentConsumed = 1.0
    if (nutrientTarget!! != 0.0) {
        percentConsumed = (Math.min(1.0,(nutrientConsumed!!/nutrientTarget!!)))
    }


    // Only current data replaces the "--" placeholders and "0%".
    if ((differenceInDays == 0) || (differenceInDays == -1)) {
        widgetPercentConsumed = "${(100*percentConsumed).roundToInt()}%"
        widgetConsumedNumber = "${nutrientConsumed!!.roundToInt()}"
        widgetRemainingNumber = "${differenceNetNutrient.roundToInt()}"
        widgetTargetNumber = "${nutrientTarget!!.roundToInt()}"
    }

    val views = remoteViewsProvided ?: RemoteViews(context.packageName, R.layout.mf_nutrient_focus)
    views.setTextViewText(R.id.appwidget_text, nutrientName)
    views.setTextViewText(R.id.percent_consumed, widgetPercentConsumed)
    views.setTextViewText(R.id.nutrient_consumed, widgetConsumedNumber)
    views.setTextViewText(R.id.nutrient_remaining, widgetRemainingNumber)
    views.setTextViewText(R.id.nutrient_target, widgetTargetNumber)

    var progressValue = 0
    if ((differenceInDays == 0) || (differenceInDays == -1)) {
        // toInt truncates while the label rounds: 0.746 shows "75%" but sets the bar to 74.
        progressValue = (percentConsumed * 100).toInt()
    }
    views.setInt(R.id.progressBar, "setProgress", progressValue)


    // Pending intent for opening the app
    val openAppIntent = Intent(context, MainActivity::class.java).apply {
    }

    // On Android 12 (S) and later a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
    // passed there and no flag on older versions.
    val pendingIntent = PendingIntent.getActivity(
        context, 0, openAppIntent,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0
    )

    // A tap anywhere on the container opens the app.
    views.setOnClickPendingIntent(R.id.focus_container, pendingIntent)

    // Update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views)
}
