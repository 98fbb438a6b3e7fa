/*
 * Holds two shared Gson instances built once when the object is first used: one writes null fields
 * and one leaves them out. Serialization picks between them by a flag, while every fromJson
 * overload parses with the null-writing instance.
 */
package com.zensator.baselib.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import java.io.Reader
import java.lang.reflect.Type

object GsonUtil {
    private val GSON = createGson(true)
    private val GSON_NO_NULLS = createGson(false)

    private fun createGson(serializeNulls: Boolean): Gson {
        val builder = GsonBuilder()
        if (serializeNulls) {
            builder.serializeNulls()
        }
        return builder.create()
    }

    /**
     * The default true returns the instance that leaves out nulls, which is the opposite of
     * toJson's default.
     */
    @JvmOverloads
    fun getGson(noNulls: Boolean = true): Gson {
        return if (noNulls) GSON_NO_NULLS else GSON
    }

    fun toJson(`object`: Any): String {
        return toJson(`object`, true)
    }

    /**
     * With withNulls true, GSON writes null-valued fields as JSON null; with false, those fields
     * are dropped from the output.
     */
    fun toJson(`object`: Any, withNulls: Boolean): String {
        return if (withNulls) GSON.toJson(`object`) else GSON_NO_NULLS.toJson(`object`)
    }



    fun <T> fromJson(json: String?, type: Type): T? {
        return GSON.fromJson(json, type)
    }



    fun <T> fromJson(reader: Reader, type: Class<T>): T? {
        return GSON.fromJson(reader, type)
    }

    fun <T> fromJson(reader: Reader, type: Type): T? {
        return GSON.fromJson(reader, type)
    }

    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(json: JsonElement, classOfT: Class<T>): T? {
        return GSON.fromJson(json, classOfT)
    }



    /**
     * @param type 传入目标class(属性不忽略大小写)
     */
    fun <T> fromJson(json: String?, type: Class<T>): T? {
        // A null string returns null before Gson is called.
        if (json == null){
            return null
        }
        var obj: T? = null
        // Parse failures are logged and swallowed, so callers get null both for bad JSON and for
        // null input.
        try {
            obj = GSON.fromJson(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            com.zensator.baselib.utils.LogUtils.e(
                "GsonUtil",
                "-----------gson failure:" + e.message
            )
        }
        return obj
    }
}
