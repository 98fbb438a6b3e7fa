package com.zensator.baselib.utils

import android.util.Log

object LogUtils {
    private const val TAG = "edriver"

    @JvmStatic fun d(msg: String) = d(TAG, msg)
    @JvmStatic fun d(tag: String, msg: String) { Log.d(tag, msg) }
    @JvmStatic fun e(msg: String) = e(TAG, msg)
    @JvmStatic fun e(tag: String, msg: String) { Log.e(tag, msg) }
    @JvmStatic fun e(tag: String, msg: String, tr: Throwable) { Log.e(tag, msg, tr) }
    @JvmStatic fun i(tag: String, msg: String) { Log.i(tag, msg) }
    @JvmStatic fun v(msg: String) = v(TAG, msg)
    @JvmStatic fun v(tag: String, msg: String) { Log.v(tag, msg) }
}
