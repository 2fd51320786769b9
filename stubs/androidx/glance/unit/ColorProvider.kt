// Stand-in for Glance's colour providers (a renderer, Google's repository only): a fixed colour,
// a colour resource, or a day and a night colour chosen by the context's night mode.
package androidx.glance.unit

import android.content.Context
import android.content.res.Configuration
import androidx.compose.ui.graphics.Color

interface ColorProvider {
    fun getColor(context: Context): Color
}

private data class FixedColorProvider(val color: Color) : ColorProvider {
    override fun getColor(context: Context) = color
}

private data class ResourceColorProvider(val resId: Int) : ColorProvider {
    override fun getColor(context: Context) = Color(context.getColor(resId))
}

private data class DayNightColorProvider(val day: Color, val night: Color) : ColorProvider {
    override fun getColor(context: Context): Color =
        if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) night else day
}

fun ColorProvider(color: Color): ColorProvider = FixedColorProvider(color)

fun ColorProvider(resId: Int): ColorProvider = ResourceColorProvider(resId)

fun ColorProvider(day: Color, night: Color): ColorProvider = DayNightColorProvider(day, night)
