package com.raltalin.diet.example

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.ComposeView
import androidx.compose.ui.UiNode
import android.widget.RemoteViews
import android.widget.TextView
import androidx.glance.GlanceNode
import androidx.glance.appwidget.GlanceAppWidget
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * Plays the launcher's part under Robolectric: binds widget ids to the app's providers, starts
 * their configure screens, sends the update, resize and delete broadcasts, and reads the views.
 */
class Launcher(private val context: Context) {
    val manager: AppWidgetManager = AppWidgetManager.getInstance(context)
    private var nextId = 1

    fun bind(provider: Class<out AppWidgetProvider>, widthDp: Int, heightDp: Int): Int {
        val id = nextId++
        shadowOf(manager).bindAppWidgetId(id, ComponentName(context, provider))
        manager.updateAppWidgetOptions(id, sizeOptions(widthDp, heightDp))
        return id
    }

    fun <T : Activity> configure(activity: Class<T>, id: Int?): ActivityController<T> {
        val intent = Intent(context, activity)
        if (id != null) intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        return Robolectric.buildActivity(activity, intent).setup()
    }

    fun update(provider: Class<out AppWidgetProvider>, id: Int) = broadcast(
        provider, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
    )

    fun resize(provider: Class<out AppWidgetProvider>, id: Int, widthDp: Int, heightDp: Int) {
        val options = sizeOptions(widthDp, heightDp)
        manager.updateAppWidgetOptions(id, options)
        broadcast(
            provider, Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options)
        )
    }

    fun delete(provider: Class<out AppWidgetProvider>, id: Int) = broadcast(
        provider, Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
    )

    fun view(id: Int): View = shadowOf(manager).getViewFor(id)

    /** What a Glance widget shows: the tree it rendered last. */
    fun glance(id: Int): GlanceNode = GlanceAppWidget.lastRendered(context, id) ?: error("Widget $id rendered nothing")

    /** Taps the Glance node and answers the intent the tap started. */
    fun tap(id: Int, node: GlanceNode): Intent? {
        node.click(context, glance(id))
        idle()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    fun text(id: Int, viewId: Int): String = view(id).findViewById<TextView>(viewId)!!.text.toString()

    /** Taps the view and answers the intent the tap started. */
    fun tap(id: Int, viewId: Int): Intent? {
        view(id).findViewById<View>(viewId)!!.performClick()
        idle()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    /** What a Compose screen shows: the tree its activity composed. */
    fun screen(activity: Activity): UiNode =
        (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView).root

    /** Taps the first node showing the text on the activity's screen, as a user would. */
    fun tap(activity: Activity, text: String) {
        val root = screen(activity)
        check(root.findText(text)?.click(root) == true) { "Nothing to tap shows \"$text\"" }
        idle()
    }

    /** Runs the main thread until the widget shows the text, as after a save that updates it. */
    fun awaitGlance(id: Int, text: String): GlanceNode {
        val end = System.currentTimeMillis() + 10_000
        while (GlanceAppWidget.lastRendered(context, id)?.texts()?.contains(text) != true && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        return glance(id)
    }

    /** Delivers the broadcast to the provider alone, as the system does for an explicit intent. */
    private fun broadcast(provider: Class<out AppWidgetProvider>, intent: Intent) {
        provider.getDeclaredConstructor().newInstance()
            .onReceive(context, intent.setComponent(ComponentName(context, provider)))
        idle()
    }

    private fun sizeOptions(widthDp: Int, heightDp: Int) = Bundle().apply {
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp)
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp)
    }

    companion object {
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** Plays the user on the system's permission dialog that [activity] opened: grants all it asked. */
        fun grantRequestedPermissions(activity: Activity) {
            val asked = shadowOf(activity).lastRequestedPermission ?: return
            shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
            val granted = IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted)
            idle()
        }
    }
}

/** A launcher applies a partial update onto the views it shows. */
@Implements(AppWidgetManager::class)
class LauncherAppWidgetManager : ShadowAppWidgetManager() {
    @Implementation
    protected fun partiallyUpdateAppWidget(appWidgetId: Int, views: RemoteViews) {
        views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId))
    }
}
