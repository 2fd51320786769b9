/*
 * Drives each Glance widget's configure activity under Robolectric. A widget is bound through
 * Launcher and its configure screen is launched for that id. The Compose tree is then read through
 * launcher.screen and tapped by label. Launcher.idle runs pending work so the screen has loaded
 * its saved or default picks before it is read. After Save, the test waits for the widget to
 * render text that only the new pick could produce, and then checks the values stored in the
 * per-widget SharedPrefUtils.
 */
package com.raltalin.diet.appwidgets.glance

import android.app.Activity
import android.appwidget.AppWidgetManager
import androidx.glance.appwidget.AppWidgetId
import com.raltalin.diet.appwidgets.glance.focus.progress.BarConfigureActivity
import com.raltalin.diet.appwidgets.glance.focus.progress.BarReceiver
import com.raltalin.diet.appwidgets.glance.multinutrient.MultiNutrientConfigureActivity
import com.raltalin.diet.appwidgets.glance.multinutrient.MultiNutrientReceiver
import com.raltalin.diet.appwidgets.glance.multinutrient.WideMultiNutrientConfigureActivity
import com.raltalin.diet.appwidgets.glance.multinutrient.WideMultiNutrientReceiver
import com.raltalin.diet.appwidgets.glance.shortcut.ShortcutConfigActivity
import com.raltalin.diet.appwidgets.glance.shortcut.ShortcutReceiver
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.enums.NutrientsEnum
import com.raltalin.diet.example.HomeWidgetData
import com.raltalin.diet.example.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConfigureScreensTest {
    private val context = RuntimeEnvironment.getApplication()
    private val launcher = Launcher(context)

    /**
     * Every test reads against today's maps. 1520.4 of 2000 calories gives 76%, and 85.6 of 120
     * protein gives 71%.
     */
    @Before
    fun data() = HomeWidgetData.write(
        context, HomeWidgetData.dateDaysAgo(0),
        """{"k":1520.4,"p":85.6,"f":40,"c":180,"291":12}""",
        """{"k":2000,"p":120,"f":70,"c":250,"291":30}""",
    )

    /**
     * Each text field shows the current pick of one dropdown, in screen order.
     */
    private fun fields(activity: Activity) = launcher.screen(activity).find("TextField").map { it.text }

    /**
     * Whether the user saves or goes back, a configure screen that has an id must finish with
     * RESULT_OK and return the widget id in its result intent.
     */
    private fun assertSavedFor(activity: Activity, id: Int) {
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun focusConfigureShowsDefaultsAndSavesThePicks() {
        val id = launcher.bind(BarReceiver::class.java, 200, 200)
        val activity = launcher.configure(BarConfigureActivity::class.java, id).get()
        Launcher.idle()
        val screen = launcher.screen(activity)
        assertTrue(screen.texts().containsAll(listOf("Configure widget", "Style", "Shortcuts", "First nutrient", "Save")))
        assertEquals(listOf("Search", "Energy (Calories)"), fields(activity))
        // The style radio buttons start on the first option. The test later finds that tapping
        // "Material" stores WidgetStyle.SYSTEM.
        assertEquals(listOf(true, false), screen.find("RadioButton").map { it.selected })

        launcher.tap(activity, "Material")
        assertEquals(listOf(false, true), launcher.screen(activity).find("RadioButton").map { it.selected })
        launcher.tap(activity, "Energy (Calories)")
        // An open nutrient dropdown lists one item per NutrientsEnum entry. Picking an item closes
        // it, as the empty list after the last pick shows.
        assertEquals(NutrientsEnum.entries.size, launcher.screen(activity).find("DropdownMenuItem").size)
        launcher.tap(activity, "Protein")
        launcher.tap(activity, "Search")
        launcher.tap(activity, "Weigh in")
        assertEquals(listOf("Weigh in", "Protein"), fields(activity))
        assertTrue(launcher.screen(activity).find("DropdownMenuItem").isEmpty())

        launcher.tap(activity, "Save")
        assertSavedFor(activity, id)
        // awaitGlance waits for a label that only the new pick can produce. 85.6 of 120 is 71%,
        // and 85.6 rounds to 86.
        val widget = launcher.awaitGlance(id, "PROTEIN")
        assertEquals(listOf("PROTEIN", "71%", "86 / 120 g"), widget.texts())
        val prefs = newSharedPrefUtils(context, AppWidgetId(id))
        assertEquals(WidgetStyle.SYSTEM, prefs.get(Constants.Keys.styleKey, WidgetStyle.MF))
        assertEquals(AppActions.WeighIn, prefs.get(Constants.Keys.shortcutActionKey, AppActions.Search))
    }

    @Test
    fun multiConfigureSavesFourNutrients() {
        val id = launcher.bind(MultiNutrientReceiver::class.java, 250, 200)
        // A value saved before the screen opens replaces that slot's default, so the second field
        // reads Water.
        newSharedPrefUtils(context, AppWidgetId(id)).save(Constants.Keys.nutrient2Key, NutrientsEnum.water)
        val activity = launcher.configure(MultiNutrientConfigureActivity::class.java, id).get()
        Launcher.idle()
        assertEquals(listOf("Energy (Calories)", "Water", "Total Fat", "Total Carbohydrates"), fields(activity))
        launcher.tap(activity, "Total Carbohydrates")
        launcher.tap(activity, "Dietary Fiber")
        launcher.tap(activity, "Save")
        assertSavedFor(activity, id)
        // Water is absent from both maps yet shows 100%. Fat, 40 of 70, is 57%, and fiber, picked
        // in place of carbs, reads 40%.
        assertEquals(listOf("76%", "Calories", "100%", "Water", "57%", "Fat", "40%", "Fiber"), launcher.awaitGlance(id, "Fiber").texts())
    }

    @Test
    fun wideConfigureSavesThreeShortcuts() {
        val id = launcher.bind(WideMultiNutrientReceiver::class.java, 320, 150)
        val activity = launcher.configure(WideMultiNutrientConfigureActivity::class.java, id).get()
        Launcher.idle()
        assertEquals(
            listOf("Food log", "Weigh in", "Search", "Energy (Calories)", "Protein", "Total Fat", "Total Carbohydrates"),
            fields(activity),
        )
        launcher.tap(activity, "Weigh in")
        launcher.tap(activity, "Barcode")
        launcher.tap(activity, "Save")
        assertSavedFor(activity, id)
        // Shortcut buttons are the Image nodes with no bitmap, in slot order. Index 1 is therefore
        // the second slot, changed from Weigh in to Barcode.
        val buttons = launcher.awaitGlance(id, "1520").all().filter { it.kind == "Image" && it.image!!.bitmap == null }.toList()
        assertEquals(AppActions.Barcode.iconResId(), buttons[1].image!!.resId)
    }

    @Test
    fun shortcutConfigureSavesTheAction() {
        val id = launcher.bind(ShortcutReceiver::class.java, 60, 60)
        val activity = launcher.configure(ShortcutConfigActivity::class.java, id).get()
        Launcher.idle()
        // A shortcut widget's single field starts on the Dashboard action.
        assertEquals(listOf("Dashboard"), fields(activity))
        launcher.tap(activity, "Dashboard")
        launcher.tap(activity, "Barcode")
        launcher.tap(activity, "Save")
        assertSavedFor(activity, id)
        assertEquals(AppActions.Barcode, newSharedPrefUtils(context, AppWidgetId(id)).get(Constants.Keys.shortcutActionKey, AppActions.Search))
    }

    @Test
    fun backKeepsTheWidgetUnchangedAndNoIdCancels() {
        val id = launcher.bind(BarReceiver::class.java, 200, 200)
        val activity = launcher.configure(BarConfigureActivity::class.java, id).get()
        Launcher.idle()
        launcher.tap(activity, "Energy (Calories)")
        launcher.tap(activity, "Protein")
        // Going back after picking Protein still reports RESULT_OK but keeps the earlier choice,
        // so the widget keeps its CALORIES label.
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertSavedFor(activity, id)
        assertEquals("CALORIES", launcher.awaitGlance(id, "CALORIES").texts().first())

        // Without an id there is nothing to save, so the screen finishes cancelled.
        val noId = launcher.configure(BarConfigureActivity::class.java, null).get()
        assertTrue(noId.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).resultCode)
    }
}
