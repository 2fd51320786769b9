/*
 * Mass units; micrograms are abbreviated as the ASCII string mcg, not with a micro sign.
 */
package com.raltalin.diet.enums

enum class Mass : Units {
    GRAMS,
    MILLIGRAMS,
    MICROGRAMS;

    override val shorthand: String
        get() = when(this) {
                GRAMS -> "g"
                MILLIGRAMS -> "mg"
                MICROGRAMS -> "mcg"
            }
    }
