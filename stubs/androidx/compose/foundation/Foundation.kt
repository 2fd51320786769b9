// Stand-in for Compose foundation (a renderer, Google's repository only): background, border,
// scrolling, selection and shapes as modifier facts; the system's night mode.
package androidx.compose.foundation

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.FactElement
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp

fun Modifier.background(color: Color, shape: RoundedCornerShape? = null): Modifier = then(FactElement("background", color))

fun Modifier.border(width: Dp, color: Color, shape: RoundedCornerShape): Modifier = then(FactElement("border", color))

fun Modifier.verticalScroll(state: ScrollState): Modifier = then(FactElement("verticalScroll", state))

class ScrollState(initial: Int) {
    /** Nothing is drawn, so there is no position to move. */
    suspend fun animateScrollTo(value: Int) = Unit
}

@Composable
fun rememberScrollState(initial: Int = 0): ScrollState = remember { ScrollState(initial) }

@Composable
fun isSystemInDarkTheme(): Boolean =
    LocalContext.current.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
