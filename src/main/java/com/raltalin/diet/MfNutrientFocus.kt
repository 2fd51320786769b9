package com.raltalin.diet

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

/**
 * Implementation of App Widget functionality.
 */
class MfNutrientFocus : AppWidgetProvider() {
    /**
     * Each widget gets fresh views with its own size rules applied before the push, so instances
     * of different sizes render independently.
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
     * Called on resize. The views are rebuilt from the layout so visibility and text size follow
     * the new bounds.
     */
    override fun onAppWidgetOptionsChanged(context: Context,appWidgetManager: AppWidgetManager,
        appWidgetId: Int, newOptions: Bundle) {
        val views = RemoteViews(context.packageName, R.layout.mf_nutrient_focus)
        resizeWidget(newOptions, views)
        updateAppWidget(context, appWidgetManager, appWidgetId, views)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            deleteTitlePref(context, appWidgetId)
        }
    }
    /**
     * Bounds are in dp. A missing key reads as 0, which hides both sections and picks the small
     * text size.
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
        // This depends only on height and is independent of the nutrient-details check above.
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
