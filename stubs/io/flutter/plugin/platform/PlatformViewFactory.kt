// Stand-in for the Flutter engine's platform view factory and registry (host program): the
// registry keeps the first factory of each view type (a second one is refused) and creates a view
// when Dart asks for one.
package io.flutter.plugin.platform

import android.content.Context
import io.flutter.plugin.common.MessageCodec

abstract class PlatformViewFactory(createArgsCodec: MessageCodec<Any?>?) {
    abstract fun create(context: Context?, id: Int, args: Any?): PlatformView
}

class PlatformViewRegistry {
    private val factories = HashMap<String, PlatformViewFactory>()

    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean =
        factories.putIfAbsent(viewTypeId, factory) == null

    /** Creates a view of the registered type, as the engine does when Dart embeds one. */
    fun createView(context: Context, viewTypeId: String, id: Int, args: Any?): PlatformView =
        (factories[viewTypeId] ?: throw IllegalStateException("No factory for view type $viewTypeId"))
            .create(context, id, args)
}
