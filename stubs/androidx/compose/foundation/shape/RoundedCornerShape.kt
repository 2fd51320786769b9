// Stand-in for Compose foundation's RoundedCornerShape (a renderer, Google's repository only).
package androidx.compose.foundation.shape

import androidx.compose.ui.unit.Dp

data class RoundedCornerShape(val radius: Dp)
