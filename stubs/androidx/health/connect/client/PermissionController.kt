// Stand-in for Health Connect's PermissionController (an on-device service's client, Google's
// repository only). The request contract starts the permission screen with the asked
// permissions; what the screen answers as granted is what the store then holds.
package androidx.health.connect.client

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

interface PermissionController {
    suspend fun getGrantedPermissions(): Set<String>

    companion object {
        const val ACTION_REQUEST_PERMISSIONS = "androidx.health.ACTION_REQUEST_PERMISSIONS"
        const val EXTRA_PERMISSIONS = "androidx.health.EXTRA_PERMISSIONS"
        const val EXTRA_GRANTED_PERMISSIONS = "androidx.health.EXTRA_GRANTED_PERMISSIONS"

        fun createRequestPermissionResultContract(
            providerPackageName: String = HealthConnectClient.DEFAULT_PROVIDER_PACKAGE_NAME,
        ): ActivityResultContract<Set<String>, Set<String>> =
            object : ActivityResultContract<Set<String>, Set<String>>() {
                private var store: HealthStore? = null

                override fun createIntent(context: Context, input: Set<String>): Intent {
                    store = HealthStore.of(context)
                    return Intent(ACTION_REQUEST_PERMISSIONS).setPackage(providerPackageName)
                        .putExtra(EXTRA_PERMISSIONS, input.toTypedArray())
                }

                override fun parseResult(resultCode: Int, intent: Intent?): Set<String> {
                    val granted = intent?.getStringArrayExtra(EXTRA_GRANTED_PERMISSIONS)?.toSet().orEmpty()
                    store?.grant(granted)
                    return granted
                }
            }
    }
}
