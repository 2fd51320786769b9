/*
 * Converts ML Kit barcodes into plain maps and lists that Flutter's standard codec can carry. The
 * result always has a single "barcode" key. It holds one entry per barcode with its display value,
 * a format index and bounds given as left, top, width and height.
 */
package com.raltalin.scanner

import com.google.mlkit.vision.barcode.common.Barcode

object BarcodeRecognitionDao {
    fun processBarcodes(barcodes: List<Barcode>): Map<String, List<Map<String, Any?>>> {
        // Empty input yields an empty list, not an error.
        if (barcodes.isEmpty()) {
            return mapOf("barcode" to listOf())
        }

        val barcodeOutput = barcodes.map { barcode ->
            val rect = barcode.boundingBox
            mapOf(
                "value" to barcode.displayValue,
                "format" to convertBarcodeType(barcode.format),
                "bounds" to listOf(
                    rect?.left ?: 0,
                    rect?.top ?: 0,
                    rect?.width() ?: 0,
                    rect?.height() ?: 0,
                ),
            )
        }

        return mapOf("barcode" to barcodeOutput)
    }

    // Maps ML Kit format constants to the format indices sent to Flutter.
    private fun convertBarcodeType(mlKitType: Int): Int {
        return when (mlKitType) {
            Barcode.FORMAT_UNKNOWN,
            Barcode.FORMAT_ALL_FORMATS,
            -> -1

            Barcode.FORMAT_CODE_128 -> 2
            Barcode.FORMAT_CODE_39 -> 0
            Barcode.FORMAT_CODE_93 -> 1
            Barcode.FORMAT_CODABAR -> 6
            Barcode.FORMAT_DATA_MATRIX -> 7
            Barcode.FORMAT_EAN_13 -> 4
            Barcode.FORMAT_EAN_8 -> 3
            Barcode.FORMAT_ITF -> 5
            Barcode.FORMAT_QR_CODE -> 8
            Barcode.FORMAT_UPC_A -> 9
            Barcode.FORMAT_UPC_E -> 10
            else -> -1
        }
    }
}
