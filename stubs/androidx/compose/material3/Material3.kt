// Stand-in for Compose material3 (a renderer, Google's repository only): the theme's colour
// scheme, text, radio buttons, buttons and menu items as nodes; the dynamic schemes take the
// device's system accent colours.
package androidx.compose.material3

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.UiApplier
import androidx.compose.ui.UiNode
import androidx.compose.ui.graphics.Color

private val LocalColorScheme = staticCompositionLocalOf { lightColorScheme() }

object MaterialTheme {
    val colorScheme: ColorScheme
        @Composable get() = LocalColorScheme.current
}

@Composable
fun MaterialTheme(colorScheme: ColorScheme = MaterialTheme.colorScheme, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalColorScheme provides colorScheme, content = content)
}

private fun Context.system(id: Int) = Color(getColor(id))

/**
 * Only these ten roles come from the system palette here and the rest keep lightColorScheme's
 * values, whereas material3's dynamic scheme fills every role from the system tonal palettes.
 */
fun dynamicLightColorScheme(context: Context): ColorScheme = lightColorScheme(
    primary = context.system(android.R.color.system_accent1_600),
    onPrimary = context.system(android.R.color.system_accent1_0),
    primaryContainer = context.system(android.R.color.system_accent1_100),
    onPrimaryContainer = context.system(android.R.color.system_accent1_900),
    secondary = context.system(android.R.color.system_accent2_600),
    secondaryContainer = context.system(android.R.color.system_accent2_100),
    background = context.system(android.R.color.system_neutral1_10),
    surface = context.system(android.R.color.system_neutral1_10),
    onSurface = context.system(android.R.color.system_neutral1_900),
    surfaceVariant = context.system(android.R.color.system_neutral2_100),
)

/**
 * As with the light scheme, roles not listed keep darkColorScheme's values.
 */
fun dynamicDarkColorScheme(context: Context): ColorScheme = darkColorScheme(
    primary = context.system(android.R.color.system_accent1_200),
    onPrimary = context.system(android.R.color.system_accent1_800),
    primaryContainer = context.system(android.R.color.system_accent1_700),
    onPrimaryContainer = context.system(android.R.color.system_accent1_100),
    secondary = context.system(android.R.color.system_accent2_200),
    secondaryContainer = context.system(android.R.color.system_accent2_700),
    background = context.system(android.R.color.system_neutral1_900),
    surface = context.system(android.R.color.system_neutral1_900),
    onSurface = context.system(android.R.color.system_neutral1_100),
    surfaceVariant = context.system(android.R.color.system_neutral2_700),
)

@Composable
fun Text(text: String, modifier: Modifier = Modifier) {
    ComposeNode<UiNode, UiApplier>(factory = { UiNode("Text") }, update = {
        set(text) { this.text = it }
        set(modifier) { this.modifier = it }
    })
}

@Composable
fun RadioButton(selected: Boolean, onClick: (() -> Unit)?, modifier: Modifier = Modifier) {
    ComposeNode<UiNode, UiApplier>(factory = { UiNode("RadioButton") }, update = {
        set(selected) { this.selected = it }
        set(onClick) { this.onClick = it }
        set(modifier) { this.modifier = it }
    })
}

@Composable
fun Button(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    ComposeNode<UiNode, UiApplier>(factory = { UiNode("Button") }, update = {
        set(onClick) { this.onClick = it }
        set(modifier) { this.modifier = it }
    }, content = content)
}

class MenuItemColors(
    val textColor: Color,
    val leadingIconColor: Color,
    val trailingIconColor: Color,
    val disabledTextColor: Color,
    val disabledLeadingIconColor: Color,
    val disabledTrailingIconColor: Color,
)

/**
 * colors is ignored in this stub, while material3 tints the item's text and icons with it.
 */
@Composable
fun DropdownMenuItem(
    text: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: MenuItemColors? = null,
) {
    ComposeNode<UiNode, UiApplier>(factory = { UiNode("DropdownMenuItem") }, update = {
        set(onClick) { this.onClick = it }
        set(modifier) { this.modifier = it }
    }, content = text)
}
