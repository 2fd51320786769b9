// Stand-in for Glance's state definition (a renderer, Google's repository only): what a render
// hands to LocalState.
package androidx.glance.state

import android.content.Context
import androidx.glance.GlanceId

interface GlanceStateDefinition<T> {
    fun getState(context: Context, glanceId: GlanceId): T
}
