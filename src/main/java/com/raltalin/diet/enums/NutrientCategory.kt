/*
 * Maps each nutrient category to a primary and a secondary color resource and resolves the primary
 * one to an ARGB int. getColorCategoryResourceId is the only table. getCategoryColor always asks
 * it for PRIMARY, so the secondary color is reachable only as a resource id that callers resolve
 * themselves.
 */
package com.raltalin.diet.enums

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.raltalin.diet.R

enum class NutrientCategory {
    ENERGY,
    PROTEIN,
    FAT,
    CARBS,
    MINERALS,
    VITAMINS,
    OTHER;

    /**
     * Both levels of when are exhaustive, so adding a category or a ColorType fails to compile
     * until every pair has a resource.
     */
    @ColorRes
    fun getColorCategoryResourceId(colorType: ColorType): Int = when(this){
        // ENERGY shares the colors of OTHER.
        ENERGY, OTHER -> when(colorType){
            ColorType.PRIMARY -> R.color.nutrientCategoryOther
            ColorType.SECONDARY -> R.color.nutrientCategoryOtherSecondary
        }
        PROTEIN -> when(colorType){
            ColorType.PRIMARY -> R.color.nutrientCategoryProtein
            ColorType.SECONDARY -> R.color.nutrientCategoryProteinSecondary
        }
        FAT -> when(colorType){
            ColorType.PRIMARY -> R.color.nutrientCategoryFat
            ColorType.SECONDARY -> R.color.nutrientCategoryFatSecondary
        }
        CARBS -> when(colorType){
            ColorType.PRIMARY -> R.color.nutrientCategoryCarbohydrate
            ColorType.SECONDARY -> R.color.nutrientCategoryCarbohydrateSecondary
        }
        MINERALS -> when(colorType){
            ColorType.PRIMARY -> R.color.nutrientCategoryMinerals
            ColorType.SECONDARY -> R.color.nutrientCategoryMineralsSecondary
        }
        VITAMINS -> when(colorType){
            ColorType.PRIMARY -> R.color.nutrientCategoryVitamins
            ColorType.SECONDARY -> R.color.nutrientCategoryVitaminsSecondary
        }
    }

    /**
     * ContextCompat.getColor resolves against the given context, so resource qualifiers such as
     * night mode decide the value.
     */
    @ColorInt
    fun getCategoryColor(context: Context): Int = ContextCompat.getColor(
        context,
            getColorCategoryResourceId(ColorType.PRIMARY)
    )
}
