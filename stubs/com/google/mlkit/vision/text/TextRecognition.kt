// Stand-in for ML Kit's text recognition (not served), handing the work on to Debian's tesseract:
// the image is written as a grayscale PGM file and `tesseract <file> stdout -l <languages> tsv`
// gives the words with their boxes and confidence, grouped here into blocks and lines. Tesseract
// gives no box per character, so a word's box is split evenly among its characters.
package com.google.mlkit.vision.text

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import java.io.File
import java.util.concurrent.TimeUnit

interface TextRecognizerOptionsInterface {
    /** Tesseract's language names, joined by '+'. */
    val tesseractLanguages: String
}

class Text(val text: String, val textBlocks: List<TextBlock>) {
    class TextBlock(val text: String, val boundingBox: Rect?, val lines: List<Line>)

    class Line(
        val text: String,
        val boundingBox: Rect?,
        val recognizedLanguage: String,
        val confidence: Float,
        val angle: Float,
        val elements: List<Element>,
    )

    class Element(
        val text: String,
        val boundingBox: Rect?,
        val recognizedLanguage: String,
        val confidence: Float,
        val angle: Float,
        val symbols: List<Symbol>,
    )

    class Symbol(
        val text: String,
        val boundingBox: Rect?,
        val recognizedLanguage: String,
        val confidence: Float,
        val angle: Float,
    )
}

object TextRecognition {
    fun getClient(options: TextRecognizerOptionsInterface): TextRecognizer = TextRecognizer(options.tesseractLanguages)
}

class TextRecognizer internal constructor(private val languages: String) {
    private var closed = false

    /**
     * This stub runs tesseract on the calling thread, blocking for up to 60 seconds before the
     * task is made, where ML Kit recognizes in the background.
     */
    fun process(image: InputImage): Task<Text> = Task.of {
        check(!closed) { "The text recognizer is closed" }
        val file = File.createTempFile("text", ".pgm")
        try {
            file.outputStream().use {
                it.write("P5\n${image.width} ${image.height}\n255\n".toByteArray())
                it.write(image.luminance)
            }
            parse(tesseract(file))
        } finally {
            file.delete()
        }
    }

    fun close() {
        closed = true
    }

    private fun tesseract(file: File): String {
        val process = ProcessBuilder("tesseract", file.path, "stdout", "-l", languages, "tsv")
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val output = process.inputStream.bufferedReader().readText()
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw IllegalStateException("tesseract failed on the image")
        }
        return output
    }

    private class Word(val block: Int, val line: String, val text: String, val box: Rect, val confidence: Float)

    private fun parse(tsv: String): Text {
        val lineBoxes = HashMap<String, Rect>()
        val blockBoxes = HashMap<Int, Rect>()
        val words = mutableListOf<Word>()
        for (row in tsv.lines().drop(1)) {
            val cells = row.split('\t')
            if (cells.size < 12) continue
            val (level, block, paragraph, line) = listOf(0, 2, 3, 4).map { cells[it].toInt() }
            val (left, top, width, height) = cells.subList(6, 10).map { it.toInt() }
            val box = Rect(left, top, left + width, top + height)
            val lineKey = "$block.$paragraph.$line"
            when (level) {
                2 -> blockBoxes[block] = box
                4 -> lineBoxes[lineKey] = box
                5 -> if (cells[11].isNotBlank()) words += Word(block, lineKey, cells[11].trim(), box, cells[10].toFloat() / 100f)
            }
        }
        val blocks = words.groupBy { it.block }.map { (block, blockWords) ->
            val lines = blockWords.groupBy { it.line }.map { (key, lineWords) ->
                // tesseract splits Japanese into short words: those join without a space.
                val text = lineWords.map { it.text }.reduce { joined, next ->
                    if (japanese(joined.last()) && japanese(next.first())) joined + next else "$joined $next"
                }
                // The angle is always 0 and the language only "ja" or "en", judged by script,
                // where ML Kit estimates each line's rotation and names the language it
                // recognized.
                Text.Line(
                    text, lineBoxes[key], language(text), lineWords.map { it.confidence }.average().toFloat(), 0f,
                    lineWords.map { element(it) },
                )
            }
            Text.TextBlock(lines.joinToString("\n") { it.text }, blockBoxes[block], lines)
        }
        return Text(blocks.joinToString("\n") { it.text }, blocks)
    }

    private fun element(word: Word): Text.Element {
        // Integer division: a 50-pixel word of 3 characters gives 16-pixel symbols, so the last
        // one ends 2 pixels short of the word's right edge.
        val step = word.box.width() / word.text.length
        val symbols = word.text.mapIndexed { i, c ->
            val left = word.box.left + i * step
            Text.Symbol(c.toString(), Rect(left, word.box.top, left + step, word.box.bottom), language(c.toString()), word.confidence, 0f)
        }
        return Text.Element(word.text, word.box, language(word.text), word.confidence, 0f, symbols)
    }

    /** "ja" where the text holds Japanese script, else "en". */
    private fun language(text: String): String =
        if (text.any { japanese(it) }) "ja" else "en"

    private fun japanese(char: Char): Boolean = Character.UnicodeScript.of(char.code) in JAPANESE_SCRIPTS

    private companion object {
        val JAPANESE_SCRIPTS = setOf(Character.UnicodeScript.HAN, Character.UnicodeScript.HIRAGANA, Character.UnicodeScript.KATAKANA)
    }
}
