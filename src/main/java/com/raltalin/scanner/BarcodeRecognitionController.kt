/*
 * Runs ML Kit barcode detection on camera frames and still images and forwards the results to
 * Flutter. Detection is limited to EAN-8, EAN-13, UPC-A, UPC-E, QR and Data Matrix. A single
 * scanner client is created at construction and reused until dispose closes it. readyToScan
 * returns false until ScannerMode.BARCODE.processIntervalMs has passed since the last non-empty
 * detection, which startImageAnalysisTask records. Both paths convert results through
 * BarcodeRecognitionDao.processBarcodes; the stream path sends them to an optional event sink,
 * while stillImageAnalysis answers one method-channel result.
 */
package com.raltalin.scanner

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class BarcodeRecognitionController {
    private val barcodeScannerOptions = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(
            Barcode.FORMAT_EAN_8,
            Barcode.FORMAT_EAN_13,
            Barcode.FORMAT_UPC_A,
            Barcode.FORMAT_UPC_E,
            Barcode.FORMAT_QR_CODE,
            Barcode.FORMAT_DATA_MATRIX,
        )
        .build()

    private var barcodeScanner: BarcodeScanner
    /**
     * Starts at 0, so readyToScan is true from the first frame; only startImageAnalysisTask
     * updates it.
     */
    private var scanSucceedTimestamp: Long = 0

    init {
        barcodeScanner = BarcodeScanning.getClient(barcodeScannerOptions)
    }

    fun getBarcodeScanner(): BarcodeScanner {
        return barcodeScanner
    }

    fun dispose() {
        barcodeScanner.close()
    }

    /**
     * Example: after a hit at t=1000 with an interval of 500, any call before t=1500 returns
     * false.
     */
    fun readyToScan(): Boolean {
        return System.currentTimeMillis() >= scanSucceedTimestamp + ScannerMode.BARCODE.processIntervalMs
    }

    fun startImageAnalysisTask(
        image: InputImage,
        toFlutter: EventChannel.EventSink?,
    ): Task<List<Barcode>> {
        // Returns the ML Kit task so the caller can attach further listeners or wait on it.
        return getBarcodeScanner()
            .process(image)
            .addOnSuccessListener { barcodes: List<Barcode> ->
                if (barcodes.isEmpty()) return@addOnSuccessListener
                scanSucceedTimestamp = System.currentTimeMillis()

                // Conversion errors are reported through the sink as errors instead of being
                // thrown out of the listener.
                try {
                    val processedOutput = BarcodeRecognitionDao.processBarcodes(barcodes)
                    toFlutter?.success(processedOutput)
                } catch (exception: Exception) {
                    toFlutter?.error(
                        "native_scanner_failed",
                        "An error occurred while processing the BarcodeScanner output",
                        exception.message ?: "",
                    )
                }
            }
            .addOnFailureListener { exception: Exception ->
                toFlutter?.error(
                    "native_scanner_failed",
                    "An error occurs while process image proxy for barcode scanner",
                    exception.message ?: "",
                )
            }
    }

    /**
     * Unlike the stream path, empty results are still answered, as an empty "barcode" list, and
     * the throttle timestamp is left unchanged.
     */
    fun stillImageAnalysis(image: InputImage, toFlutter: MethodChannel.Result) {
        getBarcodeScanner()
            .process(image)
            .addOnSuccessListener { barcodes ->
                try {
                    val processedOutput = BarcodeRecognitionDao.processBarcodes(barcodes)
                    toFlutter.success(processedOutput)
                } catch (exception: Exception) {
                    toFlutter.error(
                        "native_scanner_failed",
                        "An error occurred while processing the BarcodeScanner output",
                        exception.message ?: "",
                    )
                }
            }
            .addOnFailureListener { exception: Exception ->
                toFlutter.error(
                    "native_scanner_failed",
                    "An error occurs while process image proxy for barcode scanner",
                    exception.message ?: "",
                )
            }
    }
}
