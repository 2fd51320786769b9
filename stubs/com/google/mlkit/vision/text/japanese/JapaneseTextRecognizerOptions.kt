// Stand-in for ML Kit's Japanese text recognizer options (not served): Japanese and Latin script,
// as tesseract's jpn and eng models.
package com.google.mlkit.vision.text.japanese

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface

class JapaneseTextRecognizerOptions private constructor() : TextRecognizerOptionsInterface {
    override val tesseractLanguages = "jpn+eng"

    class Builder {
        fun build() = JapaneseTextRecognizerOptions()
    }
}
