/*
 * Singleton that calls simpleRequest with a null uid, so no query parameter is sent.
 */
package com.zensator.baselib.http.datasource

object SampleDataSource : BaseDataSource() {
    suspend fun simpleRequest() {
        mService.simpleRequest(null)
    }
}
