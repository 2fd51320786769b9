/*
 * Describes the shortcuts a widget offers and how each reaches the app: every entry supplies a
 * launch intent, an icon drawable, and a localized label and description. All intents target
 * MainActivity with one shared action string and differ only in the message query parameter of
 * their mfwidgets URI. The one-letter shortCode lets an entry be stored and recovered through
 * fromShortCode, which returns the first match, so codes must stay unique. Every method switches
 * with an exhaustive when, so a new entry fails to compile until each method has a branch for it.
 */
package com.raltalin.diet.enums

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.glance.action.Action
import androidx.glance.appwidget.action.actionStartActivity
import com.raltalin.diet.MainActivity
import com.raltalin.diet.R

/**
 * Actions that a widget can launch in the app, each identified by a serializable short code.
 */
enum class AppActions(
    override val shortCode: String
) : ISerializable<AppActions> {
    /**
     * Opens the weight editor.
     */
    WeighIn("W"),

    /**
     * Opens the barcode scanner.
     */
    Barcode("B"),

    /**
     * Opens the search.
     */
    Search("S"),

    /**
     * Opens the food log.
     */
    NavigateFoodLog("F"),

    /**
     * Opens the dashboard.
     */
    NavigateDashboard("D");

    /**
     * Builds the action that starts [MainActivity] with the message matching this entry.
     */
    fun getLaunchAction(context: Context): Action = actionStartActivity(
        when(this) {
            WeighIn -> Intent(context, MainActivity::class.java).apply {
                // Set the receiver info so the MainActivity can handle this
                data = Uri.parse("mfwidgets://message?message=openWeightEditor")
                // Every branch repeats this exact action string; only the message value in the
                // data URI tells the entries apart, so a new entry needs its own message value.
                action = "es.antonborri.home_widget.action.LAUNCH"
            }
            Barcode -> Intent(context, MainActivity::class.java).apply {
                // Set the receiver info so the MainActivity can handle this
                data = Uri.parse("mfwidgets://message?message=openBarcode")
                action = "es.antonborri.home_widget.action.LAUNCH"
            }
            Search -> Intent(context, MainActivity::class.java).apply {
                // Set the receiver info so the MainActivity can handle this
                data = Uri.parse("mfwidgets://message?message=openSearch")
                action = "es.antonborri.home_widget.action.LAUNCH"
            }
            NavigateFoodLog -> Intent(context, MainActivity::class.java).apply {
                // Set the receiver info so the MainActivity can handle this
                data = Uri.parse("mfwidgets://message?message=openFoodLog")
                action = "es.antonborri.home_widget.action.LAUNCH"
            }
            NavigateDashboard -> Intent(context, MainActivity::class.java).apply {
                // Set the receiver info so the MainActivity can handle this
                data = Uri.parse("mfwidgets://message?message=openDashboard")
                action = "es.antonborri.home_widget.action.LAUNCH"
            }
        }
    )
    @DrawableRes
    fun iconResId(): Int = when(this){
        WeighIn -> R.drawable.baseline_scale_48
        Barcode -> R.drawable.baseline_barcode_48
        Search -> R.drawable.baseline_search_48
        NavigateFoodLog -> R.drawable.baseline_food_log_48
        NavigateDashboard -> R.drawable.baseline_dashboard_48
    }

    /**
     * Resolves through context.getString, so the text follows that context's locale and
     * configuration at the time of the call.
     */
    fun getLabel(context: Context): String = when(this) {
        WeighIn -> context.getString(R.string.enum_app_actions_weigh_in_title)
        Barcode -> context.getString(R.string.enum_app_actions_barcode_title)
        Search -> context.getString(R.string.enum_app_actions_search_title)
        NavigateFoodLog -> context.getString(R.string.enum_app_actions_navigate_food_log_title)
        NavigateDashboard -> context.getString(R.string.enum_app_actions_navigate_dashboard_title)
    }
    /**
     * Reads a separate _desc string for each entry, independent of the _title string that getLabel
     * uses.
     */
    fun getDescription(context: Context): String = when(this) {
        WeighIn -> context.getString(R.string.enum_app_actions_weigh_in_desc)
        Barcode -> context.getString(R.string.enum_app_actions_barcode_desc)
        Search -> context.getString(R.string.enum_app_actions_search_desc)
        NavigateFoodLog -> context.getString(R.string.enum_app_actions_navigate_food_log_desc)
        NavigateDashboard -> context.getString(R.string.enum_app_actions_navigate_dashboard_desc)
    }
}
