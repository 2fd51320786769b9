// Stand-in for the home_widget Flutter plugin (pub.dev, not served): the Dart side writes the
// widget data into the SharedPreferences file that getData opens.
package es.antonborri.home_widget

import android.content.Context
import android.content.SharedPreferences

class HomeWidgetPlugin {
    companion object {
        const val PREFERENCES = "HomeWidgetPreferences"

        fun getData(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    }
}
