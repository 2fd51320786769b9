// Stand-in for androidx.appcompat's AppCompatResources (Google's repository only): the platform call.
package androidx.appcompat.content.res

import android.content.Context
import android.graphics.drawable.Drawable

object AppCompatResources {
    @JvmStatic
    fun getDrawable(context: Context, resId: Int): Drawable? = context.getDrawable(resId)
}
