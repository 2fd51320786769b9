// Stand-in for androidx.core's ContextCompat (Google's repository only): the platform calls.
package androidx.core.content

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import java.util.concurrent.Executor

object ContextCompat {
    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = context.getDrawable(id)

    @JvmStatic
    fun getColor(context: Context, id: Int): Int = context.getColor(id)

    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)

    /** Runs each task on the context's main thread, on every API level. */
    @JvmStatic
    fun getMainExecutor(context: Context): Executor = Executor { Handler(context.mainLooper).post(it) }
}
