// Stand-in for Health Connect's responses (an on-device service's client, Google's repository only).
package androidx.health.connect.client.response

import androidx.health.connect.client.changes.Change
import androidx.health.connect.client.records.Record

class ReadRecordsResponse<T : Record>(val records: List<T>, val pageToken: String?)

class InsertRecordsResponse(val recordIdsList: List<String>)

class ChangesResponse(
    val changes: List<Change>,
    val nextChangesToken: String,
    private val more: Boolean,
    val changesTokenExpired: Boolean = false,
) {
    fun hasMore(): Boolean = more
}
