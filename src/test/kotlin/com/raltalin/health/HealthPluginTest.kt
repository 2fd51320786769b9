/*
 * Calls the flutter_health method channel the way Dart would, against a MainActivity started under
 * Robolectric with a fake health data provider. Each test starts the activity and grants the types
 * it needs by answering the permission screen. It then writes through writeData, reads through
 * getData and checks converted units, daily aggregates, paging and deletes. Replies are read from
 * their "data" entry. Malformed calls are checked for the error code and parser message they
 * return.
 */
package com.raltalin.health

import android.content.Intent
import com.raltalin.diet.MainActivity
import com.raltalin.diet.example.Dart
import com.raltalin.diet.example.HealthConnectApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HealthPluginTest {
    private val channel = "flutter_health"
    /**
     * Times here are epoch milliseconds.
     */
    private val hour = 3_600_000L
    private val day = 24 * hour
    /**
     * Local midnight in the default zone. today runs from it to midnight + 24 hours, and the
     * aggregate test relies on days splitting at this point.
     */
    private val midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
    private val today = mapOf("startTime" to midnight, "endTime" to midnight + day)

    /**
     * Passing installed false skips installing the fake provider, which the availability test
     * needs.
     */
    private fun start(installed: Boolean = true): Pair<MainActivity, Dart> {
        if (installed) HealthConnectApp.install(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to Dart(activity)
    }

    private fun grant(types: List<String>): Pair<MainActivity, Dart> {
        val (activity, dart) = start()
        // Access 2 per type asks for both read and write. The reply only arrives once the
        // permission screen is answered, which happens on the next line.
        dart.call(channel, "requestPermissions", mapOf("types" to types, "permissions" to types.map { 2 }))
        HealthConnectApp.answerPermissionScreen(activity)
        return activity to dart
    }

    /**
     * Success replies wrap their payload in a map under "data".
     */
    @Suppress("UNCHECKED_CAST")
    private fun data(reply: io.flutter.embedding.engine.dart.DartExecutor.Reply): Any? =
        (reply.value as Map<String, Any?>)["data"]

    @Suppress("UNCHECKED_CAST")
    private fun read(dart: Dart, type: String, range: Map<String, Long> = today, requestType: Int = 0) =
        data(dart.call(channel, "getData", range + mapOf("requestType" to requestType, "dataTypeKey" to type))) as List<Map<String, Any?>>

    /**
     * By default writes a one-hour record starting at 08:00 today. extra adds call-level arguments
     * such as overwrite.
     */
    private fun write(dart: Dart, type: String, value: Any, at: Long = midnight + 8 * hour, extra: Map<String, Any> = emptyMap()) =
        data(dart.call(channel, "writeData", mapOf("dataTypeKey" to type, "value" to value, "startTime" to at, "endTime" to at + hour) + extra))

    @Test
    fun availabilityFollowsTheInstalledProviderAndOffersTheInstall() {
        // With the provider installed, the check answers true.
        assertEquals(true, start().second.call(channel, "isHealthConnectAvailable", mapOf("install" to false)).value)

        val app = RuntimeEnvironment.getApplication()
        // Once the provider package is gone, the check answers false. Only install true also opens
        // a store page for it.
        shadowOf(app.packageManager).removePackage("com.google.android.apps.healthdata")
        val (activity, dart) = start(installed = false)
        assertEquals(false, dart.call(channel, "isHealthConnectAvailable", mapOf("install" to false)).value)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(false, dart.call(channel, "isHealthConnectAvailable", mapOf("install" to true)).value)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("com.android.vending", store.`package`)
        assertTrue(store.data.toString().startsWith("market://details?id=com.google.android.apps.healthdata"))
    }

    @Test
    fun requestPermissionsAnswersWhenTheScreenReturnsAndHasPermissionsChecksThem() {
        val (activity, dart) = start()
        val steps = mapOf("types" to listOf("STEPS"), "permissions" to listOf(0))
        assertEquals(false, dart.call(channel, "hasPermissions", steps).value)

        val denied = dart.call(channel, "requestPermissions", steps)
        // requestPermissions answers only after the permission screen returns, and granting
        // nothing gives false.
        assertFalse(denied.answered)
        HealthConnectApp.answerPermissionScreen(activity) { emptySet() }
        assertEquals(false, denied.value)

        val both = mapOf("types" to listOf("STEPS", "WEIGHT"), "permissions" to listOf(0, 2))
        val partly = dart.call(channel, "requestPermissions", both)
        // Granting only part of the requested set still answers false.
        HealthConnectApp.answerPermissionScreen(activity) { setOf("android.permission.health.READ_STEPS") }
        assertEquals(false, partly.value)

        val asked = dart.call(channel, "requestPermissions", both)
        // Access 0 asks for read only and 2 for read and write, so STEPS plus WEIGHT requests
        // three permissions.
        HealthConnectApp.answerPermissionScreen(activity) { permissions ->
            assertEquals(
                setOf("android.permission.health.READ_STEPS", "android.permission.health.READ_WEIGHT", "android.permission.health.WRITE_WEIGHT"),
                permissions,
            )
            permissions
        }
        assertEquals(true, asked.value)
        assertEquals(true, dart.call(channel, "hasPermissions", steps).value)

        // When everything is already granted, the call answers true without opening the screen.
        val again = dart.call(channel, "requestPermissions", steps)
        assertEquals(true, again.value)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun writtenSamplesReadBackInTheConvertersUnits() {
        val (_, dart) = grant(listOf("NUTRITION", "WEIGHT"))
        // 418.4 kJ / 4.184 = 100 kcal, 2500 mg = 2.5 g and 1 oz = 28.349523125 g, while the
        // unknown unit leaves 3 unchanged.
        val meal = mapOf(
            "name" to "Soup",
            "energy" to mapOf("type" to "KILOJOULES", "value" to 418.4),
            "protein" to mapOf("type" to "MILLIGRAMS", "value" to 2500),
            "sugar" to mapOf("type" to "OUNCES", "value" to 1),
            "zinc" to mapOf("type" to "SOMETHING", "value" to 3),
        )
        assertEquals(true, write(dart, "NUTRITION", meal))
        assertEquals(true, write(dart, "WEIGHT", mapOf("value" to 70.25)))

        val nutrition = read(dart, "NUTRITION").single()
        assertEquals("Soup", nutrition["name"])
        assertEquals(100.0, nutrition["energy"] as Double, 1e-9)
        assertEquals(2.5, nutrition["protein"] as Double, 1e-9)
        assertEquals(28.349523125, nutrition["sugar"] as Double, 1e-9)
        assertEquals(3.0, nutrition["zinc"] as Double, 1e-9)
        // Records carry the writing app's package name.
        assertEquals("com.raltalin.diet", nutrition["packageName"])
        assertEquals(midnight + 8 * hour, nutrition["startTime"])

        val weight = read(dart, "WEIGHT").single()
        assertEquals(70.25, weight["value"])
        // Weight is stored at a single instant, so start and end match.
        assertEquals(weight["startTime"], weight["endTime"])

        // overwrite replaces the earlier weight instead of adding a second record.
        assertEquals(true, write(dart, "WEIGHT", mapOf("value" to 69.0), extra = mapOf("overwrite" to true)))
        assertEquals(listOf(69.0), read(dart, "WEIGHT").map { it["value"] })
    }

    @Test
    fun waterTakesTheDoubleThatDartSends() {
        val (_, dart) = grant(listOf("WATER"))
        // Water is sent as a Double and reads back unchanged.
        assertEquals(true, write(dart, "WATER", mapOf("value" to 250.0)))
        assertEquals(listOf(250.0), read(dart, "WATER").map { it["value"] })
    }

    @Test
    fun sleepSessionWritesAndReadsBackItsStages() {
        val (_, dart) = grant(listOf("SLEEP_SESSION"))
        val stages = listOf(
            mapOf<String, Any>("stage" to 4, "startTime" to midnight, "endTime" to midnight + hour),
            mapOf<String, Any>("stage" to 5, "startTime" to midnight + hour, "endTime" to midnight + 2 * hour),
        )
        // Sleep stages round-trip with their stage codes and times.
        assertEquals(true, write(dart, "SLEEP_SESSION", mapOf("title" to "Night", "stages" to stages), at = midnight))
        val sleep = read(dart, "SLEEP_SESSION").single()
        assertEquals("Night", sleep["title"])
        assertEquals(stages, sleep["stages"])
    }

    @Test
    fun exerciseWritesAndReadsBackItsSegments() {
        val (_, dart) = grant(listOf("EXERCISE"))
        val segment = mapOf<String, Any>("startTime" to midnight + 8 * hour, "endTime" to midnight + 8 * hour + 600_000L, "segmentType" to 56, "repetitions" to 0)
        val run = mapOf("name" to "Run", "notes" to "easy", "exerciseType" to 56, "segments" to listOf(segment))
        assertEquals(true, write(dart, "EXERCISE", run))
        // Apart from the ids and package fields, the read record equals what was written plus the
        // one-hour span the write helper gave it.
        assertEquals(run + mapOf("startTime" to midnight + 8 * hour, "endTime" to midnight + 9 * hour),
            read(dart, "EXERCISE").single() - listOf("packageId", "packageName", "uuid"))
    }

    @Test
    fun aTypeWithoutPermissionWritesNothingAndReadsEmpty() {
        val (_, dart) = grant(listOf("WEIGHT"))
        // Without permission, the write answers false and both sample and aggregate reads return
        // empty lists rather than errors.
        assertEquals(false, write(dart, "STEPS", mapOf("value" to 10L)))
        assertEquals(emptyList<Any>(), read(dart, "STEPS"))
        assertEquals(emptyList<Any>(), read(dart, "STEPS", requestType = 1))
    }

    @Test
    fun stepsAggregateSumsPerDay() {
        val (_, dart) = grant(listOf("STEPS"))
        // One record lands yesterday and two today. Aggregates are per local day: 500, then 1000 +
        // 234 = 1234.
        val values = listOf(
            mapOf("value" to 500L, "startTime" to midnight - day + hour, "endTime" to midnight - day + 2 * hour),
            mapOf("value" to 1000L, "startTime" to midnight + hour, "endTime" to midnight + 2 * hour),
            mapOf("value" to 234L, "startTime" to midnight + 20 * hour, "endTime" to midnight + 21 * hour),
        )
        assertEquals(true, write(dart, "STEPS", values))
        val daily = read(dart, "STEPS", mapOf("startTime" to midnight - day, "endTime" to midnight + day), requestType = 1)
        assertEquals(listOf(500L, 1234L), daily.map { it["value"] })
        assertEquals(listOf(midnight - day, midnight), daily.map { it["startTime"] })
        assertEquals(listOf(midnight, midnight + day), daily.map { it["endTime"] })
    }

    @Test
    fun samplesReadAcrossPages() {
        val (_, dart) = grant(listOf("STEPS"))
        // Writes 1003 records at one-second steps. With pageSize 2, the read has to follow every
        // page to return all of them in start order.
        val values = (0 until 1003).map { mapOf("value" to it.toLong(), "startTime" to midnight + it * 1000L, "endTime" to midnight + it * 1000L + 500) }
        assertEquals(true, write(dart, "STEPS", values))
        val read = read(dart, "STEPS", today + mapOf("pageSize" to 2))
        assertEquals((0 until 1003).map { it.toLong() }, read.map { it["value"] })
    }

    @Test
    fun deleteDataRemovesJustWhatItNames() {
        val (_, dart) = grant(listOf("WEIGHT"))
        write(dart, "WEIGHT", mapOf("value" to 80.0, "clientRecordId" to "a"), at = midnight + hour)
        write(dart, "WEIGHT", mapOf("value" to 81.0, "clientRecordId" to "b"), at = midnight + 2 * hour)
        write(dart, "WEIGHT", mapOf("value" to 82.0, "clientRecordId" to "c"), at = midnight + 3 * hour)

        // requestType 1 deletes by client record id, so only b is removed.
        val byId = mapOf("requestType" to 1, "dataTypeKey" to "WEIGHT", "clientRecordIds" to listOf("b"))
        assertEquals(true, data(dart.call(channel, "deleteData", byId)))
        assertEquals(listOf(80.0, 82.0), read(dart, "WEIGHT").map { it["value"] })

        // requestType 0 deletes by time: a at 01:00 falls inside the range and goes, while c at
        // 03:00 stays.
        val byDate = mapOf("requestType" to 0, "dataTypeKey" to "WEIGHT", "startTime" to midnight, "endTime" to midnight + 2 * hour)
        assertEquals(true, data(dart.call(channel, "deleteData", byDate)))
        assertEquals(listOf(82.0), read(dart, "WEIGHT").map { it["value"] })
    }

    @Test
    fun malformedCallsAnswerWithTheParsersMessage() {
        val (_, dart) = start()
        fun error(method: String, arguments: Any?) = dart.call(channel, method, arguments).let { it.errorCode to it.errorMessage }

        // Bad arguments answer METHOD_CALL_ERROR with the parser's message. Arguments that are not
        // a map answer with the code "error", and an unknown method answers notImplemented.
        assertEquals("METHOD_CALL_ERROR" to "'dataTypeKey' is required and must be a valid HealthDataType",
            error("writeData", mapOf("value" to 1)))
        assertEquals("METHOD_CALL_ERROR" to "Invalid HealthDataType: CALORIES",
            error("getData", today + mapOf("requestType" to 0, "dataTypeKey" to "CALORIES")))
        assertEquals("METHOD_CALL_ERROR" to "'startTime' must be less than or equal to 'endTime'",
            error("writeData", today + mapOf("dataTypeKey" to "WEIGHT", "value" to mapOf("value" to 1, "startTime" to 2L, "endTime" to 1L))))
        assertEquals("METHOD_CALL_ERROR" to "'value' must be a Map, List of Maps, or a Number",
            error("writeData", today + mapOf("dataTypeKey" to "WEIGHT", "value" to "heavy")))
        assertEquals("METHOD_CALL_ERROR" to "Invalid 'requestType' value: 7",
            error("deleteData", mapOf("requestType" to 7, "dataTypeKey" to "WEIGHT")))
        assertEquals("METHOD_CALL_ERROR" to "'types' and 'permissions' must have the same length",
            error("hasPermissions", mapOf("types" to listOf("STEPS", "WEIGHT"), "permissions" to listOf(0))))
        // Access type 3 is rejected.
        assertEquals("METHOD_CALL_ERROR" to "Unknown access type 3",
            error("hasPermissions", mapOf("types" to listOf("STEPS"), "permissions" to listOf(3))))
        assertEquals("error" to "Arguments must be a Map", error("getData", listOf(1)))
        assertTrue(dart.call(channel, "getSleep", emptyMap<String, Any>()).notImplemented)
    }

    @Test
    fun anUnknownGetRequestTypeReadsSamples() {
        val (_, dart) = grant(listOf("WEIGHT"))
        write(dart, "WEIGHT", mapOf("value" to 60.0))
        // An index outside GetRequestType, here 9, still reads samples rather than failing.
        assertEquals(listOf(60.0), read(dart, "WEIGHT", requestType = 9).map { it["value"] })
    }
}
