// Stand-in for the home_widget plugin's Glance support (pub.dev, not served): the widget state is
// the HomeWidgetPreferences file the Dart side writes.
package es.antonborri.home_widget

import android.content.Context
import android.content.SharedPreferences
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.state.GlanceStateDefinition

class HomeWidgetGlanceState(val preferences: SharedPreferences)

class HomeWidgetGlanceStateDefinition : GlanceStateDefinition<HomeWidgetGlanceState> {
    override fun getState(context: Context, glanceId: GlanceId) = HomeWidgetGlanceState(HomeWidgetPlugin.getData(context))
}

abstract class HomeWidgetGlanceWidgetReceiver<T : GlanceAppWidget> : GlanceAppWidgetReceiver() {
    abstract override val glanceAppWidget: T
}
