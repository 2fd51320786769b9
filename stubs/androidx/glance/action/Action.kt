// Stand-in for Glance's Action (a renderer, Google's repository only): what a tap runs.
package androidx.glance.action

import android.content.Context

interface Action {
    fun run(context: Context)
}
