/*
 * Holds a helper that closes a CameraX ImageProxy and a private converter that packs a Bitmap's
 * ARGB pixels into an NV21 byte array.
 */
package com.raltalin.scanner

import android.graphics.Bitmap

import androidx.camera.core.ImageProxy

fun ImageProxy.fullClose() {
    this.close()
}

private fun bitmapToNV21(bitmap: Bitmap): ByteArray {
    val width = bitmap.width
    val height = bitmap.height
    // One full-size Y plane plus one interleaved VU pair per 2x2 block; a 4x2 bitmap needs 8 + 4 =
    // 12 bytes.
    val nv21 = ByteArray(width * height * 3 / 2)

    // Convert ARGB pixels to YUV
    val argb = IntArray(width * height)
    bitmap.getPixels(argb, 0, width, 0, 0, width, height)

    var yIndex = 0
    var uvIndex = width * height
    for (j in 0 until height) {
        for (i in 0 until width) {
            val pixel = argb[j * width + i]
            val r = (pixel shr 16) and 0xFF
            val g = (pixel shr 8) and 0xFF
            val b = pixel and 0xFF

            val y = ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
            val u = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
            val v = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128

            nv21[yIndex++] = y.toByte()
            // Chroma comes only from the top-left pixel of each 2x2 block, written V before U as
            // NV21 requires.
            if (j % 2 == 0 && i % 2 == 0) {
                nv21[uvIndex++] = v.toByte()
                nv21[uvIndex++] = u.toByte()
            }
        }
    }

    return nv21
}
