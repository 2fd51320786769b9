/*
 * Volume units; shorthand gives L for liters and mL for milliliters.
 */
package com.raltalin.diet.enums

enum class Volume : Units {
    LITERS,
    MILLILITERS;

    override val shorthand: String
        get() = when(this) {
            LITERS -> "L"
            MILLILITERS -> "mL"
        }

}
