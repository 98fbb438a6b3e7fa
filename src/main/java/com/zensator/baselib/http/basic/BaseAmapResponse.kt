/*
 * Wraps a typed payload with errcode, errmsg and errdetail; only errcode 10000 counts as success.
 */
package com.zensator.baselib.http.basic

class BaseAmapResponse<T> {

    var errcode = 0

    var errmsg: String? = null

    var errdetail: String? = null

    var data: T? = null

    override fun toString(): String {
        return "BaseResponse{code=$errcode, message='$errdetail', data=$data}"
    }

    fun isSuccess(): Boolean {
        return errcode == 10000
    }
}
