// Stand-in for Glance's start-activity action (a renderer, Google's repository only).
package androidx.glance.appwidget.action

import android.content.Context
import android.content.Intent
import androidx.glance.action.Action

class StartActivityIntentAction(val intent: Intent) : Action {
    override fun run(context: Context) {
        context.startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

fun actionStartActivity(intent: Intent): Action = StartActivityIntentAction(intent)
