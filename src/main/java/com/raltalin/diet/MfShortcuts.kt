/*
 * Turns a home-screen widget into shortcut buttons that open MainActivity with mfwidgets message
 * URIs such as openWeightEditor or openBarcode. onUpdate builds the full layout for each widget
 * id, wiring five click targets and applying size-based visibility. onAppWidgetOptionsChanged
 * reapplies only the visibility rules when the widget is resized. Both paths share resizeWidget,
 * so the size thresholds live in one place.
 */
package com.raltalin.diet

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews
import es.antonborri.home_widget.HomeWidgetLaunchIntent

/**
 * Widget de atalhos.
 */
class MfShortcuts : AppWidgetProvider() {
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // An empty id array leaves every widget untouched. Each id gets its own RemoteViews built
        // from scratch, so no state carries between widgets.
        for (appWidgetId in appWidgetIds) {
            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
            val views = RemoteViews(context.packageName, R.layout.mf_shortcuts)

            // The size rules are applied here as well because the full update below replaces any
            // visibility set earlier by onAppWidgetOptionsChanged.
            resizeWidget(options, views)

            // Peso
            val intentWeight = HomeWidgetLaunchIntent.getActivity(
                context,
                MainActivity::class.java,
                Uri.parse("mfwidgets://message?message=openWeightEditor")
            )
            views.setOnClickPendingIntent(R.id.icon_weight, intentWeight)

            // Barcode
            val intentBarcode = HomeWidgetLaunchIntent.getActivity(
                context,
                MainActivity::class.java,
                Uri.parse("mfwidgets://message?message=openBarcode")
            )
            views.setOnClickPendingIntent(R.id.icon_barcode, intentBarcode)

            // Pesquisar (campo de busca)
            val intentSearch = HomeWidgetLaunchIntent.getActivity(
                context,
                MainActivity::class.java,
                Uri.parse("mfwidgets://message?message=openSearch")
            )
            views.setOnClickPendingIntent(R.id.search_launcher, intentSearch)

            // Botão Meals (Refeições)
            val intentFood = HomeWidgetLaunchIntent.getActivity(
                context,
                MainActivity::class.java,
                Uri.parse("mfwidgets://message?message=openFoodLog")
            )
            views.setOnClickPendingIntent(R.id.icon_food, intentFood)

            // Home (Início)
            val intentHome = HomeWidgetLaunchIntent.getActivity(
                context,
                MainActivity::class.java,
                Uri.parse("mfwidgets://message?message=openDashboard")
            )
            views.setOnClickPendingIntent(R.id.icon_home, intentHome)

            // A full update replaces what the host holds for this id, which is why all five click
            // intents are attached before it.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        val views = RemoteViews(context.packageName, R.layout.mf_shortcuts)
        resizeWidget(newOptions, views)
        // Atualização parcial para manter os cliques já configurados
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views)
    }

    private fun resizeWidget(appWidgetOptions: Bundle, views: RemoteViews) {
        // A missing key reads as 0, which hides both the button row and the food icon. The tests
        // are strict: a minimum height of 120 hides the row while 121 shows it, and a width of 300
        // hides icon_food while 301 shows it.
        val minWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val minHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)

        // Ocultar botões se for muito baixo
        if (minHeight > 120) {
            views.setViewVisibility(R.id.mf_shortcut_buttons, android.view.View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.mf_shortcut_buttons, android.view.View.GONE)
        }
        if (minWidth > 300) {
            views.setViewVisibility(R.id.icon_food, android.view.View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.icon_food, android.view.View.GONE)
        }
    }
}
