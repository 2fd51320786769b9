// Stand-in for androidx.activity's Compose host (Google's repository only): setContent composes
// the content into a plain UiNode tree held by a ComposeView, the activity's content view, with a
// Recomposer on the main thread that recomposes after state writes once the main looper runs.
package androidx.activity.compose

import android.content.Context
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.UiApplier
import androidx.compose.ui.UiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** The activity's Compose content: the tree its composables made. */
class ComposeView(context: Context) : FrameLayout(context) {
    val root = UiNode("Root")
    private val clock = object : MonotonicFrameClock {
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R = onFrame(System.nanoTime())
    }
    private val scope = CoroutineScope(Dispatchers.Main + clock)
    private val recomposer = Recomposer(scope.coroutineContext)
    private val composition = Composition(UiApplier(root), recomposer)

    init {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { recomposer.runRecomposeAndApplyChanges() }
    }

    fun setContent(content: @Composable () -> Unit) {
        val density = Density(resources.displayMetrics.density, resources.configuration.fontScale)
        composition.setContent {
            CompositionLocalProvider(
                LocalContext provides context,
                LocalView provides this,
                LocalDensity provides density,
                content = content,
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        composition.dispose()
        recomposer.cancel()
        scope.cancel()
    }

    companion object {
        init {
            Snapshot.registerGlobalWriteObserver { Snapshot.sendApplyNotifications() }
        }
    }
}

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val view = ComposeView(this)
    setContentView(view)
    view.setContent(content)
}
