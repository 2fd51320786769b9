/*
 * Turns test images into temporary PNG files for the camera and scanner code to read. The images
 * are a ZXing barcode, lines of black text on white, or a blank white frame, and each bitmap goes
 * through save, whose file is deleted when the JVM exits.
 */
package com.raltalin.diet.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import java.io.File

/** Makes the pictures a user would point the camera at, as PNG files. */
object Pictures {
    fun barcode(format: BarcodeFormat, contents: String, width: Int, height: Int): File {
        // The bitmap takes the matrix's own size, which can differ from the asked width and
        // height.
        val matrix = MultiFormatWriter().encode(contents, format, width, height)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
        return save(bitmap)
    }

    fun words(vararg lines: String): File {
        val paint = Paint().apply { color = Color.BLACK; textSize = 48f; isAntiAlias = true }
        // Baselines fall at 100, 180 and so on, 80 px apart, so two lines give a 280 px high image
        // with baselines at 100 and 180.
        val bitmap = Bitmap.createBitmap(900, 120 + 80 * lines.size, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            lines.forEachIndexed { i, line -> drawText(line, 40f, 100f + 80f * i, paint) }
        }
        return save(bitmap)
    }

    fun blank(): File = save(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })

    private fun save(bitmap: Bitmap): File {
        val file = File.createTempFile("picture", ".png").apply { deleteOnExit() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
