// Stand-in for CameraX's ProcessCameraProvider (a device): binds one camera at a time (binding
// another lens while one is bound throws, as CameraX does). Its frames come from the picture file
// that the system property `camera.picture` names: while an ImageAnalysis is bound, its analyzer
// receives that picture about ten times a second, each frame after the last one was closed; with
// no picture set, or without the CAMERA permission when it was bound, no frames come.
package androidx.camera.lifecycle

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor(private val context: Context) {
    /** The bound camera: its lens and torch, as the device reports them. */
    inner class BoundCamera(val selector: CameraSelector) : Camera {
        @Volatile
        var torchEnabled = false
            private set
        @Volatile
        internal var open = true

        override val cameraControl = object : CameraControl {
            override fun enableTorch(torch: Boolean) {
                torchEnabled = torch
            }
        }
    }

    @Volatile
    var boundCamera: BoundCamera? = null
        private set

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase): Camera {
        boundCamera?.let { require(it.selector == cameraSelector) { "Another camera is bound to this lifecycle" } }
        unbindAll()
        val camera = BoundCamera(cameraSelector)
        boundCamera = camera
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return camera
        useCases.filterIsInstance<ImageAnalysis>().forEach { analysis ->
            Thread({ sendFrames(camera, analysis) }, "camera-frames").apply { isDaemon = true }.start()
        }
        return camera
    }

    fun unbindAll() {
        boundCamera?.open = false
        boundCamera = null
    }

    private fun sendFrames(camera: BoundCamera, analysis: ImageAnalysis) {
        val free = Semaphore(1)
        while (camera.open) {
            Thread.sleep(FRAME_INTERVAL_MS)
            val bitmap = System.getProperty(PICTURE_PROPERTY)?.let { BitmapFactory.decodeFile(it) } ?: continue
            val analyzer = analysis.analyzer ?: continue
            val executor = analysis.executor ?: continue
            if (!free.tryAcquire(FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS) || !camera.open) continue
            try {
                executor.execute { analyzer.analyze(Frame(bitmap, free)) }
            } catch (e: java.util.concurrent.RejectedExecutionException) {
                return
            }
        }
    }

    private class Frame(private val bitmap: Bitmap, private val free: Semaphore) : ImageProxy {
        private var closed = false
        override val imageInfo = object : ImageInfo {
            override val rotationDegrees = 0
        }

        override fun toBitmap(): Bitmap = bitmap

        @Synchronized
        override fun close() {
            if (closed) return
            closed = true
            free.release()
        }
    }

    companion object {
        const val PICTURE_PROPERTY = "camera.picture"
        private const val FRAME_INTERVAL_MS = 100L
        private val instances = java.util.WeakHashMap<Context, ProcessCameraProvider>()

        /** One provider per application (process). */
        @Synchronized
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            Futures.immediateFuture(instances.getOrPut(context.applicationContext) { ProcessCameraProvider(context.applicationContext) })
    }
}
