/*
 * Builds the native view for one Flutter scanner widget: a frame holding a full-size camera
 * preview and a hidden zero-size SurfaceView. When the view is built, it asks for camera
 * permission if it is missing. It then has the shared ScannerService start the camera into the
 * preview on a single-thread executor that the view owns, and dispose shuts that executor down.
 */
package com.raltalin.scanner

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.flutter.plugin.platform.PlatformView
import java.util.concurrent.Executors

class ScannerView(
    activity: Activity,
    barcodeScannerService: ScannerService,
    context: Context,
    creationParams: Map<String, Any?>?
) : PlatformView {
    /**
     * Assigned in init, which runs after previewView and cameraExecutor are ready because Kotlin
     * runs property initializers and init blocks in declaration order.
     */
    private val frameLayout: FrameLayout
    private val previewView = PreviewView(context).apply {
        layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
    }

    private val cameraExecutor = Executors.newSingleThreadExecutor()


    override fun getView(): View {
        return frameLayout
    }

    override fun dispose() {
        // shutdown lets queued tasks finish but refuses new ones, and nothing restarts this
        // executor afterward.
        cameraExecutor.shutdown()
    }

    companion object {
        /**
         * Sent with the camera request; the answer comes back through the activity's permission
         * callback with this code.
         */
        private const val REQUEST_CODE_PERMISSIONS = 10
        private val REQUIRED_PERMISSIONS = mutableListOf(
            Manifest.permission.CAMERA
        ).toTypedArray()
    }

    init {
        frameLayout = FrameLayout(context).apply {
            addView(previewView)
            val dummyView = SurfaceView(context)
            dummyView.layoutParams = ViewGroup.LayoutParams(
                0,
                0
            )
            dummyView.visibility = View.GONE
            addView(dummyView)
        }

        // The request is asynchronous and its result is not awaited, so startCamera below runs
        // even while permission is still pending or refused; the service binds the camera again
        // once the permission is granted.
        if (!allPermissionsGranted(context)) {
            ActivityCompat.requestPermissions(
                activity,
                REQUIRED_PERMISSIONS,
                REQUEST_CODE_PERMISSIONS
            )
        }

        barcodeScannerService.startCamera(context, previewView, cameraExecutor)
    }

    /**
     * True only when every entry in REQUIRED_PERMISSIONS, here just CAMERA, is already granted.
     */
    private fun allPermissionsGranted(context: Context) = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            context,
            it
        ) == PackageManager.PERMISSION_GRANTED
    }
}
