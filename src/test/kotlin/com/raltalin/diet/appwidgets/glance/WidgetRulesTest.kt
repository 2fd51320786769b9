/*
 * Checks widget rules without drawing any widget: how NutrientTargetData rounds, caps and falls
 * back to dashes, how SharedPrefUtils stores per-widget choices with defaults, and how LayoutUtils
 * fits text and shortens labels.
 */
package com.raltalin.diet.appwidgets.glance

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.text.TextPaint
import com.raltalin.diet.enums.AppActions
import com.raltalin.diet.enums.Mass
import com.raltalin.diet.enums.NutrientsEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun nutrientTargetDataRoundsCapsAndDashes() {
        // Arguments run date, nutrient, then consumed 150.4 and target 100. The percent caps at
        // 100 unless overages are shown (150), and the float caps at 1. Remaining is 100 − 150 =
        // −50 only with overages, and the progress string rounds 150.4 to 150.
        val over = NutrientTargetData(Date(), NutrientsEnum.protein, null, 150.4, 100.0)
        assertEquals(Mass.GRAMS, over.unit)
        assertEquals(100, over.getProgressPercentage(false))
        assertEquals(150, over.getProgressPercentage(true))
        assertEquals(1f, over.getProgressPercentageFloat())
        assertEquals("-50 g left", over.getRemainingString(context, true))
        assertEquals("0 g left", over.getRemainingString(context, false))
        assertEquals("150 / 100 g", over.getProgressString(false))

        // With a null date, 0 consumed and a 0.4 target, the integer percent reads 100, every
        // string shows dashes, and the float is 0.
        val zeroTarget = NutrientTargetData(null, NutrientsEnum.fiber, null, 0.0, 0.4)
        assertEquals(100, zeroTarget.getProgressPercentage(false))
        assertEquals("--%", zeroTarget.getProgressPercentageString(false))
        assertEquals(0f, zeroTarget.getProgressPercentageFloat())
        assertEquals("-- / -- g", zeroTarget.getProgressString(false))
        assertEquals("-- g", zeroTarget.getConsumedStringWUnit())
        assertEquals("-- g left", zeroTarget.getRemainingString(context, false))
    }

    @Test
    fun savedChoicesFallBackToDefaultsAndAreDeleted() {
        val prefs = context.getSharedPreferences("MfWidgets", 0)
        // Keys are the key name, then "_" and the widget id, stored in the "MfWidgets" file. A
        // missing value yields the given default from get and null from getOrNull.
        val utils = newSharedPrefUtils(context, "w1")
        assertEquals(AppActions.Search, utils.get(Constants.Keys.shortcutActionKey, AppActions.Search))
        assertNull(utils.getOrNull(Constants.Keys.shortcutAction2Key, AppActions::class.java))

        // A stored value that cannot be parsed falls back to the default and is left in place, not
        // overwritten.
        prefs.edit().putString("shortcutAction_w1", "?").commit()
        assertEquals(AppActions.WeighIn, utils.get(Constants.Keys.shortcutActionKey, AppActions.WeighIn))
        assertEquals("?", prefs.getString("shortcutAction_w1", null))

        utils.save(Constants.Keys.shortcutActionKey, AppActions.Barcode)
        assertEquals(AppActions.Barcode, newSharedPrefUtils(context, "w1").get(Constants.Keys.shortcutActionKey, AppActions.Search))
        // Saves are per id, so w2 still sees the default.
        assertEquals(AppActions.Search, newSharedPrefUtils(context, "w2").get(Constants.Keys.shortcutActionKey, AppActions.Search))
        utils.delete(Constants.Keys.shortcutActionKey, AppActions::class.java)
        assertNull(prefs.getString("shortcutAction_w1", null))
    }

    @Test
    fun textIsFittedToItsBoxAndLabelsShortenToFit() {
        // The fitted size keeps the measured text within the 100dp width and stays above 8sp.
        val fitted = LayoutUtils.autofitText(context, "1520 / 2000 kcal", DpSize(100.dp, 40.dp), 30.sp)
        val paint = TextPaint().apply { textSize = fitted.toPixels(context) }
        assertTrue(paint.measureText("1520 / 2000 kcal") <= 100.dp.toPixels(context))
        assertTrue(fitted.value > 8f)
        // When nothing fits, the size bottoms out at 1sp.
        assertEquals(1f, LayoutUtils.autofitText(context, "wide text", DpSize(1.dp, 1.dp), 30.sp).value, 0.01f)

        // Labels shorten as the width passed in drops: 500 gives "Calories", 45 gives "Cals" and 1
        // gives "Cal".
        assertEquals("Calories", LayoutUtils.getNutrientLabel(context, 500, NutrientsEnum.calories, 16.sp))
        assertEquals("Cals", LayoutUtils.getNutrientLabel(context, 45, NutrientsEnum.calories, 16.sp))
        assertEquals("Cal", LayoutUtils.getNutrientLabel(context, 1, NutrientsEnum.calories, 16.sp))
    }
}
