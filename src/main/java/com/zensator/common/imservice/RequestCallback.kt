/*
 * Callback that delivers a typed result, a numeric error code or a thrown exception.
 */
package com.zensator.common.imservice

interface RequestCallback<T> {

    fun onSuccess(results: T)

    fun onFailed(errorCode: Int)

    fun onException(t: Throwable)

}
