package com.raltalin.diet.extensions

/**
 * Only the first character changes, so "apple pie" becomes "Apple pie".
 */
fun String.titlecase() = this.replaceFirstChar {
    if (it.isLowerCase()) it.titlecase() else it.toString()
}
