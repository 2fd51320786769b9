/*
 * Energy units; shorthand gives the display abbreviations kcal and kJ.
 */
package com.raltalin.diet.enums

enum class Energy : Units {
    KCAL,
    KJ;

    override val shorthand: String
        get() = when(this){
            KCAL -> "kcal"
            KJ -> "kJ"
        }
}
