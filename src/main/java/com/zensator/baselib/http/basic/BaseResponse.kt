/*
 * Wraps a typed payload with a code and message; success means code 200.
 */
package com.zensator.baselib.http.basic

class BaseResponse<T> {
    var code = 0

    var message: String? = null

    var data: T? = null

    override fun toString(): String {
        return "BaseResponse{code=$code, message='$message', data=$data}"
    }

    val isSuccess: Boolean
        /**
         * The renamed getter avoids a JVM signature clash with the isSuccess() function.
         */
        @JvmName("isSuccessValue") get() = code == 200

    fun isSuccess() = isSuccess
}
