// Stand-in for Health Connect's record metadata (an on-device service's client, Google's
// repository only). The store sets id and origin when it keeps a record.
package androidx.health.connect.client.records.metadata

data class DataOrigin(val packageName: String)

data class Device(val type: Int = 0)

class Metadata private constructor(
    val clientRecordId: String?,
    val clientRecordVersion: Long,
) {
    var id: String = ""
        internal set
    var dataOrigin: DataOrigin = DataOrigin("")
        internal set

    companion object {
        fun unknownRecordingMethod(clientRecordId: String? = null, clientRecordVersion: Long = 0) =
            Metadata(clientRecordId, clientRecordVersion)

        fun activelyRecorded(device: Device, clientRecordId: String? = null, clientRecordVersion: Long = 0) =
            Metadata(clientRecordId, clientRecordVersion)

        fun autoRecorded(device: Device, clientRecordId: String? = null, clientRecordVersion: Long = 0) =
            Metadata(clientRecordId, clientRecordVersion)

        fun manualEntry(clientRecordId: String? = null, clientRecordVersion: Long = 0) =
            Metadata(clientRecordId, clientRecordVersion)
    }
}
