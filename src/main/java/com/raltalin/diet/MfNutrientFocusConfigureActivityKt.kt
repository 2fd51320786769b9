package com.raltalin.diet

import android.content.Context
import java.util.Locale

private const val PREFS_NAME = "com.raltalin.diet.MfNutrientFocus"
private const val PREF_PREFIX_KEY = "appwidget_"
fun getLocalizedNutrientName(nutrientName: String, context: Context): String {
    val languageCode = Locale.getDefault().language
    val resource = context.resources
    // Lowercases, then strips parentheses, whitespace and hyphens. For example, "Net Carbs
    // (Non-Fiber)" becomes nutrient_netcarbsnonfiber and "B1 (Thiamine)" becomes
    // nutrient_b1thiamine.
    val key = "nutrient_" + nutrientName.lowercase(Locale.ROOT).replace(Regex("[()\\s-]+"), "")
    val id = resource.getIdentifier(key, "string", context.packageName)
    // getIdentifier returns 0 when no string resource has that name.
    return if (id != 0) {
        context.getString(id)
    } else {
        nutrientName // Fallback to English name if resource is not found
    }
}
/**
 * Keys are display names passed to getLocalizedNutrientName. Values are the ids saved per widget
 * and used as keys into the widget data maps.
 */
val nutrients = mapOf(
    "Calories" to "k",
    "Fat" to "f",
    "Carbs" to "c",
    "Net Carbs (Non-Fiber)" to "nc",
    "Protein" to "p",
    "Cystine" to "507",
    "Choline" to "421",
    "Water" to "255",
    "Histidine" to "512",
    "Isoleucine" to "503",
    "Leucine" to "504",
    "Lysine" to "505",
    "Methionine" to "506",
    "Phenylalanine" to "508",
    "Threonine" to "502",
    "Tryptophan" to "501",
    "Tyrosine" to "509",
    "Valine" to "510",
    "Fiber" to "291",
    "Starch" to "209",
    "Sugars" to "269",
    "Sugars Added" to "539",
    "Monounsaturated Fat" to "645",
    "Polyunsaturated Fat" to "646",
    "Omega 3" to "901",
    "Omega3 ALA" to "851",
    "Omega3 EPA" to "629",
    "Omega 3 DHA" to "621",
    "Omega 6" to "902",
    "Saturated Fat" to "606",
    "Trans Fat" to "693",
    "B1 (Thiamine)" to "404",
    "B2 (Riboflavin)" to "405",
    "B3 (Niacin)" to "406",
    "B5 (Pantothenic Acid)" to "410",
    "B6 (Pyridoxine)" to "415",
    "B12 (Cobalamin)" to "418",
    "Folate" to "417",
    "Vitamin A" to "320",
    "Vitamin C" to "401",
    "Vitamin D" to "328",
    "Vitamin E" to "323",
    "Vitamin K" to "430",
    "Calcium" to "301",
    "Copper" to "312",
    "Iron" to "303",
    "Magnesium" to "304",
    "Manganese" to "315",
    "Phosphorus" to "305",
    "Potassium" to "306",
    "Selenium" to "317",
    "Sodium" to "307",
    "Zinc" to "309",
    "Cholesterol" to "601",
    "Caffeine" to "262",
    "Alcohol" to "221",

)


// Write the text to the SharedPreferences object for this widget
internal fun saveTitlePref(context: Context, appWidgetId: Int, text: String) {
    // apply writes to disk asynchronously, but later reads in this process see the new value at
    // once.
    val prefs = context.getSharedPreferences(PREFS_NAME, 0).edit()
    // There is one key per widget, for example "appwidget_42".
    prefs.putString(PREF_PREFIX_KEY + appWidgetId, text)
    prefs.apply()
}

// Read the text from the SharedPreferences object for this widget.
// If there is no preference saved, get the default from a resource
internal fun loadTitlePref(context: Context, appWidgetId: Int): String {
    val prefs = context.getSharedPreferences(PREFS_NAME, 0)
    val titleValue = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null)
    // The resource default is used only when no entry exists, not when the stored value is empty.
    return titleValue ?: context.getString(R.string.appwidget_text)
}

/**
 * Removes the per-widget entry; otherwise entries for removed widget ids remain.
 */
internal fun deleteTitlePref(context: Context, appWidgetId: Int) {
    val prefs = context.getSharedPreferences(PREFS_NAME, 0).edit()
    prefs.remove(PREF_PREFIX_KEY + appWidgetId)
    prefs.apply()
}
