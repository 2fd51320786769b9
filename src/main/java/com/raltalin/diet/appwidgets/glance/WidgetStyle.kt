/*
 * Lists the widget's visual styles, each stored by a one-letter short code. MF is the default, and
 * each style has its own display title.
 */
package com.raltalin.diet.appwidgets.glance

import android.content.Context
import com.raltalin.diet.R
import com.raltalin.diet.enums.IDefault
import com.raltalin.diet.enums.ISerializable

enum class WidgetStyle(override val shortCode:String) : ISerializable<WidgetStyle> {

    MF("M"), SYSTEM("S"),
    ;

    fun getLocalizedTitle(context: Context) =
        when (this) {
            SYSTEM -> "Material"
            MF -> context.getString(R.string.app_name)
        }

    companion object : IDefault<WidgetStyle> {
        /**
         * MF is the style used when no other is chosen.
         */
        override val default = MF
    }
}
