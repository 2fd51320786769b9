package com.raltalin.diet.appwidgets.glance

import android.appwidget.AppWidgetManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import com.raltalin.diet.appwidgets.glance.compose.Theme
import com.raltalin.diet.appwidgets.glance.compose.WidgetConfigUtils

/**
 * Shared base for widget configuration screens; subclasses supply Content for the resolved
 * GlanceId.
 */
abstract class BaseConfigureActivity(
    val glanceWidget: GlanceAppWidget,
) : ComponentActivity() {


    @Composable
    abstract fun Content(id: GlanceId)

    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set the result to CANCELED.  This will cause the widget host to cancel out of the widget placement
        // if the user presses the back button.
        setResult(RESULT_CANCELED)

        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // If this activity was started with an intent without an app widget ID, finish.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        // Content is set once appWidgetId is read, so the screen reads and saves that widget's
        // choices.
        setContent {
            Theme {
                ConfigScreen()
            }
        }

        // Back is intercepted so the widget is launched with its configuration instead of being
        // cancelled.
        onBackPressedDispatcher.addCallback(
            owner = this,
            onBackPressedCallback = object : OnBackPressedCallback(enabled = true) {
                override fun handleOnBackPressed() {
                    // The GlanceId is looked up at press time from the ID read in onCreate.
                    WidgetConfigUtils(
                        activity = this@BaseConfigureActivity,
                        widget = glanceWidget,
                        id = GlanceAppWidgetManager(this@BaseConfigureActivity)
                            .getGlanceIdBy(appWidgetId),
                        appWidgetId = appWidgetId
                    ).launchGlanceWidget()
                }
            },
        )
    }

    @Composable
    private fun ConfigScreen() {
        Content(
            id = GlanceAppWidgetManager(this).getGlanceIdBy(appWidgetId),
        )
    }
}
