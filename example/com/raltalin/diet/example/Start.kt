/*
 * Runs the whole app once under Robolectric in one test, playing the launcher and the Flutter
 * side. It installs the Health Connect package, starts MainActivity, and seeds widget data. It
 * then binds, configures, updates, taps and resizes each widget through Launcher, and finally
 * calls the health, audio and scanner channels through Dart. Results are printed, not asserted, so
 * the run fails only when a step throws, such as a missing view or a tap on text nothing shows.
 * The order matters: widget data is written before any update, and the Dart calls need the engine
 * of the already started MainActivity.
 */
package com.raltalin.diet.example

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.zxing.BarcodeFormat
import com.raltalin.diet.MainActivity
import com.raltalin.diet.appwidgets.glance.focus.progress.BarConfigureActivity
import com.raltalin.diet.appwidgets.glance.focus.progress.BarReceiver
import com.raltalin.diet.appwidgets.glance.focus.progress.CircleConfigureActivity
import com.raltalin.diet.appwidgets.glance.focus.progress.CircleReceiver
import com.raltalin.diet.appwidgets.glance.focus.remaining.RemainingConfigureActivity
import com.raltalin.diet.appwidgets.glance.focus.remaining.RemainingReceiver
import com.raltalin.diet.appwidgets.glance.multinutrient.MultiNutrientConfigureActivity
import com.raltalin.diet.appwidgets.glance.multinutrient.MultiNutrientReceiver
import com.raltalin.diet.appwidgets.glance.multinutrient.WideMultiNutrientConfigureActivity
import com.raltalin.diet.appwidgets.glance.multinutrient.WideMultiNutrientReceiver
import com.raltalin.diet.appwidgets.glance.shortcut.ShortcutConfigActivity
import com.raltalin.diet.appwidgets.glance.shortcut.ShortcutReceiver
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
        // The shadow package manager now lists HealthConnectClient's default provider package as
        // installed before the health plugin is first called.
        HealthConnectApp.install(context)
        // setup takes the activity through create, start and resume, so its flutterEngine exists
        // for the Dart calls at the end.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("MainActivity started: ${main.javaClass.name}")

        // Both maps use the same nutrient codes, for example protein at 85.6 of a 120 target, and
        // the date is today's, 0 days ago.
        HomeWidgetData.write(
            context, HomeWidgetData.dateDaysAgo(0),
            """{"k":1520.4,"p":85.6,"f":40,"c":180,"291":12}""",
            """{"k":2000,"p":120,"f":70,"c":250,"291":30}""",
        )
        val launcher = Launcher(context)

        // Launcher hands out ids from 1 upward, so this widget gets 1, the shortcuts widget 2, and
        // the Glance widgets 3 to 8.
        val focus = launcher.bind(MfNutrientFocus::class.java, 180, 180)
        val configure = launcher.configure(MfNutrientFocusConfigureActivity::class.java, focus).get()
        val group = configure.findViewById<ViewGroup>(R.id.inner_layout)!!.getChildAt(0) as RadioGroup
        // first throws if no radio button carries the tag "p".
        val protein = (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.first { it.tag == "p" }
        protein.isChecked = true
        configure.findViewById<View>(R.id.add_button)!!.performClick()
        // OK means the add button set a successful result on the configure screen.
        val ok = shadowOf(configure).resultCode == Activity.RESULT_OK
        println("Configure screen: ${group.childCount} nutrients, picked '${protein.text}', result ${if (ok) "OK" else "CANCELED"}")
        // The update comes after configuration, so the provider draws with the picked nutrient.
        launcher.update(MfNutrientFocus::class.java, focus)
        println(
            "MfNutrientFocus #$focus: ${launcher.text(focus, R.id.appwidget_text)} " +
                "${launcher.text(focus, R.id.percent_consumed)}, consumed ${launcher.text(focus, R.id.nutrient_consumed)}, " +
                "remaining ${launcher.text(focus, R.id.nutrient_remaining)}, target ${launcher.text(focus, R.id.nutrient_target)}"
        )
        // tap gives the next started activity's intent, or null if the tap started none.
        println("  tap -> ${launcher.tap(focus, R.id.focus_container)}")

        val shortcuts = launcher.bind(MfShortcuts::class.java, 320, 180)
        launcher.update(MfShortcuts::class.java, shortcuts)
        // ?.data prints null when a tap starts no activity, so one silent icon does not stop the
        // loop.
        for (icon in listOf(R.id.search_launcher, R.id.icon_weight, R.id.icon_barcode, R.id.icon_food, R.id.icon_home)) {
            println("MfShortcuts #$shortcuts ${context.resources.getResourceEntryName(icon)} -> ${launcher.tap(shortcuts, icon)?.data}")
        }

        placeGlanceWidgets(launcher)
        callPlugins(Dart(main), main)
        useScanner(Dart(main), main)
    }

    /** Each Glance widget: configured through its screen (one pick changed, then save), then resized. */
    private fun placeGlanceWidgets(launcher: Launcher) {
        // Each triple is the receiver, its configure activity, and the texts to tap in order; only
        // the last pick is reported.
        val widgets = listOf(
            Triple(BarReceiver::class.java, BarConfigureActivity::class.java, listOf("Energy (Calories)", "Protein")),
            Triple(CircleReceiver::class.java, CircleConfigureActivity::class.java, listOf("Material")),
            Triple(RemainingReceiver::class.java, RemainingConfigureActivity::class.java, listOf("Search", "Barcode")),
            Triple(MultiNutrientReceiver::class.java, MultiNutrientConfigureActivity::class.java, listOf("Total Carbohydrates", "Dietary Fiber")),
            Triple(WideMultiNutrientReceiver::class.java, WideMultiNutrientConfigureActivity::class.java, listOf("Weigh in", "Barcode")),
            Triple(ShortcutReceiver::class.java, ShortcutConfigActivity::class.java, listOf("Dashboard", "Food log")),
        )
        for ((receiver, configure, picks) in widgets) {
            val id = launcher.bind(receiver, 110, 110)
            val screen = launcher.configure(configure, id).get()
            // Idling lets the configure screen finish composing before any text is looked up.
            Launcher.idle()
            picks.forEach { launcher.tap(screen, it) }
            // Launcher.tap throws when no node shows the text, so a renamed label or a missing
            // Save button fails the run here.
            launcher.tap(screen, "Save")
            // isFinishing is true when Save closed the screen.
            println("${configure.simpleName} for #$id: picked ${picks.last()}, saved ${screen.isFinishing}")
            launcher.update(receiver, id)
            describe(launcher, receiver.simpleName, id, "110x110")
            // The resize stores the new size options and sends the options-changed broadcast, so
            // the second describe shows the layout drawn at 320x200 dp.
            launcher.resize(receiver, id, 320, 200)
            describe(launcher, receiver.simpleName, id, "320x200")
        }
    }

    private fun describe(launcher: Launcher, name: String, id: Int, size: String) {
        val root = launcher.glance(id)
        // Rings are image nodes holding a bitmap; icons are image nodes with a nonzero resource
        // id, printed by entry name; progress lists each node's progress value.
        val rings = root.all().count { it.image?.bitmap != null }
        val icons = root.all().mapNotNull { it.image?.resId?.takeIf { res -> res != 0 } }
            .map { RuntimeEnvironment.getApplication().resources.getResourceEntryName(it) }.toList()
        val progress = root.all().mapNotNull { it.progress }.toList()
        println("$name #$id $size: ${root.texts()} rings=$rings icons=$icons progress=$progress")
    }

    private fun useScanner(dart: Dart, main: MainActivity) {
        val command = "foodRecognitionCommand"
        val engine = main.flutterEngine!!
        engine.platformViewRegistry.createView(main, "foodRecognition", 1, null)
        Launcher.idle()
        // This does nothing if the activity has requested no permission; otherwise it grants
        // everything asked.
        Launcher.grantRequestedPermissions(main)
        val ean = Pictures.barcode(BarcodeFormat.EAN_13, "4006381333931", 400, 200)
        println("scanner detectBarcodeInImage EAN-13 -> ${dart.call(command, "detectBarcodeInImage", mapOf("path" to ean.path))}")
        val words = Pictures.words("Greek yogurt 150 g", "Protein 15 g")
        val text = dart.call(command, "detectTextInImage", mapOf("path" to words.path, "language" to "latin"))
        @Suppress("UNCHECKED_CAST")
        val lines = (text.value as Map<String, List<Map<String, Any?>>>)["text"]!!.map { "${it["value"]} ${it["bounds"]}" }
        println("scanner detectTextInImage -> lines $lines")

        // The picture path is set before startScanner and cleared after closeCamera, so it holds
        // only for this scanner session.
        System.setProperty(ProcessCameraProvider.PICTURE_PROPERTY, Pictures.barcode(BarcodeFormat.QR_CODE, "food:1234", 300, 300).path)
        // Listening starts before startScanner, so events sent once the scanner runs are collected
        // in events.
        val events = engine.dartExecutor.listen("foodRecognitionStream")
        println("scanner startScanner -> ${dart.call(command, "startScanner", mapOf("camera_selector" to "back", "scanner_type" to "b"))}")
        // await waits up to 20 s for one event or error; firstOrNull prints null when only an
        // error or nothing arrived.
        println("scanner live barcode event -> ${dart.await(events).received.firstOrNull()}")
        println("scanner toggleTorch -> ${dart.call(command, "toggleTorch")}, flipCamera -> ${dart.call(command, "flipCamera")}")
        println("scanner stopScanner -> ${dart.call(command, "stopScanner")}, closeCamera -> ${dart.call(command, "closeCamera")}")
        System.clearProperty(ProcessCameraProvider.PICTURE_PROPERTY)
    }

    private fun callPlugins(dart: Dart, main: Activity) {
        val health = "flutter_health"
        println("health isHealthConnectAvailable -> ${dart.call(health, "isHealthConnectAvailable", mapOf("install" to true))}")
        // The lists pair up by position, so each of the three types is asked with permission code
        // 2.
        val permissions = mapOf("types" to listOf("NUTRITION", "WEIGHT", "STEPS"), "permissions" to listOf(2, 2, 2))
        val request = dart.call(health, "requestPermissions", permissions)
        // The permission screen is answered with every asked permission granted, and the request's
        // reply is printed only after that answer.
        HealthConnectApp.answerPermissionScreen(main)
        println("health requestPermissions -> $request")
        println("health hasPermissions -> ${dart.call(health, "hasPermissions", permissions)}")

        // A day is 86,400,000 ms; midnight is the start of today in the system zone, and breakfast
        // is 28,800,000 ms later, at 08:00.
        val day = 24 * 60 * 60 * 1000L
        val midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        val breakfast = midnight + 8 * 60 * 60 * 1000L
        // The units are given with each value: 1255.2 kilojoules, and 10500 milligrams of protein,
        // which is 10.5 g.
        val meal = mapOf(
            "name" to "Oatmeal", "clientRecordId" to "meal-1",
            "energy" to mapOf("type" to "KILOJOULES", "value" to 1255.2),
            "protein" to mapOf("type" to "MILLIGRAMS", "value" to 10500),
        )
        // The window runs from 08:00 to 08:15, which is 900,000 ms.
        val range = mapOf("startTime" to breakfast, "endTime" to breakfast + 15 * 60 * 1000L)
        println("health writeData NUTRITION -> ${dart.call(health, "writeData", range + mapOf("dataTypeKey" to "NUTRITION", "value" to meal))}")
        println("health writeData WEIGHT -> ${dart.call(health, "writeData", range + mapOf("dataTypeKey" to "WEIGHT", "value" to mapOf("value" to 72.5)))}")
        // One record is from yesterday, 08:00 to 09:00, and two are from today, 08:00 to 09:00 and
        // 10:00 to 11:00; the write range, yesterday's midnight to tomorrow's, holds all three.
        val steps = listOf(
            mapOf("value" to 3000L, "startTime" to breakfast - day, "endTime" to breakfast - day + 3_600_000L),
            mapOf("value" to 1200L, "startTime" to breakfast, "endTime" to breakfast + 3_600_000L),
            mapOf("value" to 800L, "startTime" to breakfast + 7_200_000L, "endTime" to breakfast + 10_800_000L),
        )
        println("health writeData STEPS -> ${dart.call(health, "writeData", mapOf("dataTypeKey" to "STEPS", "value" to steps, "startTime" to midnight - day, "endTime" to midnight + day))}")

        val today = mapOf("startTime" to midnight, "endTime" to midnight + day)
        println("health getData NUTRITION -> ${dart.call(health, "getData", today + mapOf("requestType" to 0, "dataTypeKey" to "NUTRITION"))}")
        println("health getData WEIGHT -> ${dart.call(health, "getData", today + mapOf("requestType" to 0, "dataTypeKey" to "WEIGHT"))}")
        val twoDays = mapOf("startTime" to midnight - day, "endTime" to midnight + day)
        // The window covers yesterday and today, so grouped by day the steps come to 3000 and 1200
        // + 800 = 2000.
        println("health getData STEPS daily -> ${dart.call(health, "getData", twoDays + mapOf("requestType" to 1, "dataTypeKey" to "STEPS"))}")
        println("health deleteData NUTRITION meal-1 -> ${dart.call(health, "deleteData", mapOf("requestType" to 1, "dataTypeKey" to "NUTRITION", "clientRecordIds" to listOf("meal-1")))}")
        // This repeats the earlier read, so the two NUTRITION results show what deleting meal-1
        // changed.
        println("health getData NUTRITION -> ${dart.call(health, "getData", today + mapOf("requestType" to 0, "dataTypeKey" to "NUTRITION"))}")

        val audio = "mf_rive/audio_session"
        println("audio configureAmbientSession -> ${dart.call(audio, "configureAmbientSession")}")
        println("audio setActive true -> ${dart.call(audio, "setActive", mapOf("active" to true))}")
        println("audio setActive false -> ${dart.call(audio, "setActive", mapOf("active" to false))}")
    }
}
