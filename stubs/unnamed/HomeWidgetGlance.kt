// Stand-in for the home_widget plugin's Glance support (pub.dev, not served), in the package the
// widgets import: the widget state is the HomeWidgetPreferences file the Dart side writes.
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.state.GlanceStateDefinition
import es.antonborri.home_widget.HomeWidgetPlugin

class HomeWidgetGlanceState(val preferences: SharedPreferences)

class HomeWidgetGlanceStateDefinition : GlanceStateDefinition<HomeWidgetGlanceState> {
    override fun getState(context: Context, glanceId: GlanceId) = HomeWidgetGlanceState(HomeWidgetPlugin.getData(context))
}

abstract class HomeWidgetGlanceWidgetReceiver<T : GlanceAppWidget> : GlanceAppWidgetReceiver() {
    abstract override val glanceAppWidget: T
}
