/*
 * Names the scanner actions a caller can request and looks one up by its action name, ignoring
 * case. A lookup returns the first entry whose name matches, or null when no entry matches.
 */
package com.raltalin.scanner

enum class ScannerServiceActions(private val actionName: String) {
    TOGGLE_TORCH("toggleTorch"),
    FLIP_CAMERA("flipCamera"),
    START_SCANNER("startScanner"),
    STOP_SCANNER("stopScanner"),
    CLOSE_CAMERA("closeCamera"),
    SET_SCANNER_MODE("setScannerMode"),
    DETECT_TEXT_IN_IMAGE("detectTextInImage"),
    DETECT_BARCODE_IN_IMAGE("detectBarcodeInImage");

    companion object {
        fun fromString(value: String): ScannerServiceActions? =
            ScannerServiceActions.entries.firstOrNull { it.actionName.uppercase() == value.uppercase() }
    }
}
