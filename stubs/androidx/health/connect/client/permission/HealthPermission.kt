// Stand-in for Health Connect's permission names (an on-device service's client, Google's
// repository only): READ_/WRITE_ and the record type's name, e.g. StepsRecord -> READ_STEPS,
// SleepSessionRecord -> READ_SLEEP.
package androidx.health.connect.client.permission

import androidx.health.connect.client.records.Record
import kotlin.reflect.KClass

class HealthPermission private constructor() {
    companion object {
        private const val PREFIX = "android.permission.health."

        fun getReadPermission(recordType: KClass<out Record>): String = PREFIX + "READ_" + typeName(recordType)

        fun getWritePermission(recordType: KClass<out Record>): String = PREFIX + "WRITE_" + typeName(recordType)

        private fun typeName(recordType: KClass<out Record>): String =
            recordType.java.simpleName.removeSuffix("Record").removeSuffix("Session")
                .replace(Regex("([a-z])([A-Z])"), "$1_$2").uppercase()
    }
}
