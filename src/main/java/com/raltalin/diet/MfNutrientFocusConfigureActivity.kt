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
