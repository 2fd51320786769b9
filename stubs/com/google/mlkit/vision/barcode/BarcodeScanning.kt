// Stand-in for ML Kit's barcode scanning (not served), handing the decoding on to ZXing: the
// image's luminance is decoded for the formats the options name, every barcode in it.
package com.google.mlkit.vision.barcode

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader

class BarcodeScannerOptions private constructor(val formats: Set<Int>) {
    class Builder {
        private var formats = setOf(Barcode.FORMAT_ALL_FORMATS)

        fun setBarcodeFormats(format: Int, vararg moreFormats: Int): Builder {
            formats = setOf(format) + moreFormats.toSet()
            return this
        }

        fun build() = BarcodeScannerOptions(formats)
    }
}

object BarcodeScanning {
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner = BarcodeScanner(options)
}

class BarcodeScanner internal constructor(options: BarcodeScannerOptions) {
    private val zxingFormats = mapOf(
        Barcode.FORMAT_CODE_128 to BarcodeFormat.CODE_128,
        Barcode.FORMAT_CODE_39 to BarcodeFormat.CODE_39,
        Barcode.FORMAT_CODE_93 to BarcodeFormat.CODE_93,
        Barcode.FORMAT_CODABAR to BarcodeFormat.CODABAR,
        Barcode.FORMAT_DATA_MATRIX to BarcodeFormat.DATA_MATRIX,
        Barcode.FORMAT_EAN_13 to BarcodeFormat.EAN_13,
        Barcode.FORMAT_EAN_8 to BarcodeFormat.EAN_8,
        Barcode.FORMAT_ITF to BarcodeFormat.ITF,
        Barcode.FORMAT_QR_CODE to BarcodeFormat.QR_CODE,
        Barcode.FORMAT_UPC_A to BarcodeFormat.UPC_A,
        Barcode.FORMAT_UPC_E to BarcodeFormat.UPC_E,
    )
    private val hints = mapOf(
        DecodeHintType.TRY_HARDER to true,
        DecodeHintType.POSSIBLE_FORMATS to
            if (Barcode.FORMAT_ALL_FORMATS in options.formats) zxingFormats.values.toList()
            else options.formats.mapNotNull { zxingFormats[it] },
    )
    private var closed = false

    /**
     * In this stub the decoding runs at once on the calling thread inside Task.of, where ML Kit
     * detects in the background; only the listeners wait for the main thread.
     */
    fun process(image: InputImage): Task<List<Barcode>> = Task.of {
        check(!closed) { "The barcode scanner is closed" }
        val source = PlanarYUVLuminanceSource(
            image.luminance, image.width, image.height, 0, 0, image.width, image.height, false
        )
        val results = try {
            GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(BinaryBitmap(HybridBinarizer(source)), hints)
        } catch (e: NotFoundException) {
            emptyArray()
        }
        results.map { result ->
            val xs = result.resultPoints.orEmpty().filterNotNull().map { it.x.toInt() }
            val ys = result.resultPoints.orEmpty().filterNotNull().map { it.y.toInt() }
            // The box spans ZXing's result points, which for one-dimensional formats lie on a
            // single scan row, so such a box has no height, unlike ML Kit's box around the whole
            // code.
            val box = if (xs.isEmpty()) null else Rect(xs.min(), ys.min(), xs.max(), ys.max())
            val format = zxingFormats.entries.firstOrNull { it.value == result.barcodeFormat }?.key ?: Barcode.FORMAT_UNKNOWN
            Barcode(result.text, format, box)
        }
    }

    fun close() {
        closed = true
    }
}
