/*
 * Draws a padded column of dropdowns, one for each pair in nutrients. Each dropdown offers the
 * selected list as its choices, shows the pair's current nutrient, and passes a new pick to that
 * pair's callback. The first four dropdowns get an ordinal heading.
 */
package com.raltalin.diet.appwidgets.glance.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.raltalin.diet.R
import com.raltalin.diet.enums.LabelLength
import com.raltalin.diet.enums.NutrientsEnum
import com.raltalin.diet.extensions.titlecase

@Composable
fun NutrientsSection(
  modifier: Modifier = Modifier,
  dropdownModifier: Modifier = Modifier,
  labelModifier: Modifier = Modifier,
  selected: List<NutrientsEnum> = NutrientsEnum.entries,
  nutrients: List<Pair<NutrientsEnum, (NutrientsEnum) -> Unit>>
) {
  // With no pairs, nothing is drawn, not even the padded column.
  if (nutrients.isEmpty()) return
  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
    modifier = Modifier
      .padding(start = 32.dp)
      .then(modifier)
  ) {
    // Each pair is split into the nutrient shown now and the callback that receives a new pick.
    nutrients.forEachIndexed { index, (selectedNutrient, onNutrientSelect) ->
      if (index <= 3) {
        // Only indices 0 to 3 get a heading, so a fifth or later dropdown appears without one.
        Text(
          text = LocalContext.current.getString(
            R.string.configure_widget_nutrient_x_title, when (index) {
              0 -> LocalContext.current.getString(R.string.first)
              1 -> LocalContext.current.getString(R.string.second)
              2 -> LocalContext.current.getString(R.string.third)
              3 -> LocalContext.current.getString(R.string.fourth)
              else -> ""
            }
          ),
          modifier = Modifier.then(labelModifier)
        )
      }
      // The choices come from selected, not from nutrients, so every dropdown offers the same
      // list.
      EnumDropDown(
        items = selected,
        nameGetter = ::getNutrientDisplayName,
        value = selectedNutrient,
        onItemSelected = { onNutrientSelect(it) },
        modifier = Modifier
          .padding(bottom = 16.dp)
          .then(dropdownModifier)
      )
    }
  }
}

/**
 * Gives the complete-length label of the nutrient, title-cased.
 */
fun getNutrientDisplayName(context: Context, nutrient: NutrientsEnum): String {
  return nutrient.getLabel(context, LabelLength.COMPLETE).titlecase()
}
