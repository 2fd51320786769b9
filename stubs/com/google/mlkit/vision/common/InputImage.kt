// Stand-in for ML Kit's InputImage (not served): the picture's luminance, from NV21 bytes (the
// Y plane) or from a bitmap's pixels, turned upright by the rotation.
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(val width: Int, val height: Int, val luminance: ByteArray) {
    companion object {
        const val IMAGE_FORMAT_NV21 = 17

        fun fromByteArray(bytes: ByteArray, width: Int, height: Int, rotationDegrees: Int, format: Int): InputImage {
            // This stub rejects YV12 as well, which ML Kit's InputImage also accepts from a byte
            // array.
            require(format == IMAGE_FORMAT_NV21) { "Only NV21 is supported" }
            return rotated(InputImage(width, height, bytes.copyOf(width * height)), rotationDegrees)
        }

        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val luminance = ByteArray(pixels.size) { i ->
                val p = pixels[i]
                (((p shr 16 and 0xff) * 299 + (p shr 8 and 0xff) * 587 + (p and 0xff) * 114) / 1000).toByte()
            }
            return rotated(InputImage(bitmap.width, bitmap.height, luminance), rotationDegrees)
        }

        private fun rotated(image: InputImage, degrees: Int): InputImage {
            var result = image
            repeat(((degrees / 90) % 4 + 4) % 4) {
                val w = result.width
                val h = result.height
                val source = result.luminance
                val turned = ByteArray(w * h)
                for (y in 0 until h) for (x in 0 until w) turned[x * h + (h - 1 - y)] = source[y * w + x]
                result = InputImage(h, w, turned)
            }
            return result
        }
    }
}
