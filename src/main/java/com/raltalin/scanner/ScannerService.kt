package com.raltalin.scanner

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.vision.common.InputImage
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import java.util.concurrent.Executor

/**
 * Runs the scanner for one activity: answers the [ScannerServiceActions] on the method channel,
 * binds the camera for the platform view, and while the scanner is active streams what the
 * camera's frames hold on the event channel, barcodes or text as [ScannerParams.scannerMode] says.
 * When the camera permission is granted after the view asked for it, the camera is bound again.
 */
class ScannerService(
    private val activity: Activity,
    messenger: BinaryMessenger,
    methodChannelName: String,
    eventChannelName: String,
) : MethodChannel.MethodCallHandler, EventChannel.StreamHandler, PluginRegistry.RequestPermissionsResultListener {
    private val methodChannel = MethodChannel(messenger, methodChannelName)
    private val eventChannel = EventChannel(messenger, eventChannelName)
    private var eventSink: EventChannel.EventSink? = null
    private val params = ScannerParams(ScannerParams.Companion.CameraSelector.BACK, ScannerMode.BARCODE)
    private val barcodeController = BarcodeRecognitionController()
    private val textController = TextRecognitionController()
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var previewView: PreviewView? = null
    private var cameraExecutor: Executor? = null

    init {
        methodChannel.setMethodCallHandler(this)
        eventChannel.setStreamHandler(this)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    @Suppress("UNCHECKED_CAST")
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (ScannerServiceActions.fromString(call.method)) {
            ScannerServiceActions.START_SCANNER -> {
                (call.arguments as? Map<String, Any>)?.let { ScannerParams.fromMap(it) }?.let {
                    params.scannerMode = it.scannerMode
                    if (it.cameraSelector != params.cameraSelector) {
                        params.cameraSelector = it.cameraSelector
                        if (camera != null) bindCamera()
                    }
                }
                params.scannerActive = true
                result.success(true)
            }
            ScannerServiceActions.STOP_SCANNER -> {
                params.scannerActive = false
                result.success(true)
            }
            ScannerServiceActions.SET_SCANNER_MODE -> {
                params.scannerMode = ScannerMode.fromString(call.arguments as? String ?: call.argument<String>("scanner_type"))
                result.success(true)
            }
            ScannerServiceActions.TOGGLE_TORCH -> {
                params.toggleTorch()
                camera?.cameraControl?.enableTorch(params.torchEnabled)
                result.success(params.torchEnabled)
            }
            ScannerServiceActions.FLIP_CAMERA -> {
                params.toggleCameraSelector()
                if (camera != null) bindCamera()
                result.success(params.cameraSelector.name.lowercase())
            }
            ScannerServiceActions.CLOSE_CAMERA -> {
                params.scannerActive = false
                closeCamera()
                result.success(true)
            }
            ScannerServiceActions.DETECT_BARCODE_IN_IMAGE ->
                stillImage(call, result)?.let { barcodeController.stillImageAnalysis(it, result) }
            ScannerServiceActions.DETECT_TEXT_IN_IMAGE -> stillImage(call, result)?.let {
                val language = TextRecognitionController.TextLanguage.fromString(call.argument<String>("language"))
                textController.stillImageAnalysis(it, language, result)
            }
            null -> result.notImplemented()
        }
    }

    fun startCamera(context: Context, previewView: PreviewView, executor: Executor) {
        this.previewView = previewView
        cameraExecutor = executor
        val future = ProcessCameraProvider.getInstance(context)
        future.addListener({
            cameraProvider = future.get()
            bindCamera()
        }, ContextCompat.getMainExecutor(context))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        val camera = permissions.indexOf(Manifest.permission.CAMERA)
        if (camera < 0 || grantResults.getOrNull(camera) != PackageManager.PERMISSION_GRANTED) return false
        bindCamera()
        return true
    }

    fun onEngineDetach() = dispose()

    fun onActivityDetach() = dispose()

    private fun dispose() {
        params.scannerActive = false
        closeCamera()
        barcodeController.dispose()
        textController.dispose()
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
        eventSink = null
    }

    private fun bindCamera() {
        val provider = cameraProvider ?: return
        val view = previewView ?: return
        val executor = cameraExecutor ?: return
        val preview = Preview.Builder().build().also { it.setSurfaceProvider(view.surfaceProvider) }
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
            .also { it.setAnalyzer(executor, ::analyze) }
        val selector = when (params.cameraSelector) {
            ScannerParams.Companion.CameraSelector.FRONT -> CameraSelector.DEFAULT_FRONT_CAMERA
            ScannerParams.Companion.CameraSelector.BACK -> CameraSelector.DEFAULT_BACK_CAMERA
        }
        provider.unbindAll()
        camera = provider.bindToLifecycle(activity as LifecycleOwner, selector, preview, analysis).also {
            it.cameraControl.enableTorch(params.torchEnabled)
        }
    }

    private fun closeCamera() {
        cameraProvider?.unbindAll()
        camera = null
    }

    /** A frame is closed once its recognition is done, or at once when it is not to be scanned. */
    private fun analyze(imageProxy: ImageProxy) {
        val task = when {
            !params.scannerActive -> null
            params.scannerMode == ScannerMode.BARCODE && barcodeController.readyToScan() ->
                barcodeController.startImageAnalysisTask(inputImage(imageProxy.toBitmap(), imageProxy.imageInfo.rotationDegrees), eventSink)
            params.scannerMode == ScannerMode.LABEL && textController.readyToScan() ->
                textController.startImageAnalysisTask(
                    inputImage(imageProxy.toBitmap(), imageProxy.imageInfo.rotationDegrees), params.language, eventSink
                )
            else -> null
        }
        if (task == null) imageProxy.fullClose() else task.addOnCompleteListener { imageProxy.fullClose() }
    }

    /** The still picture the call's "path" names; an unreadable one answers an error. */
    private fun stillImage(call: MethodCall, result: MethodChannel.Result): InputImage? {
        val path = call.argument<String>("path")
        val bitmap = path?.let { BitmapFactory.decodeFile(it) }
        if (bitmap == null) {
            result.error("image_not_found", "No picture could be read at $path", null)
            return null
        }
        return inputImage(bitmap, 0)
    }

    /** NV21 wants even sides, so an odd last row or column is dropped. */
    private fun inputImage(bitmap: Bitmap, rotationDegrees: Int): InputImage {
        val even = if (bitmap.width % 2 == 0 && bitmap.height % 2 == 0) bitmap
        else Bitmap.createBitmap(bitmap, 0, 0, bitmap.width and 1.inv(), bitmap.height and 1.inv())
        return InputImage.fromByteArray(bitmapToNV21(even), even.width, even.height, rotationDegrees, InputImage.IMAGE_FORMAT_NV21)
    }
}

/**
 * Closes the image proxy.
 */
fun ImageProxy.fullClose() {
    this.close()
}

/**
 * Bitmap -> YUV(NV21)
 */
internal fun bitmapToNV21(bitmap: Bitmap): ByteArray {
    // One ARGB int per pixel, row-major, with stride equal to width.
    val argb = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(
        argb,
        0,
        bitmap.width,
        0,
        0,
        bitmap.width,
        bitmap.height
    )
    // NV21 is a full-size Y plane plus a quarter-size interleaved VU plane: 4x4 pixels give 16 + 8
    // = 24 bytes.
    val yuv =
        ByteArray(bitmap.width * bitmap.height * 3 / 2)
    encodeYUV420SP(
        yuv,
        argb,
        bitmap.width,
        bitmap.height
    )
    return yuv
}

private fun encodeYUV420SP(
    yuv420sp: ByteArray,
    argb: IntArray,
    width: Int,
    height: Int
) {
    // Chroma starts right after the Y plane.
    val frameSize = width * height
    var yIndex = 0
    var uvIndex = frameSize
    var r: Int
    var g: Int
    var b: Int
    var y: Int
    var u: Int
    var v: Int
    var index = 0
    for (j in 0 until height) {
        for (i in 0 until width) {
            r = argb[index] shr 16 and 0xff
            g = argb[index] shr 8 and 0xff
            b = argb[index] and 0xff
            // Integer BT.601 limited-range coefficients; the +128 before the shift rounds. Pure
            // white gives y = 235, u = v = 128.
            y = (66 * r + 129 * g + 25 * b + 128 shr 8) + 16
            u = (-38 * r - 74 * g + 112 * b + 128 shr 8) + 128
            v = (112 * r - 94 * g - 18 * b + 128 shr 8) + 128
            yuv420sp[yIndex++] = y.toByte()
            // one interleaved V/U pair per 2x2 block
            if (j % 2 == 0 && i % 2 == 0) {
                // V goes before U, which is what makes this NV21 rather than NV12.
                yuv420sp[uvIndex++] = v.toByte()
                yuv420sp[uvIndex++] = u.toByte()
            }
            index++
        }
    }
}
