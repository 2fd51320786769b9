package com.raltalin.diet

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.raltalin.diet.databinding.MfNutrientFocusConfigureBinding
import java.util.Locale

/**
 * The configuration screen for the [MfNutrientFocus] AppWidget.
 */
class MfNutrientFocusConfigureActivity : Activity() {

    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    private var appWidgetText: EditText? = null
    private lateinit var radioGroup: RadioGroup
    /**
     * With nothing checked there is no button tag, so the tap does nothing until a nutrient is
     * picked.
     */
    private var onClickListener = View.OnClickListener {
        // When the button is clicked, store the selected nutrient id locally
        // Retrieve the selected RadioButton


        val selectedRadioButton: RadioButton? = findViewById(radioGroup.checkedRadioButtonId)

        // Access the tag value
        val widgetText = selectedRadioButton?.tag?.toString() ?: return@OnClickListener


        // Save before updating, because updateAppWidget reads the nutrient id back from
        // preferences.
        saveTitlePref(this@MfNutrientFocusConfigureActivity, appWidgetId, widgetText)

        // It is the responsibility of the configuration activity to update the app widget
        val appWidgetManager = AppWidgetManager.getInstance(this@MfNutrientFocusConfigureActivity)
        updateAppWidget(this@MfNutrientFocusConfigureActivity, appWidgetManager, appWidgetId)

        // Make sure we pass back the original appWidgetId
        val resultValue = Intent()
        // The host matches this result to the pending placement by the id.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, resultValue)
        finish()
    }
    private lateinit var binding: MfNutrientFocusConfigureBinding

    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED)

        binding = MfNutrientFocusConfigureBinding.inflate(layoutInflater)
        setContentView(binding.root)



        // Buttons are built in code in the nutrients map's insertion order. Each tag holds the id
        // that gets saved.
        radioGroup = RadioGroup(this)
        // Create RadioButtons and add them to the RadioGroup
        for ((nutrient,nutrientId) in nutrients) {
            val localizedName = getLocalizedNutrientName(nutrient, this)
            val radioButton = RadioButton(this)
            radioButton.text = localizedName
            radioButton.tag = nutrientId

            // Set text size as needed
            radioButton.setTextSize(17f) // Adjust text size as needed

            // Apply the custom background (optional)
            radioButton.background = ContextCompat.getDrawable(radioButton.context, R.drawable.radio_button_background)
            val layoutParams = RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // These margins are raw pixels, not dp.
            layoutParams.setMargins(16, 8, 16, 8)  // left, top, right, bottom

            // Set the LayoutParams to the RadioButton
            radioButton.layoutParams = layoutParams
            radioGroup.addView(radioButton)
        }
        binding.innerLayout.addView(radioGroup)

        binding.addButton.setOnClickListener(onClickListener)


        // Find the widget id from the intent.
        val extras = intent.extras
        if (extras != null) {
            // The id is read after the listener is attached. Clicks can only arrive after onCreate
            // returns, so appWidgetId is set by then.
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // The result is still CANCELED, so the host drops the placement.
            finish()
            return
        }

    }
}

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
