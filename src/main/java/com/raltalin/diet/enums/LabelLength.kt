/*
 * commonDisplayLengths holds every length except COMPLETE, in reverse declaration order.
 */
package com.raltalin.diet.enums

enum class LabelLength {
    MINI,
    SHORT,
    SENTENCE,
    COMPLETE;

    companion object {
        val commonDisplayLengths: List<LabelLength> = listOf(SENTENCE, SHORT, MINI)
    }
}
