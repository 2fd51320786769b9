/*
 * Robolectric tests of the scanner plugin, driven through calls on the "foodRecognitionCommand"
 * channel of MainActivity's Flutter engine, with live results read as events on
 * "foodRecognitionStream". The camera is the ProcessCameraProvider stub, whose frames are decoded
 * from the picture file named by the PICTURE_PROPERTY system property. For that reason tests set
 * the property before frames are needed, and the @After method clears it. The last tests call the
 * enum parsers and BarcodeRecognitionController directly, without the channel. JUnit creates a new
 * instance for each test, so every test gets its own activity.
 */
package com.raltalin.scanner

import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.raltalin.diet.MainActivity
import com.raltalin.diet.example.Dart
import com.raltalin.diet.example.Launcher
import com.raltalin.diet.example.Pictures
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScannerPluginTest {
    private val command = "foodRecognitionCommand"
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = Dart(main)

    @After
    fun noPicture() {
        // The property is process-wide, so clearing it keeps a later test's camera from receiving
        // this test's picture.
        System.clearProperty(ProcessCameraProvider.PICTURE_PROPERTY)
    }

    /**
     * Creates the scanner platform view (view id 1, no creation arguments), lets pending work run,
     * then grants the permissions the activity asked for.
     */
    private fun openScannerView() {
        main.flutterEngine!!.platformViewRegistry.createView(main, "foodRecognition", 1, null)
        Launcher.idle()
        Launcher.grantRequestedPermissions(main)
    }

    /**
     * The stub provider is one per application and its future is already complete, so get() does
     * not block; the result is null while nothing is bound.
     */
    private fun camera() = ProcessCameraProvider.getInstance(main).get().boundCamera

    /**
     * A reply value is a map from "barcode" to a list of per-code maps; the !! fails the test if
     * that key is missing.
     */
    @Suppress("UNCHECKED_CAST")
    private fun barcodes(reply: DartExecutor.Reply) = (reply.value as Map<String, List<Map<String, Any?>>>)["barcode"]!!

    @Suppress("UNCHECKED_CAST")
    private fun lines(value: Any?) = (value as Map<String, List<Map<String, Any?>>>)["text"]!!

    @Test
    fun detectBarcodeInImageAnswersValuesFormatsAndBounds() {
        val ean = Pictures.barcode(BarcodeFormat.EAN_13, "4006381333931", 400, 200)
        // single() also asserts that exactly one code was found.
        val found = barcodes(dart.call(command, "detectBarcodeInImage", mapOf("path" to ean.path))).single()
        assertEquals("4006381333931", found["value"])
        assertEquals(4, found["format"])
        // Bounds come as four ints, destructured here as left, top, width and height; a
        // 400-pixel-wide picture should give a code wider than 150.
        val (left, top, width, _) = found["bounds"] as List<Int>
        assertTrue(left > 0 && top > 0 && width > 150)

        val qr = Pictures.barcode(BarcodeFormat.QR_CODE, "https://example.org/food/42", 300, 300)
        val code = barcodes(dart.call(command, "detectBarcodeInImage", mapOf("path" to qr.path))).single()
        assertEquals("https://example.org/food/42" to 8, code["value"] to code["format"])
        assertTrue((code["bounds"] as List<Int>).all { it > 0 })

        // A picture without codes answers an empty list, not an error.
        assertEquals(emptyList<Any>(), barcodes(dart.call(command, "detectBarcodeInImage", mapOf("path" to Pictures.blank().path))))
        // A path with no file behind it is answered with the image_not_found error code.
        assertEquals("image_not_found", dart.call(command, "detectBarcodeInImage", mapOf("path" to "/no/such.png")).errorCode)
    }

    @Test
    fun detectTextInImageAnswersLinesWithElementsAndBounds() {
        val picture = Pictures.words("Greek yogurt 150 g", "Protein 15 g")
        val lines = lines(dart.call(command, "detectTextInImage", mapOf("path" to picture.path)).value)
        assertEquals(2, lines.size)
        // Only the start is checked, so the rest of the recognised line may vary.
        assertTrue(lines[0]["value"].toString().startsWith("Greek yogurt"))
        @Suppress("UNCHECKED_CAST")
        val elements = lines[0]["elements"] as List<Map<String, Any?>>
        assertEquals("Greek", elements[0]["value"])
        // "Greek" has five letters, so its element should carry five symbols.
        assertEquals(5, (elements[0]["symbols"] as List<*>).size)
        val (_, top0, _, height0) = lines[0]["bounds"] as List<Int>
        val (_, top1, _, _) = lines[1]["bounds"] as List<Int>
        // The second line must start at or below the bottom of the first, e.g. top0 10 with
        // height0 30 needs top1 of at least 40.
        assertTrue(top1 >= top0 + height0)

        assertEquals(emptyList<Any>(), lines(dart.call(command, "detectTextInImage", mapOf("path" to Pictures.blank().path)).value))
    }

    @Test
    fun liveScanStreamsBarcodesThenTextAndStopsOnStop() {
        // The picture is set before the view opens, so the stub camera has frames as soon as
        // analysis is bound.
        System.setProperty(ProcessCameraProvider.PICTURE_PROPERTY, Pictures.barcode(BarcodeFormat.QR_CODE, "food:1234", 300, 300).path)
        openScannerView()
        val events = main.flutterEngine!!.dartExecutor.listen("foodRecognitionStream")
        // 400 ms is about four of the stub's 100 ms frame intervals; frames arriving before
        // startScanner must produce no events.
        Thread.sleep(400)
        Launcher.idle()
        assertTrue(events.received.isEmpty())

        dart.call(command, "startScanner", mapOf("camera_selector" to "back", "scanner_type" to "b"))
        @Suppress("UNCHECKED_CAST")
        val first = dart.await(events).received[0] as Map<String, List<Map<String, Any?>>>
        assertEquals("food:1234", first["barcode"]!!.single()["value"])

        System.setProperty(ProcessCameraProvider.PICTURE_PROPERTY, Pictures.words("Oat milk").path)
        // This call passes a plain string, not a map; "l" parses to LABEL, because mode parsing
        // ignores case.
        dart.call(command, "setScannerMode", "l")
        // Waiting for three more events lets frames that still carried the old picture or mode
        // pass first, so the last event reflects the text picture.
        val text = dart.await(events, count = events.received.size + 3).received.map { it.toString() }
        // Kotlin's Map.toString prints entries as key=value, so this finds the recognised line
        // inside the event.
        assertTrue(text.last().contains("value=Oat milk"))

        dart.call(command, "stopScanner")
        // The long wait lets frames that were already being analysed finish before the event count
        // is taken.
        Thread.sleep(3000)
        Launcher.idle()
        val stopped = events.received.size
        // A further second is ten stub frame intervals; the count must not grow once the scanner
        // has stopped.
        Thread.sleep(1000)
        Launcher.idle()
        assertEquals(stopped, events.received.size)
        assertTrue(events.errors.isEmpty())
    }

    @Test
    fun cameraActionsChangeTheBoundCamera() {
        openScannerView()
        // A newly opened view binds the back lens, with the torch off.
        assertEquals(CameraSelector.LENS_FACING_BACK, camera()!!.selector.lensFacing)
        assertFalse(camera()!!.torchEnabled)

        assertEquals(true, dart.call(command, "toggleTorch").value)
        assertTrue(camera()!!.torchEnabled)
        // flipCamera replies with the new lens name. The stub throws if another lens is bound
        // while one still is, so the plugin has to unbind first.
        assertEquals("front", dart.call(command, "flipCamera").value)
        assertEquals(CameraSelector.LENS_FACING_FRONT, camera()!!.selector.lensFacing)
        // The stub starts each bound camera with the torch off, so the torch being on here means
        // the plugin turned it on again after rebinding.
        assertTrue(camera()!!.torchEnabled)

        assertEquals(true, dart.call(command, "closeCamera").value)
        // After closeCamera the provider has no bound camera.
        assertNull(camera())
        assertTrue(dart.call(command, "scanEverything").notImplemented)
    }

    @Test
    fun aViewOpenedAfterAConfigurationChangeUsesTheReattachedScanner() {
        val engine = main.flutterEngine!!
        // Simulates a configuration change: the engine leaves the activity and is attached to it
        // again before the view is created.
        engine.detachFromActivityForConfigChanges()
        engine.attachToActivity(main)
        openScannerView()
        assertEquals(true, dart.call(command, "toggleTorch").value)
        assertTrue(camera()!!.torchEnabled)
    }

    @Test
    fun theCameraAndChannelAreReleasedWhenTheActivityGoes() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // No permissions are granted here; the stub still binds a camera without them, but sends
        // no frames.
        activity.flutterEngine!!.platformViewRegistry.createView(activity, "foodRecognition", 1, null)
        Launcher.idle()
        val provider = ProcessCameraProvider.getInstance(activity).get()
        assertTrue(provider.boundCamera != null)
        // The messenger is kept before teardown so it can still be used after the activity is
        // destroyed.
        val messenger = activity.flutterEngine!!.dartExecutor
        controller.pause().stop().destroy()
        assertNull(provider.boundCamera)
        // After destroy the channel handler is gone, so a known method gets the not-implemented
        // reply.
        assertTrue(messenger.invokeMethod(command, "toggleTorch").notImplemented)
    }

    @Test
    fun parsingRulesIgnoreCaseAndFallBack() {
        assertEquals(ScannerMode.LABEL, ScannerMode.fromString("L"))
        assertEquals(ScannerMode.OFF, ScannerMode.fromString("o"))
        // An unknown mode letter falls back to BARCODE, and so does null.
        assertEquals(ScannerMode.BARCODE, ScannerMode.fromString("x"))
        assertEquals(ScannerMode.BARCODE, ScannerMode.fromString(null))

        assertEquals(ScannerServiceActions.DETECT_BARCODE_IN_IMAGE, ScannerServiceActions.fromString("detectBarcodeInImage"))
        // Action names match whatever their case.
        assertEquals(ScannerServiceActions.DETECT_TEXT_IN_IMAGE, ScannerServiceActions.fromString("DETECTTEXTINIMAGE"))
        // An unknown action name gives null rather than a default.
        assertNull(ScannerServiceActions.fromString("scan"))

        assertEquals(ScannerParams.Companion.CameraSelector.FRONT, ScannerParams.Companion.CameraSelector.fromString("front"))
        // A null camera selector falls back to BACK.
        assertEquals(ScannerParams.Companion.CameraSelector.BACK, ScannerParams.Companion.CameraSelector.fromString(null))

        assertEquals(TextRecognitionController.TextLanguage.LATIN, TextRecognitionController.TextLanguage.fromString("Latin"))
        // "latn" is not taken as LATIN; the test expects JAPANESE for this name.
        assertEquals(TextRecognitionController.TextLanguage.JAPANESE, TextRecognitionController.TextLanguage.fromString("latn"))
    }

    @Test
    fun aBarcodeScanWaitsItsIntervalAfterAHit() {
        val controller = BarcodeRecognitionController()
        assertTrue(controller.readyToScan())
        val blank = InputImage.fromBitmap(android.graphics.BitmapFactory.decodeFile(Pictures.blank().path), 0)
        // A blank image with a null second argument finds no code, so no wait is started.
        controller.startImageAnalysisTask(blank, null)
        Launcher.idle()
        assertTrue(controller.readyToScan())

        val qr = Pictures.barcode(BarcodeFormat.QR_CODE, "x", 200, 200)
        controller.startImageAnalysisTask(InputImage.fromBitmap(android.graphics.BitmapFactory.decodeFile(qr.path), 0), null)
        Launcher.idle()
        // A hit makes the controller refuse frames for a while.
        assertFalse(controller.readyToScan())
        // The 20 ms slack on top of BARCODE's processIntervalMs keeps the check from racing the
        // interval's end.
        Thread.sleep(ScannerMode.BARCODE.processIntervalMs + 20L)
        assertTrue(controller.readyToScan())
    }
}
