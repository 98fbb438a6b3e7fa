/*
 * Holds a reflected method with its arguments and flags, plus a looper that createLooper captures
 * from the calling thread.
 */
package com.zensator.common.imservice

import android.os.Looper
import java.lang.reflect.Method

class MethodHandler {
    var method: Method? = null
    var args: Array<Any?>? = null
    var existReturnType = false
    var unAssignableFrom = false

    var looper: Looper? = null


    fun createLooper() {
        // Looper.myLooper() returns null on a thread without a looper, so looper can stay null
        // even when unAssignableFrom is false.
        if (!unAssignableFrom) this.looper = Looper.myLooper()
    }


}
