package com.raltalin.diet.example

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import com.raltalin.diet.MainActivity
import com.raltalin.diet.MfNutrientFocus
import com.raltalin.diet.MfNutrientFocusConfigureActivity
import com.raltalin.diet.MfShortcuts
import com.raltalin.diet.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start: runs the app in its host, Robolectric, doing the launcher's and the Dart side's part.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherAppWidgetManager::class])
class Start {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("MainActivity started: ${main.javaClass.name}")

        HomeWidgetData.write(
            context, HomeWidgetData.dateDaysAgo(0),
            """{"k":1520.4,"p":85.6,"f":40,"c":180,"291":12}""",
            """{"k":2000,"p":120,"f":70,"c":250,"291":30}""",
        )
        val launcher = Launcher(context)

        val focus = launcher.bind(MfNutrientFocus::class.java, 180, 180)
        val configure = launcher.configure(MfNutrientFocusConfigureActivity::class.java, focus).get()
        val group = configure.findViewById<ViewGroup>(R.id.inner_layout)!!.getChildAt(0) as RadioGroup
        val protein = (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.first { it.tag == "p" }
        protein.isChecked = true
        configure.findViewById<View>(R.id.add_button)!!.performClick()
        val ok = shadowOf(configure).resultCode == Activity.RESULT_OK
        println("Configure screen: ${group.childCount} nutrients, picked '${protein.text}', result ${if (ok) "OK" else "CANCELED"}")
        launcher.update(MfNutrientFocus::class.java, focus)
        println(
            "MfNutrientFocus #$focus: ${launcher.text(focus, R.id.appwidget_text)} " +
                "${launcher.text(focus, R.id.percent_consumed)}, consumed ${launcher.text(focus, R.id.nutrient_consumed)}, " +
                "remaining ${launcher.text(focus, R.id.nutrient_remaining)}, target ${launcher.text(focus, R.id.nutrient_target)}"
        )
        println("  tap -> ${launcher.tap(focus, R.id.focus_container)}")

        val shortcuts = launcher.bind(MfShortcuts::class.java, 320, 180)
        launcher.update(MfShortcuts::class.java, shortcuts)
        for (icon in listOf(R.id.search_launcher, R.id.icon_weight, R.id.icon_barcode, R.id.icon_food, R.id.icon_home)) {
            println("MfShortcuts #$shortcuts ${context.resources.getResourceEntryName(icon)} -> ${launcher.tap(shortcuts, icon)?.data}")
        }
    }
}
