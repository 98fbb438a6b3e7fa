package com.zensator.util

import android.content.Context

/** Reads a text file from the app's assets. */
object ReadAssetsFileUtil {
    @JvmStatic
    fun getJson(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
