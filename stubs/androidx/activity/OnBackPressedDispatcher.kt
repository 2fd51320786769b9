// Stand-in for androidx.activity's back handling (Google's repository only): the last added
// enabled callback handles a back press; with none, the activity's default back runs.
package androidx.activity

import androidx.lifecycle.LifecycleOwner

abstract class OnBackPressedCallback(enabled: Boolean) {
    var isEnabled = enabled

    abstract fun handleOnBackPressed()
}

class OnBackPressedDispatcher(private val fallback: () -> Unit) {
    private val callbacks = mutableListOf<OnBackPressedCallback>()

    fun addCallback(owner: LifecycleOwner, onBackPressedCallback: OnBackPressedCallback) {
        callbacks += onBackPressedCallback
    }

    fun onBackPressed() {
        callbacks.lastOrNull { it.isEnabled }?.handleOnBackPressed() ?: fallback()
    }
}
