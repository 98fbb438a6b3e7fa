/*
 * Exception carrying an integer error code and message, filled either from an ERROR entry's key
 * and value or passed directly, with an optional wrapped cause.
 */
package com.zensator.http.basic.exception

import com.zensator.baselib.http.basic.exception.ERROR

open class ResponseThrowable : Exception {

    var errorcode: Int
    var errormsg: String

    constructor(error: ERROR, throwable: Throwable? = null) : super(throwable) {
        this.errorcode = error.key
        this.errormsg = error.value
    }

    constructor(errorcode: Int, msg: String, throwable: Throwable? = null) : super(throwable) {
        this.errorcode = errorcode
        this.errormsg = msg
    }

}
