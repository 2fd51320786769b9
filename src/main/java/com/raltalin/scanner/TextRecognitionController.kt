/*
 * Runs ML Kit text recognition on images and forwards the converted results to Flutter, either as
 * a stream through an EventSink or as a single reply through a MethodChannel result. One
 * recognizer is created lazily and cached per controller, and dispose closes it. Both analysis
 * paths record when a result was handled, and readyToScan uses that time to space out live scans.
 */
package com.raltalin.scanner

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class TextRecognitionController {
    /**
     * Set once at construction and never changed, so the map holds at most one recognizer and the
     * language of the first request decides it; later calls with another language get the same
     * client.
     */
    private var id: Long = System.currentTimeMillis()
    private val textRecognizerMap: MutableMap<Long, TextRecognizer> = mutableMapOf()

    fun getTextRecognizer(language: TextLanguage): TextRecognizer {
        if (!textRecognizerMap.containsKey(id)) {
            textRecognizerMap[id] = initializeTextRecognizer(language)
        }
        return textRecognizerMap[id]!!
    }

    fun dispose() {
        // Closes every cached client and empties the map, so a later getTextRecognizer builds a
        // fresh one under the same id.
        for ((_, value) in textRecognizerMap) {
            value.close()
        }
        textRecognizerMap.clear()
    }

    private fun initializeTextRecognizer(language: TextLanguage): TextRecognizer {
        return if (textRecognizerMap.containsKey(id)) {
            textRecognizerMap[id]!!
        } else {
            return when (language) {
                TextLanguage.LATIN -> TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                TextLanguage.JAPANESE -> TextRecognition.getClient(JapaneseTextRecognizerOptions.Builder().build())
            }
        }
    }

    enum class TextLanguage(val shortCode: String) {
        LATIN("latin"),
        JAPANESE("japanese");


        companion object {
            /**
             * Matches case-insensitively, so "Latin" gives LATIN; null or an unknown code such as
             * "latn" falls back to JAPANESE.
             */
            fun fromString(value: String?): TextLanguage {
                return TextLanguage.values().find {
                    it.shortCode.uppercase() == value?.uppercase()
                } ?: JAPANESE // some default value if no match found
            }
        }
    }

    /**
     * Set in the finally blocks after each handled result, even when converting it threw;
     * recognizer failures leave it unchanged.
     */
    internal var scanSucceedTimestamp = 0L
    fun readyToScan(): Boolean {
        // With a 500 ms interval and a last result at time 1000, this returns true from time 1500
        // onward.
        return System.currentTimeMillis() >= scanSucceedTimestamp + ScannerMode.LABEL.processIntervalMs
    }

    fun startImageAnalysisTask(
        image: InputImage,
        language: TextLanguage,
        toFlutter: EventChannel.EventSink?
    ): Task<Text> {
        // The Task is returned so the caller can attach its own work for when recognition
        // finishes.
        return getTextRecognizer(language = language)
            .process(image)
            .addOnSuccessListener { visionText ->
                try {
                    val results = TextRecognitionDao.processText(visionText = visionText)
                    // With a null sink the result is dropped, yet the timestamp below still
                    // advances.
                    toFlutter?.success(results)
                } catch (e: Exception) {
                    toFlutter?.error(
                        "native_scanner_failed",
                        "An error occurred while processing the TextRecognition output",
                        e.message ?: ""
                    )
                } finally {
                    scanSucceedTimestamp = System.currentTimeMillis()
                }
            }
            .addOnFailureListener { exception ->
                toFlutter?.error(
                    "native_scanner_failed",
                    "An error occurred while process image proxy for text recognizer",
                    exception.message ?: ""
                )
            }
    }

    fun stillImageAnalysis(
        image: InputImage,
        language: TextLanguage,
        toFlutter: MethodChannel.Result
    ) {
        // Same flow as the streaming path, but it answers the single MethodChannel result and also
        // advances scanSucceedTimestamp, so a still capture delays the next live scan too.
        getTextRecognizer(language = language)
            .process(image)
            .addOnSuccessListener { visionText ->
                try {
                    val results = TextRecognitionDao.processText(visionText = visionText)
                    toFlutter.success(results)
                } catch (e: Exception) {
                    toFlutter.error(
                        "native_scanner_failed",
                        "An error occurred while processing the TextRecognition output",
                        e.message ?: ""
                    )
                } finally {
                    scanSucceedTimestamp = System.currentTimeMillis()
                }
            }
            .addOnFailureListener { exception ->
                toFlutter.error(
                    "native_scanner_failed",
                    "An error occurred while process image proxy for text recognizer",
                    exception.message ?: ""
                )
            }
    }
}
