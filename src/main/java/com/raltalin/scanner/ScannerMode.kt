/*
 * Scanner modes are keyed by short codes. Parsing ignores case, so "L" gives LABEL, and unknown or
 * null input falls back to BARCODE.
 */
package com.raltalin.scanner

enum class ScannerMode(val shortCode: String, val processIntervalMs: Int = 100) {
    BARCODE("b"),
    LABEL("l"),
    OFF("o");


    companion object {
        fun fromString(value: String?): ScannerMode {
            return ScannerMode.entries.firstOrNull { it.shortCode.uppercase() == value?.uppercase() } ?: BARCODE
        }
    }
}
