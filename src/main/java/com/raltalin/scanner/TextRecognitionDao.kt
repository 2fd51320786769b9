/*
 * Turns an ML Kit text result into nested maps and lists for the Flutter side. It takes the lines
 * of every block in order, and each line holds its elements and each element its symbols. addData
 * gives all three levels the same keys, and blocks themselves are not kept as a level.
 */
package com.raltalin.scanner

import android.graphics.Rect
import com.google.mlkit.vision.text.Text

object TextRecognitionDao {
    fun processText(visionText: Text): Map<String, Any?> {
        // Empty recognized text returns an empty "text" list at once, without walking the blocks.
        if (visionText.text.isEmpty()) {
            return mapOf<String,Any?>("text" to listOf<Any>())
        }
        val lines: MutableList<Any> = ArrayList()
        // Lines from all blocks go into one flat list, so two blocks of three lines each give six
        // line maps.
        for (textBlock in visionText.textBlocks) {
            for (line in textBlock.lines) {
                val lineMap: MutableMap<String, Any?> = HashMap()
                addData(
                    lineMap,
                    line.text,
                    line.boundingBox,
                    line.recognizedLanguage,
                    line.confidence,
                    line.angle
                )
                val elements: MutableList<Any> = ArrayList()
                for (element in line.elements) {
                    val elementMap: MutableMap<String, Any?> = HashMap()
                    addData(
                        elementMap,
                        element.text,
                        element.boundingBox,
                        element.recognizedLanguage,
                        element.confidence,
                        element.angle
                    )
                    val symbols: MutableList<Any> = ArrayList()
                    for (symbol in element.symbols) {
                        val symbolMap: MutableMap<String, Any?> = HashMap()
                        addData(
                            symbolMap,
                            symbol.text,
                            symbol.boundingBox,
                            symbol.recognizedLanguage,
                            symbol.confidence,
                            symbol.angle
                        )
                        symbols.add(symbolMap)
                    }
                    // Children are added after the node's own fields: "symbols" under elements and
                    // "elements" under lines, while symbols have no child key.
                    elementMap["symbols"] = symbols
                    elements.add(elementMap)
                }
                lineMap["elements"] = elements

                lines.add(lineMap)
            }

        }
        return mapOf<String,Any?>("text" to lines)
    }

    private fun addData(
        addTo: MutableMap<String, Any?>,
        text: String,
        rect: Rect?,
        recognizedLanguage: String,
        confidence: Float?,
        angle: Float?
    ) {
        val recognizedLanguages: MutableList<Any> = ArrayList()
        // Wrapped as a one-item list, so "recognizedLanguages" holds only the single language
        // passed in.
        recognizedLanguages.add(recognizedLanguage)
        // Bounds are [left, top, width, height]: a box from (10, 20) to (110, 60) gives [10, 20,
        // 100, 40], and a missing box gives four zeros.
        addTo["bounds"] = listOf<Int>(
            rect?.left ?: 0,
            rect?.top ?: 0,
            rect?.width() ?: 0,
            rect?.height() ?: 0
        )
        addTo["recognizedLanguages"] = recognizedLanguages
        addTo["value"] = text
        // Confidence and angle are passed on as given and may be null.
        addTo["confidence"] = confidence
        addTo["angle"] = angle
    }
}
