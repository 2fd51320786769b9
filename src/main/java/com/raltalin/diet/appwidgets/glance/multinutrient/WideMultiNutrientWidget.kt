package com.raltalin.diet.appwidgets.glance.multinutrient

import com.raltalin.diet.appwidgets.glance.NutrientTargetData
import com.raltalin.diet.enums.NutrientsEnum
import kotlin.math.roundToInt

const val SEPARATOR = "•"
const val NUTRIENT_NAME_SIZE = 16f
/**
 * Equals CIRCLE_NUTRIENT_NAME_SIZE over CIRCLE_NUMBER_SIZE, so changing either size needs this
 * kept in step.
 */
const val CIRCLE_LABEL_TO_NUMBER_SIZE_RATIO = 16f/26f
const val CIRCLE_NUMBER_SIZE = 26f
const val CIRCLE_NUTRIENT_NAME_SIZE = 16f
const val THREE_BUTTON_WIDTH = 55f

private fun getDetailsString(nutrientData: NutrientTargetData, showOverages: Boolean): String {
	val progressPercentage = nutrientData.getProgressPercentageString(showOverages)
	// Calories carry no unit suffix; other nutrients show one, e.g. 12.6 grams gives "13 g" if the
	// shorthand is "g".
	val consumed = if (nutrientData.nutrient == NutrientsEnum.calories)
		nutrientData.consumed.roundToInt().toString()
	else
		"${nutrientData.consumed.roundToInt()} ${nutrientData.unit.shorthand}"
	// Two spaces each side of the separator, e.g. "80%  •  1500".
	return "$progressPercentage  $SEPARATOR  $consumed"
}
