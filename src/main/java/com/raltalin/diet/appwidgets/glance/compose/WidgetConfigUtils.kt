/*
 * Completes a Glance widget configuration activity. onSave writes the chosen enum settings to the
 * widget's shared preferences, asks the widget to redraw, and returns RESULT_OK with the widget id
 * to the host. The preferences are bound to the GlanceId at construction, so the saves and the
 * update target the same widget. Saving has to come before launchGlanceWidget, because that call
 * finishes the activity.
 */
package com.raltalin.diet.appwidgets.glance.compose

import android.app.Activity.RESULT_OK
import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import com.raltalin.diet.appwidgets.glance.Key
import com.raltalin.diet.appwidgets.glance.SharedPrefUtils
import com.raltalin.diet.appwidgets.glance.newSharedPrefUtils
import com.raltalin.diet.enums.ISerializable
import kotlinx.coroutines.launch

class WidgetConfigUtils(
    private val activity: ComponentActivity,
    private val widget: GlanceAppWidget,
    private val id: GlanceId,
    private val appWidgetId: Int,
) {
    private val sharedPrefUtils: SharedPrefUtils = newSharedPrefUtils(activity, id)

    fun launchGlanceWidget() {
        // The update is launched without waiting for it, so the activity sets its result and
        // finishes while the redraw may still be running.
        scope.launch {
            widget.update(activity, id)
        }

        // The host reads EXTRA_APPWIDGET_ID from this result; together with RESULT_OK it tells the
        // host to keep the newly placed widget.
        val resultValue = Intent()
        resultValue.putExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId
        )

        activity.setResult(RESULT_OK, resultValue)
        activity.finish()
    }

    /**
     * Three lists let one call save keys of up to three different enum types; unused lists default
     * to empty.
     */
    fun <T, P, V> saveEnums(
        itemsToSave: Iterable<Pair<T, Key<T>>>,
        itemsToSave2: Iterable<Pair<P, Key<P>>> = emptyList(),
        itemsToSave3: Iterable<Pair<V, Key<V>>> = emptyList(),
    ) where T : Enum<T>, T : ISerializable<T>,
            P : Enum<P>, P : ISerializable<P>,
            V : Enum<V>, V : ISerializable<V> {
        itemsToSave.forEach { sharedPrefUtils.save(it.second, it.first) }
        itemsToSave2.forEach { sharedPrefUtils.save(it.second, it.first) }
        itemsToSave3.forEach { sharedPrefUtils.save(it.second, it.first) }
    }

    fun <T, P, V> onSave(
        itemsToSave: Iterable<Pair<T, Key<T>>>,
        itemsToSave2: Iterable<Pair<P, Key<P>>> = emptyList(),
        itemsToSave3: Iterable<Pair<V, Key<V>>> = emptyList(),
    ) where T : Enum<T>, T : ISerializable<T>,
            P : Enum<P>, P : ISerializable<P>,
            V : Enum<V>, V : ISerializable<V> {
        saveEnums(itemsToSave, itemsToSave2, itemsToSave3)
        launchGlanceWidget()
    }
}
