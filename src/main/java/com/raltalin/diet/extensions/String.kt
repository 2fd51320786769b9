/*
 * Titlecases a lowercase first character and keeps the rest, so "apple pie" becomes "Apple pie";
 * an empty string comes back unchanged.
 */
package com.raltalin.diet.extensions

fun String.titlecase(): String {
    if (isEmpty()) {
        return this
    } else {
        val firstChar = this[0].run { if (isLowerCase()) titlecase() else "$this" }

        return firstChar + substring(1)
    }
}
