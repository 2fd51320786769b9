// Stand-in for Health Connect's record metadata (an on-device service's client, Google's
// repository only). The store sets id, origin and modification time when it keeps a record.
package androidx.health.connect.client.records.metadata

import java.time.Instant

data class DataOrigin(val packageName: String)

data class Device(val type: Int = 0)

class Metadata private constructor(
    val recordingMethod: Int,
    val device: Device?,
    val clientRecordId: String?,
    val clientRecordVersion: Long,
) {
    var id: String = ""
        internal set
    var dataOrigin: DataOrigin = DataOrigin("")
        internal set
    var lastModifiedTime: Instant = Instant.EPOCH
        internal set

    companion object {
        const val RECORDING_METHOD_UNKNOWN = 0
        const val RECORDING_METHOD_ACTIVELY_RECORDED = 1
        const val RECORDING_METHOD_AUTOMATICALLY_RECORDED = 2
        const val RECORDING_METHOD_MANUAL_ENTRY = 3

        fun unknownRecordingMethod(clientRecordId: String? = null, clientRecordVersion: Long = 0) =
            Metadata(RECORDING_METHOD_UNKNOWN, null, clientRecordId, clientRecordVersion)

        fun activelyRecorded(device: Device, clientRecordId: String? = null, clientRecordVersion: Long = 0) =
            Metadata(RECORDING_METHOD_ACTIVELY_RECORDED, device, clientRecordId, clientRecordVersion)

        fun autoRecorded(device: Device, clientRecordId: String? = null, clientRecordVersion: Long = 0) =
            Metadata(RECORDING_METHOD_AUTOMATICALLY_RECORDED, device, clientRecordId, clientRecordVersion)

        fun manualEntry(clientRecordId: String? = null, clientRecordVersion: Long = 0) =
            Metadata(RECORDING_METHOD_MANUAL_ENTRY, null, clientRecordId, clientRecordVersion)
    }
}
