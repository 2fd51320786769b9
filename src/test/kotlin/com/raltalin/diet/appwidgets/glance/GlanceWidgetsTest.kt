/*
 * Renders each Glance widget under Robolectric and inspects the resulting node tree. place binds a
 * receiver at a size, lets the test store per-widget choices, and then updates the widget.
 * launcher.glance returns the rendered root, which the tests check for text, images, colors and
 * progress. Taps resolve to the intent a node would launch, so each shortcut is checked by its
 * mfwidgets message. Data comes from the consumed and target maps written before every test, and
 * each expected percentage traces back to them.
 */
package com.raltalin.diet.appwidgets.glance

import android.appwidget.AppWidgetProvider
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceNode
import androidx.glance.appwidget.AppWidgetId
import com.raltalin.diet.MainActivity
import com.raltalin.diet.R
import com.raltalin.diet.appwidgets.glance.focus.progress.BarReceiver
import com.raltalin.diet.appwidgets.glance.focus.progress.CircleReceiver
import com.raltalin.diet.appwidgets.glance.focus.remaining.RemainingReceiver
import com.raltalin.diet.appwidgets.glance.multinutrient.MultiNutrientReceiver
import com.raltalin.diet.appwidgets.glance.multinutrient.WideMultiNutrientReceiver
import com.raltalin.diet.appwidgets.glance.shortcut.ShortcutReceiver
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.enums.NutrientsEnum
import com.raltalin.diet.example.HomeWidgetData
import com.raltalin.diet.example.Launcher
import es.antonborri.home_widget.HomeWidgetPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GlanceWidgetsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val launcher = Launcher(context)

    @Before
    fun data() = HomeWidgetData.write(
        context, HomeWidgetData.dateDaysAgo(0),
        """{"k":1520.4,"p":85.6,"f":40,"c":180}""",
        """{"k":2000,"p":120,"f":70,"c":250}""",
    )

    /**
     * Choices are saved before the first update so that this render already uses them. Saving them
     * later would need another update.
     */
    private fun place(receiver: Class<out AppWidgetProvider>, width: Int = 200, height: Int = 200, choose: SharedPrefUtils.() -> Unit = {}): Int {
        val id = launcher.bind(receiver, width, height)
        newSharedPrefUtils(context, AppWidgetId(id)).choose()
        launcher.update(receiver, id)
        return id
    }

    /**
     * Flattens the whole tree and keeps the nodes of one kind, in tree order.
     */
    private fun GlanceNode.kinds(kind: String) = all().filter { it.kind == kind }.toList()

    /**
     * Wraps a resource color as a Compose Color so it can be compared with ColorProvider values
     * resolved against the same context.
     */
    private fun colorOf(res: Int) = Color(context.getColor(res))

    @Test
    fun barWidgetShowsPercentBarAndConsumedOverTargetAndOpensItsShortcut() {
        val id = place(BarReceiver::class.java)
        val root = launcher.glance(id)
        assertEquals(listOf("CALORIES", "76%", "1520 / 2000 kcal"), root.texts())
        val bar = root.kinds("LinearProgressIndicator").single()
        // The bar uses the unrounded ratio 1520.4 / 2000 = 0.7602, while the text shows 76%.
        // Calories take the Other category colors under the default style.
        assertEquals(0.7602f, bar.progress!!, 1e-4f)
        assertEquals(colorOf(R.color.nutrientCategoryOther), bar.color!!.getColor(context))
        assertEquals(colorOf(R.color.nutrientCategoryOtherSecondary), bar.backgroundColor!!.getColor(context))

        // With no saved shortcut, tapping the widget opens search.
        val tap = launcher.tap(id, root.findText("76%")!!)!!
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("mfwidgets://message?message=openSearch", tap.data.toString())

        // A second widget with its own choices: protein, SYSTEM style and the weigh-in shortcut.
        // The first widget is left unchanged.
        val system = place(BarReceiver::class.java) {
            save(Constants.Keys.nutrient1Key, NutrientsEnum.protein)
            save(Constants.Keys.styleKey, WidgetStyle.SYSTEM)
            save(Constants.Keys.shortcutActionKey, AppActions.WeighIn)
        }
        val systemRoot = launcher.glance(system)
        assertEquals(listOf("PROTEIN", "71%", "86 / 120 g"), systemRoot.texts())
        // Under SYSTEM style the bar color no longer comes from the nutrient's category resource.
        assertEquals(Color(0xFF6750A4), systemRoot.kinds("LinearProgressIndicator").single().color!!.getColor(context))
        assertEquals("mfwidgets://message?message=openWeightEditor", launcher.tap(system, systemRoot.findText("71%")!!)!!.data.toString())
    }

    @Test
    fun circleWidgetDrawsTheRingsAroundThePercent() {
        val root = launcher.glance(place(CircleReceiver::class.java) { save(Constants.Keys.nutrient1Key, NutrientsEnum.fat) })
        assertEquals(listOf("FAT", "57%", "40 / 70 g"), root.texts())
        // The two bitmap images are the track, tinted with the secondary fat color, and above it
        // the progress ring in the primary fat color.
        val rings = root.kinds("Image").filter { it.image!!.bitmap != null }
        assertEquals(2, rings.size)
        assertEquals(colorOf(R.color.nutrientCategoryFatSecondary), rings[0].colorFilter!!.tint.getColor(context))
        assertEquals(colorOf(R.color.nutrientCategoryFat), rings[1].colorFilter!!.tint.getColor(context))
        val progress = rings[1].image!!.bitmap!!
        val track = rings[0].image!!.bitmap!!
        // Counts pixels with alpha above 128. Fat at 40 of 70 is 57%, so the progress ring must
        // cover between 45% and 70% of the track's opaque pixels.
        val opaque = { b: android.graphics.Bitmap -> (0 until b.width * b.height).count { android.graphics.Color.alpha(b.getPixel(it % b.width, it / b.width)) > 128 } }
        assertTrue(opaque(progress) in (opaque(track) * 0.45).toInt()..(opaque(track) * 0.70).toInt())
    }

    @Test
    fun remainingWidgetShowsConsumedAndWhatIsLeftWithOrWithoutOverages() {
        val id = place(RemainingReceiver::class.java)
        // Shows percent and consumed, then 2000 − 1520 = 480 left.
        assertEquals(listOf("CALORIES", "76%  •  1520 kcal", "480 kcal left"), launcher.glance(id).texts())

        HomeWidgetData.write(context, HomeWidgetData.dateDaysAgo(0), """{"k":2500}""", """{"k":2000}""")
        launcher.update(RemainingReceiver::class.java, id)
        // Without the overages flag, 2500 of 2000 caps at 100% and 0 left.
        assertEquals(listOf("CALORIES", "100%  •  2500 kcal", "0 kcal left"), launcher.glance(id).texts())
        // Setting showOverages in the home_widget store lifts the cap: 2500 of 2000 shows 125% and
        // −500 left.
        HomeWidgetPlugin.getData(context).edit().putBoolean("showOverages", true).commit()
        launcher.update(RemainingReceiver::class.java, id)
        assertEquals(listOf("CALORIES", "125%  •  2500 kcal", "-500 kcal left"), launcher.glance(id).texts())
    }

    @Test
    fun focusWidgetsReadYesterdaysTomorrowMapsAndShowDashesForOlderData() {
        // Yesterday's data is read through its tomorrow maps: 300 of 1200 is 25%, with 900 left.
        HomeWidgetData.write(context, HomeWidgetData.dateDaysAgo(1), """{"k":1}""", """{"k":2}""", """{"k":300}""", """{"k":1200}""")
        val id = place(RemainingReceiver::class.java)
        assertEquals(listOf("CALORIES", "25%  •  300 kcal", "900 kcal left"), launcher.glance(id).texts())

        // Data two days old applies to neither day, so every number becomes dashes while the label
        // stays.
        HomeWidgetData.write(context, HomeWidgetData.dateDaysAgo(2), """{"k":1}""", """{"k":2}""", """{"k":300}""", """{"k":1200}""")
        launcher.update(RemainingReceiver::class.java, id)
        assertEquals(listOf("CALORIES", "--%  •  -- kcal", "-- kcal left"), launcher.glance(id).texts())
    }

    @Test
    fun multiNutrientWidgetShowsFourNutrientsAsRingsOrLines() {
        // At 250×200 the four nutrients render with eight images in total. Carbs, 180 of 250, is
        // 72%.
        val wide = launcher.glance(place(MultiNutrientReceiver::class.java, 250, 200))
        assertEquals(listOf("76%", "Calories", "71%", "Protein", "57%", "Fat", "72%", "Carbs"), wide.texts())
        assertEquals(8, wide.kinds("Image").size)

        // At 100 wide the same four slots become text lines with no images. Calories shortens to
        // "Cals", and fiber, which is absent from the data, shows 100%.
        val narrow = launcher.glance(place(MultiNutrientReceiver::class.java, 100, 200) {
            save(Constants.Keys.nutrient4Key, NutrientsEnum.fiber)
        })
        assertEquals(listOf("Cals", "76%", "Protein", "71%", "Fat", "57%", "Fiber", "100%"), narrow.texts())
        assertTrue(narrow.kinds("Image").isEmpty())
    }

    @Test
    fun wideMultiNutrientWidgetShowsTheRingTheOtherThreeAndItsButtons() {
        val id = place(WideMultiNutrientReceiver::class.java, 320, 150) {
            save(Constants.Keys.shortcutAction2Key, AppActions.Barcode)
        }
        val root = launcher.glance(id)
        // The first nutrient fills the ring with its consumed amount and unit. The other three
        // show percent and consumed amount.
        assertEquals(
            listOf("1520", "kcal", "Protein", "71%  •  86 g", "Fat", "57%  •  40 g", "Carbs", "72%  •  180 g"),
            root.texts(),
        )
        // Buttons are the images without a bitmap. The unsaved first and third slots keep their
        // defaults around the saved Barcode.
        val buttons = root.kinds("Image").filter { it.image!!.bitmap == null }
        assertEquals(
            listOf(AppActions.NavigateFoodLog, AppActions.Barcode, AppActions.Search).map { it.iconResId() },
            buttons.map { it.image!!.resId },
        )
        assertEquals("mfwidgets://message?message=openBarcode", launcher.tap(id, buttons[1])!!.data.toString())
        // Tapping the nutrient area opens the dashboard rather than a shortcut.
        assertEquals("mfwidgets://message?message=openDashboard", launcher.tap(id, root.findText("Fat")!!)!!.data.toString())
    }

    @Test
    fun shortcutWidgetShowsAndLaunchesItsAction() {
        // With nothing saved, the shortcut widget shows the dashboard action.
        val id = place(ShortcutReceiver::class.java, 60, 60)
        val icon = launcher.glance(id).kinds("Image").single()
        assertEquals(AppActions.NavigateDashboard.iconResId(), icon.image!!.resId)

        val barcode = place(ShortcutReceiver::class.java, 60, 60) { save(Constants.Keys.shortcutActionKey, AppActions.Barcode) }
        val barcodeIcon = launcher.glance(barcode).kinds("Image").single()
        assertEquals(AppActions.Barcode.iconResId(), barcodeIcon.image!!.resId)
        assertEquals("mfwidgets://message?message=openBarcode", launcher.tap(barcode, barcodeIcon)!!.data.toString())
    }

    @Test
    fun resizingRerendersAndDeletingForgetsTheChoices() {
        // At 110×110 the label shortens to "CAL". Resizing re-renders the widget with the full
        // "CALORIES".
        val id = place(BarReceiver::class.java, 110, 110) { save(Constants.Keys.styleKey, WidgetStyle.SYSTEM) }
        assertEquals("CAL", launcher.glance(id).texts().first())
        launcher.resize(BarReceiver::class.java, id, 320, 200)
        assertEquals("CALORIES", launcher.glance(id).texts().first())

        // Choices sit in the shared "MfWidgets" file under keys ending in "_" plus the
        // AppWidgetId. Deleting the widget drops every such key.
        val prefs = context.getSharedPreferences("MfWidgets", 0)
        assertNotNull(prefs.getString("style_${AppWidgetId(id)}", null))
        launcher.delete(BarReceiver::class.java, id)
        assertTrue(prefs.all.keys.none { it.endsWith("_${AppWidgetId(id)}") })
    }
}
