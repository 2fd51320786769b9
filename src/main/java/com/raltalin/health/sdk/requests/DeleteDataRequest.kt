/*
 * Common parent of delete requests.
 */
package com.raltalin.health.sdk.requests

sealed class DeleteDataRequest : DataRequest() {
    /**
     * Tells callers which kind of delete is requested.
     */
    abstract val requestType: DeleteRequestType
}
