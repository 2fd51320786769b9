/*
 * Exercises the classic nutrient focus and shortcut home screen widgets under Robolectric, using
 * the Launcher test helper and the LauncherAppWidgetManager shadow. bind places a widget at a
 * size, update renders it, and resize and delete change or remove it. text, view and tap read back
 * what the placed widget shows and what a tap would launch. Each test first writes consumed and
 * target maps for a date through HomeWidgetData, so every rendered number can be traced by hand.
 * The configure activity is driven the same way, and its saved choice is checked in the widget's
 * own preferences file.
 */
package com.raltalin.diet

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.raltalin.diet.example.HomeWidgetData
import com.raltalin.diet.example.Launcher
import com.raltalin.diet.example.LauncherAppWidgetManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherAppWidgetManager::class])
class ClassicWidgetsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val launcher = Launcher(context)

    /**
     * Binds a focus widget at the given size and renders it once. A test that changes data
     * afterwards must call update or resize itself before reading the widget again.
     */
    private fun placeFocus(width: Int = 200, height: Int = 200): Int {
        val id = launcher.bind(MfNutrientFocus::class.java, width, height)
        launcher.update(MfNutrientFocus::class.java, id)
        return id
    }

    /**
     * Joins the five text views in layout order (label, percent, consumed, remaining, target) with
     * " | ", so one assertion checks the whole widget.
     */
    private fun shown(id: Int) = listOf(
        R.id.appwidget_text, R.id.percent_consumed, R.id.nutrient_consumed,
        R.id.nutrient_remaining, R.id.nutrient_target
    ).joinToString(" | ") { launcher.text(id, it) }

    private fun progress(id: Int) = launcher.view(id).findViewById<ProgressBar>(R.id.progressBar)!!.progress

    private fun visibility(id: Int, viewId: Int) = launcher.view(id).findViewById<View>(viewId)!!.visibility

    @Test
    fun focusWidgetShowsTodaysNutrientAndOpensTheApp() {
        // 1520.4 of 2000 is 0.7602, shown as 76%. Consumed rounds to 1520, and remaining is 2000 −
        // 1520 = 480. The key "k" is labelled Calories.
        HomeWidgetData.write(context, HomeWidgetData.dateDaysAgo(0), """{"k":1520.4}""", """{"k":2000}""")
        val id = placeFocus()
        assertEquals("Calories | 76% | 1520 | 480 | 2000", shown(id))
        assertEquals(76, progress(id))
        // Tapping the container yields an intent aimed at MainActivity.
        assertEquals(MainActivity::class.java.name, launcher.tap(id, R.id.focus_container)!!.component!!.className)
    }

    @Test
    fun focusWidgetReadsTomorrowMapsADayLaterAndDashesOtherwise() {
        // Data stamped yesterday is read through its tomorrow maps, so today shows 500 of 1000:
        // 50% with 500 left.
        HomeWidgetData.write(
            context, HomeWidgetData.dateDaysAgo(1), """{"k":100}""", """{"k":200}""",
            consumedTomorrow = """{"k":500}""", targetsTomorrow = """{"k":1000}""",
        )
        val id = placeFocus()
        assertEquals("Calories | 50% | 500 | 500 | 1000", shown(id))

        // Data two days old fits neither map, so the numbers become dashes and progress drops to
        // 0, while the label still comes from the stored key.
        HomeWidgetData.write(context, HomeWidgetData.dateDaysAgo(2), """{"k":100}""", """{"k":200}""")
        launcher.update(MfNutrientFocus::class.java, id)
        assertEquals("Calories | 0% | -- | -- | --", shown(id))
        assertEquals(0, progress(id))

        // With the home_widget store emptied, no nutrient is known, so the label falls back to
        // "Nutrient".
        es.antonborri.home_widget.HomeWidgetPlugin.getData(context).edit().clear().commit()
        launcher.update(MfNutrientFocus::class.java, id)
        assertEquals("Nutrient | 0% | -- | -- | --", shown(id))
    }

    @Test
    fun focusWidgetCapsOveragesRoundsTextAndTruncatesProgress() {
        val today = HomeWidgetData.dateDaysAgo(0)
        // Over target, percent and remaining are capped: 2500 of 2000 shows 100% and 0 left, not
        // 125% and −500.
        HomeWidgetData.write(context, today, """{"k":2500}""", """{"k":2000}""")
        val id = placeFocus()
        assertEquals("Calories | 100% | 2500 | 0 | 2000", shown(id))

        // A zero target with 40 consumed still reads 100% and 0 left.
        HomeWidgetData.write(context, today, """{"k":40}""", """{"k":0}""")
        launcher.update(MfNutrientFocus::class.java, id)
        assertEquals("Calories | 100% | 40 | 0 | 0", shown(id))

        // 996 of 1000 is 99.6%. The text rounds it to 100%, while the progress bar truncates it to
        // 99.
        HomeWidgetData.write(context, today, """{"k":996}""", """{"k":1000}""")
        launcher.update(MfNutrientFocus::class.java, id)
        assertEquals("Calories | 100% | 996 | 4 | 1000", shown(id))
        assertEquals(99, progress(id))
    }

    @Test
    fun focusWidgetShowsSectionsBySize() {
        HomeWidgetData.write(context, HomeWidgetData.dateDaysAgo(0), """{"k":1}""", """{"k":2}""")
        // At 100×100 both detail sections are gone and the percent is 32sp. Dividing textSize by
        // scaledDensity turns the pixel size back into sp.
        val id = placeFocus(100, 100)
        assertEquals(View.GONE, visibility(id, R.id.nutrient_details))
        assertEquals(View.GONE, visibility(id, R.id.target_details))
        val percent = { launcher.view(id).findViewById<TextView>(R.id.percent_consumed)!!.textSize / context.resources.displayMetrics.scaledDensity }
        assertEquals(32f, percent())

        // Resizing to 151×156 shows both detail sections.
        launcher.resize(MfNutrientFocus::class.java, id, 151, 156)
        assertEquals(View.VISIBLE, visibility(id, R.id.nutrient_details))
        assertEquals(View.VISIBLE, visibility(id, R.id.target_details))

        // A width of 99 hides them again even at height 150, and the percent shrinks to 18sp. 1 of
        // 2 still reads 50% with 1 left.
        launcher.resize(MfNutrientFocus::class.java, id, 99, 150)
        assertEquals(View.GONE, visibility(id, R.id.nutrient_details))
        assertEquals(View.GONE, visibility(id, R.id.target_details))
        assertEquals(18f, percent())
        assertEquals("Calories | 50% | 1 | 1 | 2", shown(id))
    }

    @Test
    fun configureScreenSavesThePickedNutrientAndRemovingTheWidgetDropsIt() {
        HomeWidgetData.write(context, HomeWidgetData.dateDaysAgo(0), """{"p":30}""", """{"p":120}""")
        val id = launcher.bind(MfNutrientFocus::class.java, 200, 200)
        val activity = launcher.configure(MfNutrientFocusConfigureActivity::class.java, id).get()
        val group = activity.findViewById<ViewGroup>(R.id.inner_layout)!!.getChildAt(0) as RadioGroup
        // The radio group holds one button per entry of nutrients, each tagged with its nutrient
        // key.
        assertEquals(nutrients.size, group.childCount)
        val protein = (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.single { it.tag == "p" }
        assertEquals("Protein", protein.text)
        protein.isChecked = true
        // Clicking add saves the checked tag, finishes with RESULT_OK and the widget id, and
        // renders the widget: 30 of 120 protein is 25%, with 90 left.
        activity.findViewById<View>(R.id.add_button)!!.performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertEquals("Protein | 25% | 30 | 90 | 120", shown(id))

        // The choice lives in a preferences file named after the widget class, under "appwidget_"
        // plus the widget id, and deleting the widget removes it.
        val prefs = context.getSharedPreferences("com.raltalin.diet.MfNutrientFocus", 0)
        assertEquals("p", prefs.getString("appwidget_$id", null))
        launcher.delete(MfNutrientFocus::class.java, id)
        assertNull(prefs.getString("appwidget_$id", null))
    }

    @Test
    fun configureScreenWithoutWidgetIdFinishesCancelled() {
        // Launched with no widget id, the configure activity finishes at once with
        // RESULT_CANCELED.
        val activity = launcher.configure(MfNutrientFocusConfigureActivity::class.java, null).get()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun shortcutsLaunchTheirMessagesAndShowRowsBySize() {
        // At 300×120 the shortcut row and the food icon stay hidden. One more unit in each
        // direction, 301×121, shows them.
        val id = launcher.bind(MfShortcuts::class.java, 300, 120)
        launcher.update(MfShortcuts::class.java, id)
        assertEquals(View.GONE, visibility(id, R.id.mf_shortcut_buttons))
        assertEquals(View.GONE, visibility(id, R.id.icon_food))

        launcher.resize(MfShortcuts::class.java, id, 301, 121)
        assertEquals(View.VISIBLE, visibility(id, R.id.mf_shortcut_buttons))
        assertEquals(View.VISIBLE, visibility(id, R.id.icon_food))
        val messages = mapOf(
            R.id.icon_weight to "openWeightEditor", R.id.icon_barcode to "openBarcode",
            R.id.search_launcher to "openSearch", R.id.icon_food to "openFoodLog", R.id.icon_home to "openDashboard",
        )
        // Each shortcut opens MainActivity with the home_widget launch action and an mfwidgets URI
        // whose message names what the app should open.
        for ((view, message) in messages) {
            val intent = launcher.tap(id, view)!!
            assertEquals(MainActivity::class.java.name, intent.component!!.className)
            assertEquals("es.antonborri.home_widget.action.LAUNCH", intent.action)
            assertEquals("mfwidgets://message?message=$message", intent.data.toString())
        }
    }
}
