// Stand-in for Glance's app widgets (a renderer, Google's repository only). A render is a
// one-shot composition, on the main thread, of the widget's content at its placed size
// (SizeMode.Exact: the AppWidgetManager options' min width and height, else the provider info's
// min size), with LocalState from the stateDefinition; the last tree of each appWidgetId is kept
// for the host to read. The receiver updates each id on update, re-renders an id on resize and
// calls onDelete on delete.
package androidx.glance.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceApplier
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceNode
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.LocalState
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.unit.ColorProvider
import java.util.WeakHashMap
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

data class AppWidgetId(val appWidgetId: Int) : GlanceId

/**
 * Only Exact exists in this stub; Glance also offers Single and Responsive sizing.
 */
sealed class SizeMode {
    object Exact : SizeMode()
}

abstract class GlanceAppWidget {
    open val sizeMode: SizeMode = SizeMode.Exact
    open val stateDefinition: GlanceStateDefinition<*>? = null

    internal var rendering: Rendering? = null

    internal class Rendering(val context: Context, val id: AppWidgetId, val size: DpSize, val state: Any?)

    abstract suspend fun provideGlance(context: Context, id: GlanceId)

    /**
     * Here the default drops the tree kept for the id, while Glance's default onDelete does
     * nothing; an override that skips super leaves the tree readable.
     */
    open suspend fun onDelete(context: Context, glanceId: GlanceId) {
        synchronized(rendered) { rendered[context.applicationContext]?.remove((glanceId as AppWidgetId).appWidgetId) }
    }

    private val renderLock = Mutex()

    /** Renders the widget for the id at its placed size, one render at a time, on the main thread. */
    suspend fun update(context: Context, id: GlanceId) = withContext(Dispatchers.Main.immediate) { render(context, id) }

    private suspend fun render(context: Context, id: GlanceId) = renderLock.withLock {
        val appWidgetId = id as AppWidgetId
        val state = stateDefinition?.getState(context, id)
        rendering = Rendering(context, appWidgetId, placedSize(context, appWidgetId.appWidgetId), state)
        try {
            provideGlance(context, id)
        } finally {
            rendering = null
        }
    }

    private fun placedSize(context: Context, appWidgetId: Int): DpSize {
        val manager = AppWidgetManager.getInstance(context.applicationContext)
        val options: Bundle = manager.getAppWidgetOptions(appWidgetId)
        var width: Dp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH).dp
        var height: Dp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT).dp
        if (width == 0.dp || height == 0.dp) {
            val density = context.resources.displayMetrics.density
            manager.getAppWidgetInfo(appWidgetId)?.let {
                width = (it.minWidth / density).dp
                height = (it.minHeight / density).dp
            }
        }
        return DpSize(width, height)
    }

    internal fun keep(context: Context, appWidgetId: Int, root: GlanceNode) = synchronized(rendered) {
        rendered.getOrPut(context.applicationContext) { HashMap() }[appWidgetId] = root
    }

    companion object {
        private val rendered = WeakHashMap<Context, HashMap<Int, GlanceNode>>()

        /** The tree the widget with this id last rendered, as the host shows it. */
        fun lastRendered(context: Context, appWidgetId: Int): GlanceNode? =
            synchronized(rendered) { rendered[context.applicationContext]?.get(appWidgetId) }
    }
}

/** Composes the content once, now, and keeps the tree for the widget's id. */
suspend fun GlanceAppWidget.provideContent(content: @Composable () -> Unit) {
    // Glance's provideContent never returns and keeps recomposing as state changes; this one
    // composes once, disposes the composition and returns, so a change shows only after the next
    // update.
    val rendering = rendering ?: error("provideContent is called from provideGlance during an update")
    val root = GlanceNode("Root")
    val recomposer = Recomposer(EmptyCoroutineContext)
    val composition = Composition(GlanceApplier(root), recomposer)
    try {
        composition.setContent {
            CompositionLocalProvider(
                LocalContext provides rendering.context,
                LocalSize provides rendering.size,
                LocalState provides rendering.state,
                content = content,
            )
        }
    } finally {
        composition.dispose()
        recomposer.cancel()
    }
    keep(rendering.context, rendering.id.appWidgetId, root)
}

abstract class GlanceAppWidgetReceiver : AppWidgetProvider() {
    abstract val glanceAppWidget: GlanceAppWidget

    /**
     * runBlocking holds the broadcast callback until every render ends, whereas Glance's receiver
     * calls goAsync and renders in a coroutine.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) = runBlocking {
        appWidgetIds.forEach { glanceAppWidget.update(context, AppWidgetId(it)) }
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) =
        runBlocking { glanceAppWidget.update(context, AppWidgetId(appWidgetId)) }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) = runBlocking {
        appWidgetIds.forEach { glanceAppWidget.onDelete(context, AppWidgetId(it)) }
    }
}

class GlanceAppWidgetManager(private val context: Context) {
    fun getGlanceIdBy(appWidgetId: Int): GlanceId = AppWidgetId(appWidgetId)
}

object AppWidgetBackgroundModifier : GlanceModifier.Element

data class CornerRadiusModifier(val radius: Dp?, val radiusRes: Int = 0) : GlanceModifier.Element

fun GlanceModifier.appWidgetBackground(): GlanceModifier = then(AppWidgetBackgroundModifier)

fun GlanceModifier.cornerRadius(radius: Dp): GlanceModifier = then(CornerRadiusModifier(radius))

fun GlanceModifier.cornerRadius(radius: Int): GlanceModifier = then(CornerRadiusModifier(null, radius))

/**
 * color and backgroundColor have no defaults here, unlike Glance's, which fall back to
 * ProgressIndicatorDefaults.
 */
@Composable
fun LinearProgressIndicator(
    progress: Float,
    modifier: GlanceModifier = GlanceModifier,
    color: ColorProvider,
    backgroundColor: ColorProvider,
) {
    ComposeNode<GlanceNode, GlanceApplier>(factory = { GlanceNode("LinearProgressIndicator") }, update = {
        set(progress) { this.progress = it }
        set(modifier) { this.modifier = it }
        set(color) { this.color = it }
        set(backgroundColor) { this.backgroundColor = it }
    })
}
