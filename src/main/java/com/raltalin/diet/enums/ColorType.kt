/*
 * Chooses which of NutrientCategory's two color resources getColorCategoryResourceId returns.
 */
package com.raltalin.diet.enums

enum class ColorType {
    PRIMARY,
    SECONDARY
}
