// Stand-in for androidx.activity's ComponentActivity (Google's repository only): an Activity
// whose result launchers run through startActivityForResult and come back in onActivityResult,
// and whose back presses go through its OnBackPressedDispatcher.
package androidx.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.LifecycleOwner

open class ComponentActivity : Activity(), LifecycleOwner {
    private val resultCallbacks = HashMap<Int, (Int, Intent?) -> Unit>()

    @Suppress("DEPRECATION")
    val onBackPressedDispatcher = OnBackPressedDispatcher { super.onBackPressed() }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = onBackPressedDispatcher.onBackPressed()
    private var nextRequestCode = 0xAC00

    /**
     * Registers at any time in this stub, unlike androidx, which throws once the lifecycle owner
     * is STARTED.
     */
    fun <I, O> registerForActivityResult(
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>,
    ): ActivityResultLauncher<I> {
        val requestCode = nextRequestCode++
        resultCallbacks[requestCode] = { resultCode, data ->
            callback.onActivityResult(contract.parseResult(resultCode, data))
        }
        return object : ActivityResultLauncher<I>() {
            override fun launch(input: I) =
                startActivityForResult(contract.createIntent(this@ComponentActivity, input), requestCode)
        }
    }

    /**
     * Unknown request codes are dropped here; androidx passes them on to super.onActivityResult.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        resultCallbacks[requestCode]?.invoke(resultCode, data)
    }
}
