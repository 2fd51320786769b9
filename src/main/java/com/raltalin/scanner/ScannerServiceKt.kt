package com.raltalin.scanner

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy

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
