/*
 * Creates one ScannerView for each Flutter platform view request, using the activity and service
 * stored here, which the plugin replaces on reattach.
 */
package com.raltalin.scanner

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class ScannerViewFactory(
    internal var activity: Activity,
    internal var barcodeScannerService: ScannerService
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context?, id: Int, args: Any?): PlatformView {
        // Creation args are decoded by the standard codec; a null value stays null, and a non-map
        // value makes this cast throw.
        val creationParams = args as Map<String, Any?>?
        return ScannerView(
            activity,
            barcodeScannerService,
            context!!,
            creationParams
        )
    }
}
