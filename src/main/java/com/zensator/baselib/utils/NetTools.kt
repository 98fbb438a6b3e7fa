package com.zensator.baselib.utils

import android.content.Context
import android.net.ConnectivityManager

object NetTools {
    /** True when the device has a connected network. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun canNetworking(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
